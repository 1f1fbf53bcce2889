/*
 * Holds one category's id, name, image and two flag-like strings, plus app notice fields: active
 * flag, title, message, package and link. Each field has a plain getter and setter with no checks.
 * Every field stays null, or 0 for cid, until it is set.
 */
package com.data.model.category;

/**
 * One category of the API, with the app notice fields that come with it.
 */
public class CategoryItem {

    /**
     * This is the only numeric field, so it reads 0 rather than null when the source never set it.
     */
    private int cid;
    private String categoryName;
    private String categoryImage;
    /**
     * Kept as a String, not a boolean; nothing here parses it, so callers must read its text
     * themselves.
     */
    private String categoryHasAds;
    /**
     * Also a String with no unit or format enforced here.
     */
    private String categoryTimer;
    /**
     * A String like the other flags; any comparison against expected text happens outside this
     * class.
     */
    private String appActive;
    private String appTitle;
    private String appMessage;
    private String appPackage;
    private String appLink;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public String getCategoryHasAds() {
        return categoryHasAds;
    }

    public void setCategoryHasAds(String categoryHasAds) {
        this.categoryHasAds = categoryHasAds;
    }

    public String getCategoryTimer() {
        return categoryTimer;
    }

    public void setCategoryTimer(String categoryTimer) {
        this.categoryTimer = categoryTimer;
    }

    public String getAppActive() {
        return appActive;
    }

    public void setAppActive(String appActive) {
        this.appActive = appActive;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public String getAppMessage() {
        return appMessage;
    }

    public void setAppMessage(String appMessage) {
        this.appMessage = appMessage;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppLink() {
        return appLink;
    }

    public void setAppLink(String appLink) {
        this.appLink = appLink;
    }
}
