package com.e.a.l.ads;

import com.e.a.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The representation of a Companion Ad
 */
public class CompanionAd {
    /**
     * The click value of the ad.
     */
    private String clickThrough;
    /**
     * The height of the ad.
     */
    private int height;
    /**
     * The width of the ad.
     */
    private int width;
    /**
     * The resource of the ad.
     */
    private String resource;
    /**
     * The type of resource
     */
    private ResourceType resourceType;

    /**
     * Create a new companion ad.
     *
     * @param clickThrough  The click value of the ad.
     * @param height        The height of the ad.
     * @param width         The width of the ad.
     * @param resource      The resource of the ad.
     * @param resourceType  The type of resource
     */
    public CompanionAd(String clickThrough, int height, int width, String resource, ResourceType resourceType)
    {
        this.clickThrough = clickThrough;
        this.height = height;
        this.width = width;
        this.resource = resource;
        this.resourceType = resourceType;
    }

    /**
     * Returns null if any of the required keys is missing or has the wrong type.
     */
    public static CompanionAd fromJson(JSONObject json)
    {
        try {
            String clickThrough = json.getString("click");
            String resource =  json.getString("resource");
            // Parsing of the resource type is left to JsonUtils.
            ResourceType resourceType = JsonUtils.parseType(json);
            int height = json.getInt("height");
            int width = json.getInt("width");
            return new CompanionAd(clickThrough, height, width, resource, resourceType);
        } catch (JSONException e) {
            return null;
        }

    }

}
