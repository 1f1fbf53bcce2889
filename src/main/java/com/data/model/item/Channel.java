/*
 * Holds one channel's numeric id, title, stream url, description, thumbnail address and user agent
 * as mutable fields with plain getters and setters; nothing is validated.
 */
package com.data.model.item;

/**
 * One channel of the API; desc (channel_desc) holds the link type.
 */
public class Channel {

    private int id;
    private String title;
    private String url;
    private String desc;
    /**
     * ChannelAdapter hands this value to the grid as the cell's image address.
     */
    private String thumbnail;
    /**
     * Stays null when the source gives none; no default agent is filled in here.
     */
    private String userAgent;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
