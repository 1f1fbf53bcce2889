/*
 * Holds the player's setup as nullable fields, filled by the Builder from code, from XML
 * attributes or by fromJson, and turned back into the player's JSON setup by toJson. A null field
 * means the value was never set: toJson leaves it out, while several getters substitute fixed
 * defaults, so the JSON and the getters can differ for unset values. The copy constructor
 * duplicates a config, passing the playlist and advertising through their own copy helpers.
 * fromJson and toJson use the same key names for the captions, logo, skin and related groups.
 */
package com.zenlavex.config;

import android.content.res.TypedArray;

import com.video.player.R;
import com.video.player.analytics.Analytics;
import com.e.a.util.ValueParser;
import com.e.a.util.JsonConvertible;
import com.e.a.util.JsonUtils;
import com.e.a.l.ads.Ad;
import com.e.a.l.ads.AdProvider;
import com.e.a.l.ads.ScheduledAd;
import com.player.core.media.playlist.PlaylistItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayerConfig implements JsonConvertible {

    /**
     * Default skin constant; getSkinName falls back to the literal string "seven" and does not
     * read this value.
     */
    public static final SkinType DEFAULT_SKIN = SkinType.SEVEN;
    // Player settings
    private Boolean controls, autostart, repeat, mute;
    /**
     * The boxed Boolean flags and these Strings stay null when unset, and putOpt in toJson skips
     * them; isControls turns a null controls into true.
     */
    private String image, file;
    // Captions settings
    private String captionsColor, captionsFontFamily, captionsBackgroundColor,
            captionsEdgeStyle, captionsWindowColor;
    /**
     * Boxed so that null can mean unset; in declaration order the getters report 15, 100, 100 and
     * 0 in that case.
     */
    private Integer captionsFontSize, captionsFontOpacity, captionsBackgroundOpacity,
            captionsWindowOpacity;
    // Logo settings
    private String logoFile, logoLink, logoPosition;
    /**
     * Like the other logo fields, this only reaches the JSON inside the logo object, which toJson
     * adds when at least one logo field is non-null.
     */
    private Boolean logoHide;
    private Integer logoMargin;
    // Misc layout settings
    private String stretching;
    // Skin settings
    private String skinName, skinActive, skinInactive, skinBackground, skinUrl;
    // Playlist and advertising
    private List<PlaylistItem> playlist;
    /**
     * Top-level ad setup; when it is null, toJson writes a default VAST ScheduledAd instead, and
     * hasAds then looks only at the playlist items' schedules.
     */
    private Ad advertising;
    // Related plugin options
    private String relatedFile, relatedOnComplete, relatedHeading, relatedAutoplayMessage;
    /**
     * fromJson and the XML Builder set this only when its key or attribute is present, so
     * otherwise it stays null and toJson omits it.
     */
    private Integer relatedAutoplayTimer;

    /**
     * Takes every value from the builder by reference, so the playlist list and Ad object are the
     * same objects the builder holds and later changes to them show in both.
     */
    private PlayerConfig(Builder builder) {
        controls = builder.controls;
        autostart = builder.autostart;
        repeat = builder.repeat;
        image = builder.image;
        file = builder.file;
        mute = builder.mute;
        captionsColor = builder.captionsColor;
        captionsFontSize = builder.captionsFontSize;
        captionsFontFamily = builder.captionsFontFamily;
        captionsFontOpacity = builder.captionsFontOpacity;
        captionsBackgroundColor = builder.captionsBackgroundColor;
        captionsBackgroundOpacity = builder.captionsBackgroundOpacity;
        captionsEdgeStyle = builder.captionsEdgeStyle;
        captionsWindowColor = builder.captionsWindowColor;
        captionsEdgeStyle = builder.captionsEdgeStyle;
        captionsWindowColor = builder.captionsWindowColor;
        captionsWindowOpacity = builder.captionsWindowOpacity;
        logoFile = builder.logoFile;
        logoHide = builder.logoHide;
        logoLink = builder.logoLink;
        logoMargin = builder.logoMargin;
        logoPosition = builder.logoPosition;
        playlist = builder.playlist;
        advertising = builder.advertising;
        stretching = builder.stretching;
        skinName = builder.skinName;
        skinActive = builder.skinActive;
        skinInactive = builder.skinInactive;
        skinBackground = builder.skinBackground;
        skinUrl = builder.skinUrl;
        relatedFile = builder.relatedFile;
        relatedHeading = builder.relatedHeading;
        relatedOnComplete = builder.relatedOnComplete;
        relatedAutoplayMessage = builder.relatedAutoplayMessage;
        relatedAutoplayTimer = builder.relatedAutoplayTimer;
    }

    /**
     * Copies another config field by field. Strings and boxed values are immutable and are
     * assigned directly, while the playlist goes through PlaylistItem.copyList and the advertising
     * through copy(), so the copy holds what those helpers return instead of the source's list and
     * Ad references.
     */
    public PlayerConfig(PlayerConfig config) {
        controls = config.controls;
        autostart = config.autostart;
        repeat = config.repeat;
        image = config.image;
        file = config.file;
        mute = config.mute;
        captionsColor = config.captionsColor;
        captionsFontSize = config.captionsFontSize;
        captionsFontFamily = config.captionsFontFamily;
        captionsFontOpacity = config.captionsFontOpacity;
        captionsBackgroundColor = config.captionsBackgroundColor;
        captionsBackgroundOpacity = config.captionsBackgroundOpacity;
        captionsEdgeStyle = config.captionsEdgeStyle;
        captionsWindowColor = config.captionsWindowColor;
        captionsWindowOpacity = config.captionsWindowOpacity;
        logoFile = config.logoFile;
        logoHide = config.logoHide;
        logoLink = config.logoLink;
        logoMargin = config.logoMargin;
        logoPosition = config.logoPosition;
        playlist = PlaylistItem.copyList(config.playlist);
        // When the source has no advertising, this one keeps null too, and copy() is never called
        // on null.
        if (config.advertising != null) {
            advertising = config.advertising.copy();
        }
        stretching = config.stretching;
        skinName = config.skinName;
        skinActive = config.skinActive;
        skinInactive = config.skinInactive;
        skinBackground = config.skinBackground;
        skinUrl = config.skinUrl;
        relatedFile = config.relatedFile;
        relatedHeading = config.relatedHeading;
        relatedOnComplete = config.relatedOnComplete;
        relatedAutoplayMessage = config.relatedAutoplayMessage;
        relatedAutoplayTimer = config.relatedAutoplayTimer;
    }

    /**
     * Parses a JSON setup string through the Builder, reading the same key names toJson writes.
     * String keys use optString with a null fallback, so a missing key leaves the field null;
     * boolean and integer keys are read only when present, with getBoolean and getInt. Any
     * JSONException, from malformed text, a value of the wrong type or a missing required key, is
     * printed and the method returns null rather than a partial config, so callers must handle
     * null.
     */
    public static PlayerConfig fromJson(String json) {
        try {
            JSONObject configJson = new JSONObject(json);
            PlayerConfig.Builder builder = new PlayerConfig.Builder();
            builder.withFile(configJson.optString("file", null));
            // The has() guard keeps an absent key at null instead of forcing false; a present key
            // of the wrong type, such as "controls":"maybe", throws and makes the whole call
            // return null.
            if (configJson.has("controls")) {
                builder.withControls(configJson.getBoolean("controls"));
            }
            if (configJson.has("repeat")) {
                builder.withRepeat(configJson.getBoolean("repeat"));
            }
            builder.withImage(configJson.optString("image", null));
            if (configJson.has("autostart")) {
                builder.withAutostart(configJson.getBoolean("autostart"));
            }
            if (configJson.has("mute")) {
                builder.withMute(configJson.getBoolean("mute"));
            }
            // When present, captions must be a JSON object; getJSONObject throws otherwise, and
            // the parse ends with null.
            if (configJson.has("captions")) {
                JSONObject captionsJson = configJson.getJSONObject("captions");
                builder.withCaptionsColor(captionsJson.optString("color", null));
                if (captionsJson.has("fontSize")) {
                    builder.withCaptionsFontSize(captionsJson.getInt("fontSize"));
                }
                builder.withCaptionsFontFamily(captionsJson.optString("fontFamily", null));
                if (captionsJson.has("fontOpacity")) {
                    builder.withCaptionsFontOpacity(captionsJson.getInt("fontOpacity"));
                }
                builder.withCaptionsBackgroundColor(captionsJson.optString("backgroundColor", null));
                if (captionsJson.has("backgroundOpacity")) {
                    builder.withCaptionsBackgroundOpacity(captionsJson.getInt("backgroundOpacity"));
                }
                builder.withCaptionsEdgeStyle(captionsJson.optString("edgeStyle", null));
                builder.withCaptionsWindowColor(captionsJson.optString("windowColor", null));
                if (captionsJson.has("windowOpacity")) {
                    builder.withCaptionsWindowOpacity(captionsJson.getInt("windowOpacity"));
                }
            }
            if (configJson.has("logo")) {
                JSONObject logoJson = configJson.getJSONObject("logo");
                builder.withLogoFile(logoJson.optString("file", null));
                if (logoJson.has("hide")) {
                    builder.withLogoHide(logoJson.getBoolean("hide"));
                }
                builder.withLogoLink(logoJson.optString("link", null));
                if (logoJson.has("margin")) {
                    builder.withLogoMargin(logoJson.getInt("margin"));
                }
                builder.withLogoPosition(logoJson.optString("position", null));
            }
            if (configJson.has("stretching")) {
                builder.withStretching(configJson.optString("stretching", null));
            }
            if (configJson.has("skin")) {
                JSONObject skinJson = configJson.getJSONObject("skin");
                builder.withSkinName(skinJson.optString("name", null));
                builder.withSkinActive(skinJson.optString("active", null));
                builder.withSkinInactive(skinJson.optString("inactive", null));
                builder.withSkinBackground(skinJson.optString("background", null));
                builder.withSkinUrl(skinJson.optString("url", null));
            }
            // playlist must be a JSON array when present; PlaylistItem.fromJsonArray builds the
            // items from it.
            if (configJson.has("playlist")) {
                builder.withPlaylist(
                        PlaylistItem.fromJsonArray(configJson.getJSONArray("playlist")));
            }
            // Unlike captions, logo and skin, advertising is read with optJSONObject, so a
            // non-object value such as a string is ignored instead of failing the parse, and
            // toJson then writes its default ad.
            JSONObject advertisingJson = configJson.optJSONObject("advertising");
            if (advertisingJson != null) {
                builder.withAdvertising(Ad.fromJson(advertisingJson));
            }
            if (configJson.has("related")) {
                JSONObject relatedJson = configJson.getJSONObject("related");
                // getString makes file required inside related: {"related":{"heading":"x"}}
                // throws, and fromJson returns null for the whole config.
                builder.withRelatedFile(relatedJson.getString("file"));
                builder.withRelatedHeading(relatedJson.optString("heading", null));
                builder.withRelatedOnComplete(relatedJson.optString("oncomplete", null));
                builder.withRelatedAutoplayMessage(relatedJson.optString("autoplaymessage", null));
                if (relatedJson.has("autoplaytimer")) {
                    // Reached only when the key exists; optInt's fallback of 10 covers a value
                    // that cannot be read as an int, such as "soon", while an absent key leaves
                    // the timer null.
                    builder.withRelatedAutoplayTimer(relatedJson.optInt("autoplaytimer", 10));
                }
            }
            return builder.build();
        } catch (JSONException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the JSON through toJson and adds the analytics object under "analytics"; if that put
     * fails, the exception is printed and the string is returned without analytics.
     */
    public final String toJsonWithAnalytics(Analytics analytics) {
        JSONObject json = toJson();
        try {
            json.put("analytics", analytics.toJson());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Builds the player's JSON setup. The fixed keys mobileSdk true, base ".", height and width
     * "100%" and cookies false are always written; optional values go through putOpt, which skips
     * nulls, so unset fields are absent rather than written as their getter defaults. For example,
     * a config with only captionsFontSize 20 gets "captions":{"fontSize":20} and none of the other
     * caption defaults.
     */
    @Override
    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("mobileSdk", true);
            json.put("base", ".");
            json.putOpt("file", file);
            json.putOpt("controls", controls);
            json.putOpt("repeat", repeat);
            json.putOpt("image", image);
            json.putOpt("autostart", autostart);
            json.putOpt("mute", mute);
            // Captions
            JSONObject captive = new JSONObject();
            captive.putOpt("color", captionsColor);
            captive.putOpt("fontSize", captionsFontSize);
            captive.putOpt("fontFamily", captionsFontFamily);
            captive.putOpt("fontOpacity", captionsFontOpacity);
            captive.putOpt("backgroundColor", captionsBackgroundColor);
            captive.putOpt("backgroundOpacity", captionsBackgroundOpacity);
            captive.putOpt("edgeStyle", captionsEdgeStyle);
            captive.putOpt("windowColor", captionsWindowColor);
            captive.putOpt("windowOpacity", captionsWindowOpacity);
            // A group is attached only when at least one of its fields was set, so with no caption
            // settings there is no empty captions object; logo and skin below follow the same
            // rule.
            if (captive.length() > 0) {
                json.put("captions", captive);
            }
            // Logo
            JSONObject logo = new JSONObject();
            logo.putOpt("file", logoFile);
            logo.putOpt("hide", logoHide);
            logo.putOpt("link", logoLink);
            logo.putOpt("margin", logoMargin);
            logo.putOpt("position", logoPosition);
            if (logo.length() > 0) {
                json.put("logo", logo);
            }
            // Skin
            JSONObject skin = new JSONObject();
            skin.putOpt("name", skinName);
            skin.putOpt("active", skinActive);
            skin.putOpt("inactive", skinInactive);
            skin.putOpt("background", skinBackground);
            skin.putOpt("url", skinUrl);
            if (skin.length() > 0) {
                json.put("skin", skin);
            }
            // Playlist
            json.putOpt("playlist", JsonUtils.toJsonArray(playlist));
            // Ads
            if (advertising != null) {
                json.putOpt("advertising", advertising.toJson());
            } else {
                // With no advertising set, the JSON of a ScheduledAd for AdProvider.VAST with a
                // null second argument is put in its place; hasAds still reports false in that
                // case unless a playlist item has an ad schedule.
                json.putOpt("advertising", new ScheduledAd(AdProvider.VAST, null).toJson());
            }
            // Misc options
            json.putOpt("stretching", stretching);
            // Size and cookies are fixed here and cannot be set through the builder or the
            // setters.
            json.put("height", "100%");
            json.put("width", "100%");
            json.put("cookies", false);
            // Related plugin
            if (relatedFile != null && !relatedFile.isEmpty()) {
                // Built only when relatedFile is non-null and non-empty, so an empty file string
                // from XML or JSON drops the whole related group, timer and texts included; the
                // group also carries a fixed client script location.
                JSONObject relatedJson = new JSONObject();
                relatedJson.put("client", "https://player-cdn.example/player/v/7.6.1/related.js");
                relatedJson.put("file", relatedFile);
                relatedJson.putOpt("autoplaytimer", relatedAutoplayTimer);
                relatedJson.putOpt("autoplaymessage", relatedAutoplayMessage);
                relatedJson.putOpt("oncomplete", relatedOnComplete);
                relatedJson.putOpt("heading", relatedHeading);
                json.put("related", relatedJson);
            }
        } catch (JSONException ex) {
            // A failure part way is only printed and the object built so far is returned, so keys
            // after the failing put may be missing.
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * Setters change a built config in place; passing null unsets the value again, so toJson omits
     * it and a getter with a default returns that default.
     */
    public final void setMute(Boolean mute) {
        this.mute = mute;
    }

    public final void setCaptionsFontSize(Integer captionsFontSize) {
        this.captionsFontSize = captionsFontSize;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    /**
     * Stores the given list reference as is; hasAds, hasPlaylistTracks and toJson read it later,
     * and changes made to the list afterwards show here.
     */
    public final void setPlaylist(List<PlaylistItem> playlist) {
        this.playlist = playlist;
    }

    public final void setCaptionsFontOpacity(Integer captionsFontOpacity) {
        this.captionsFontOpacity = captionsFontOpacity;
    }

    public final void setCaptionsColor(String captionsColor) {
        this.captionsColor = captionsColor;
    }

    /**
     * A null controls counts as true here, though toJson omits the key in that case.
     */
    public final boolean isControls() {
        return (controls != null) ? controls : true;
    }

    public final String getImage() {
        return image;
    }

    public final void setCaptionsBackgroundOpacity(Integer captionsBackgroundOpacity) {
        this.captionsBackgroundOpacity = captionsBackgroundOpacity;
    }

    public final void setCaptionsBackgroundColor(String captionsBackgroundColor) {
        this.captionsBackgroundColor = captionsBackgroundColor;
    }

    public final String getFile() {
        return file;
    }

    public final void setCaptionsWindowOpacity(Integer captionsWindowOpacity) {
        this.captionsWindowOpacity = captionsWindowOpacity;
    }

    public final void setCaptionsEdgeStyle(String captionsEdgeStyle) {
        this.captionsEdgeStyle = captionsEdgeStyle;
    }

    /**
     * Caption getters fill unset values with fixed defaults: "#ffffff" text at size 15 and opacity
     * 100, a "#000000" background at opacity 100, edge style "none", and a "#000000" window at
     * opacity 0. These defaults exist only in the getters, not in the JSON.
     */
    public final String getCaptionsColor() {
        return (captionsColor != null) ? captionsColor : "#ffffff";
    }

    public final void setCaptionsWindowColor(String captionsWindowColor) {
        this.captionsWindowColor = captionsWindowColor;
    }

    public final int getCaptionsFontSize() {
        return (captionsFontSize != null) ? captionsFontSize : 15;
    }

    public final void setLogoFile(String logoFile) {
        this.logoFile = logoFile;
    }

    public final int getCaptionsFontOpacity() {
        return (captionsFontOpacity != null) ? captionsFontOpacity : 100;
    }

    public final void setLogoLink(String logoLink) {
        this.logoLink = logoLink;
    }

    public final String getCaptionsBackgroundColor() {
        return (captionsBackgroundColor != null) ? captionsBackgroundColor :
                "#000000";
    }

    public final void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public final int getCaptionsBackgroundOpacity() {
        return (captionsBackgroundOpacity != null) ? captionsBackgroundOpacity :
                100;
    }

    public final String getCaptionsEdgeStyle() {
        return (captionsEdgeStyle != null) ? captionsEdgeStyle : "none";
    }

    public final String getCaptionsWindowColor() {
        return (captionsWindowColor != null) ? captionsWindowColor : "#000000";
    }

    /**
     * A null window opacity reads as 0, while the font and background opacity getters fall back to
     * 100.
     */
    public final int getCaptionsWindowOpacity() {
        return (captionsWindowOpacity != null) ? captionsWindowOpacity :
                0;
    }

    public final String getLogoFile() {
        return logoFile;
    }

    public final String getLogoLink() {
        return logoLink;
    }

    /**
     * Returns the stored list itself, so changes to it alter this config and its later JSON.
     */
    public final List<PlaylistItem> getPlaylist() {
        return playlist;
    }

    /**
     * May be null; a null here does not stop toJson from writing the default ad.
     */
    public final Ad getAdvertising() {
        return advertising;
    }

    /**
     * Falls back to "uniform" only in this getter; toJson leaves stretching out when it is null.
     */
    public final String getStretching() {
        return (stretching != null) ? stretching : "uniform";
    }

    /**
     * A null skinName, for example after clearSkin, reads as "seven" here while toJson writes no
     * skin name at all.
     */
    public final String getSkinName() {
        return (skinName != null) ? skinName : "seven";
    }

    public final String getSkinUrl() {
        return skinUrl;
    }

    /**
     * True when top-level advertising is set, or as soon as any playlist item has an ad schedule;
     * for a two-item playlist where only the second item has a schedule, the loop returns true on
     * that item, and with no advertising and no playlist it returns false.
     */
    public final boolean hasAds() {
        if (advertising != null) {
            return true;
        }
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getAdSchedule() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final String toString() {
        // Gives the same text as toJson, so logging a config prints the full JSON setup, fixed
        // keys included.
        return toJson().toString();
    }

    /**
     * Returns true as soon as any playlist item reports non-null media extras; a null or empty
     * playlist gives false.
     */
    public final boolean hasPlaylistTracks() {
        if (playlist != null) {
            for (PlaylistItem item : playlist) {
                if (item.getMediaExtras() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unsets all five skin fields, so toJson then omits the skin object entirely and getSkinName
     * falls back to "seven".
     */
    public final void clearSkin() {
        skinName = null;
        skinActive = null;
        skinInactive = null;
        skinBackground = null;
        skinUrl = null;
    }

    /**
     * Collects the same values as PlayerConfig, all null until set; each with method stores one
     * value and returns the builder for chaining.
     */
    public static class Builder {
        private Boolean controls, autostart, repeat, mute, logoHide;
        private Integer captionsFontSize, captionsFontOpacity, captionsBackgroundOpacity,
                captionsWindowOpacity, logoMargin, relatedAutoplayTimer;
        private String image, file, captionsColor, captionsFontFamily, captionsBackgroundColor,
                captionsEdgeStyle, captionsWindowColor, logoFile, logoLink, logoPosition, stretching,
                skinName, skinActive, skinInactive, skinBackground, skinUrl, relatedFile,
                relatedOnComplete, relatedHeading, relatedAutoplayMessage;
        private List<PlaylistItem> playlist;
        private Ad advertising;

        public Builder() {
        }

        /**
         * Reads the player view's XML attributes. Booleans and integers arrive as strings and go
         * through ValueParser, while plain strings are taken as given, so an attribute that is not
         * defined yields null from getString and the field stays unset.
         */
        public Builder(TypedArray attrs) {
            controls = ValueParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_controls));
            autostart = ValueParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_autostart));
            repeat = ValueParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_repeat));
            image = attrs.getString(R.styleable.JWPlayerView_jw_image);
            file = attrs.getString(R.styleable.JWPlayerView_jw_file);
            mute = ValueParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_mute));
            captionsColor = attrs.getString(R.styleable.JWPlayerView_jw_captions_color);
            captionsFontSize = ValueParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_fontSize));
            captionsFontFamily = attrs.getString(R.styleable.JWPlayerView_jw_captions_fontFamily);
            captionsFontOpacity = ValueParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_fontOpacity));
            captionsBackgroundColor = attrs.getString(R.styleable.JWPlayerView_jw_captions_backgroundColor);
            captionsBackgroundOpacity = ValueParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_backgroundOpacity));
            captionsEdgeStyle = attrs.getString(R.styleable.JWPlayerView_jw_captions_edgeStyle);
            captionsWindowColor = attrs.getString(R.styleable.JWPlayerView_jw_captions_windowColor);
            captionsWindowOpacity = ValueParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_captions_windowOpacity));
            logoFile = attrs.getString(R.styleable.JWPlayerView_jw_logo_file);
            logoHide = ValueParser.parseBoolean(attrs.getString(R.styleable.JWPlayerView_jw_logo_hide));
            logoLink = attrs.getString(R.styleable.JWPlayerView_jw_logo_link);
            logoMargin = ValueParser.parseInteger(attrs.getString(R.styleable.JWPlayerView_jw_logo_margin));
            logoPosition = attrs.getString(R.styleable.JWPlayerView_jw_logo_position);
            stretching = attrs.getString(R.styleable.JWPlayerView_jw_stretching);
            skinName = attrs.getString(R.styleable.JWPlayerView_jw_skin_name);
            skinActive = attrs.getString(R.styleable.JWPlayerView_jw_skin_active);
            skinInactive = attrs.getString(R.styleable.JWPlayerView_jw_skin_inactive);
            skinBackground = attrs.getString(R.styleable.JWPlayerView_jw_skin_background);
            skinUrl = attrs.getString(R.styleable.JWPlayerView_jw_skin_url);
            // Related attributes are read only when a related file attribute is given, which
            // matches toJson writing the related group only with a non-empty file.
            if (attrs.hasValue(R.styleable.JWPlayerView_jw_related_file)) {
                relatedFile = attrs.getString(R.styleable.JWPlayerView_jw_related_file);
                relatedOnComplete = attrs.getString(R.styleable.JWPlayerView_jw_related_onComplete);
                relatedHeading = attrs.getString(R.styleable.JWPlayerView_jw_related_heading);
                relatedAutoplayMessage = attrs.getString(R.styleable.JWPlayerView_jw_related_autoplayMessage);
                // The timer is read only when its own attribute exists; otherwise it stays null
                // and toJson omits it.
                if (attrs.hasValue(R.styleable.JWPlayerView_jw_related_autoplayTimer)) {
                    relatedAutoplayTimer = attrs.getInteger(R.styleable.JWPlayerView_jw_related_autoplayTimer, 10);
                }
            }
        }

        /**
         * Stores the Ad reference; the built config holds the same object, not a copy.
         */
        public PlayerConfig.Builder withAdvertising(Ad advertising) {
            this.advertising = advertising;
            return this;
        }

        public PlayerConfig.Builder withControls(Boolean controls) {
            this.controls = controls;
            return this;
        }

        public PlayerConfig.Builder withCaptionsFontSize(Integer captionsFontSize) {
            this.captionsFontSize = captionsFontSize;
            return this;
        }

        public PlayerConfig.Builder withImage(String image) {
            this.image = image;
            return this;
        }

        public PlayerConfig.Builder withPlaylist(List<PlaylistItem> playlist) {
            this.playlist = playlist;
            return this;
        }

        /**
         * Each call makes a new config from the current values, so the builder can be reused, but
         * configs built from it hold the same playlist and Ad objects.
         */
        public PlayerConfig build() {
            return new PlayerConfig(this);
        }

        public PlayerConfig.Builder withAutostart(Boolean autostart) {
            this.autostart = autostart;
            return this;
        }

        public PlayerConfig.Builder withCaptionsFontOpacity(Integer captionsFontOpacity) {
            this.captionsFontOpacity = captionsFontOpacity;
            return this;
        }

        public PlayerConfig.Builder withFile(String file) {
            this.file = file;
            return this;
        }

        public PlayerConfig.Builder withRepeat(Boolean repeat) {
            this.repeat = repeat;
            return this;
        }

        public PlayerConfig.Builder withCaptionsBackgroundOpacity(
                Integer captionsBackgroundOpacity) {
            this.captionsBackgroundOpacity = captionsBackgroundOpacity;
            return this;
        }

        public PlayerConfig.Builder withCaptionsColor(String captionsColor) {
            this.captionsColor = captionsColor;
            return this;
        }

        public PlayerConfig.Builder withMute(Boolean mute) {
            this.mute = mute;
            return this;
        }

        public PlayerConfig.Builder withCaptionsWindowOpacity(Integer captionsWindowOpacity) {
            this.captionsWindowOpacity = captionsWindowOpacity;
            return this;
        }

        public PlayerConfig.Builder withCaptionsFontFamily(String captionsFontFamily) {
            this.captionsFontFamily = captionsFontFamily;
            return this;
        }

        public PlayerConfig.Builder withLogoHide(Boolean logoHide) {
            this.logoHide = logoHide;
            return this;
        }

        public PlayerConfig.Builder withLogoMargin(Integer logoMargin) {
            this.logoMargin = logoMargin;
            return this;
        }

        public PlayerConfig.Builder withCaptionsBackgroundColor(String captionsBackgroundColor) {
            this.captionsBackgroundColor = captionsBackgroundColor;
            return this;
        }

        /**
         * Only sets the timer; toJson writes it just when a non-empty related file is also
         * present.
         */
        public Builder withRelatedAutoplayTimer(Integer relatedAutoplayTimer) {
            this.relatedAutoplayTimer = relatedAutoplayTimer;
            return this;
        }

        public PlayerConfig.Builder withCaptionsEdgeStyle(String captionsEdgeStyle) {
            this.captionsEdgeStyle = captionsEdgeStyle;
            return this;
        }

        public PlayerConfig.Builder withCaptionsWindowColor(String captionsWindowColor) {
            this.captionsWindowColor = captionsWindowColor;
            return this;
        }

        public PlayerConfig.Builder withLogoFile(String logoFile) {
            this.logoFile = logoFile;
            return this;
        }

        public PlayerConfig.Builder withLogoLink(String logoLink) {
            this.logoLink = logoLink;
            return this;
        }

        public PlayerConfig.Builder withLogoPosition(String logoPosition) {
            this.logoPosition = logoPosition;
            return this;
        }

        public PlayerConfig.Builder withStretching(String stretching) {
            this.stretching = stretching;
            return this;
        }

        public PlayerConfig.Builder withSkinName(String skinName) {
            this.skinName = skinName;
            return this;
        }

        public PlayerConfig.Builder withSkinActive(String skinActive) {
            this.skinActive = skinActive;
            return this;
        }

        public PlayerConfig.Builder withSkinInactive(String skinInactive) {
            this.skinInactive = skinInactive;
            return this;
        }

        public PlayerConfig.Builder withSkinBackground(String skinBackground) {
            this.skinBackground = skinBackground;
            return this;
        }

        public PlayerConfig.Builder withSkinUrl(String skinUrl) {
            this.skinUrl = skinUrl;
            return this;
        }

        /**
         * The related file gates the whole related group in toJson: when it is null or empty, none
         * of the related settings are written.
         */
        public Builder withRelatedFile(String relatedFile) {
            this.relatedFile = relatedFile;
            return this;
        }

        public Builder withRelatedOnComplete(String relatedOnComplete) {
            this.relatedOnComplete = relatedOnComplete;
            return this;
        }

        public Builder withRelatedHeading(String relatedHeading) {
            this.relatedHeading = relatedHeading;
            return this;
        }

        public Builder withRelatedAutoplayMessage(String relatedAutoplayMessage) {
            this.relatedAutoplayMessage = relatedAutoplayMessage;
            return this;
        }
    }

}
