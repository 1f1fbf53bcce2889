/*
 * Holds the properties of one ad and exposes some of them through the AdInfo getters. The class
 * declares no constructor or setters, so fields start at Java defaults, except adPodInfo, which
 * starts as a fresh AdPodInfo. Equality and hashing are computed by reflection over the instance
 * fields, and toString prints every field, with arrays shown by their contents.
 */
package com.google.ads.ad.model;

import com.google.ads.media.sdk.api.UiElement;

import java.util.Arrays;
import java.util.Set;

/** An Ad object. */
public class Ad implements com.google.ads.media.sdk.api.AdInfo {
  private String adId;
  private String title;
  private String description;
  private String contentType;
  private String[] adWrapperIds;
  private String[] adWrapperSystems;
  private String adSystem;
  private boolean linear;
  private boolean skippable;
  private int width;
  private int height;
  private String traffickingParameters;
  private String clickThroughUrl;
  private double duration;
  /**
   * The AdPodInfo defaults set totalAds and adPosition to 1, so a new ad reports itself as the
   * only ad in its pod. getAdPodInfo returns this same instance, and its public fields can be
   * changed in place.
   */
  private AdPodInfo adPodInfo = new AdPodInfo();
  private Set<UiElement> uiElements;

  @Override
  public boolean isLinear() {
    return linear;
  }

  @Override
  public boolean isSkippable() {
    return skippable;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public com.google.ads.media.sdk.api.PodInfo getAdPodInfo() {
    return adPodInfo;
  }

  @Override
  public boolean equals(Object obj) {
    // Commons Lang compares the fields of both objects by reflection, so a field added later joins
    // equality automatically. adPodInfo is compared through its own equals, which is also
    // reflective.
    return org.apache.commons.lang3.builder.EqualsBuilder.reflectionEquals(this, obj);
  }

  public String getClickThroughUrl() {
    return clickThroughUrl;
  }

  @Override
  public int hashCode() {
    // Hashes the same reflective field set that equals compares, so equal ads hash alike. Changing
    // adPodInfo or uiElements changes the hash, so an Ad must not be mutated while it is a key in
    // a hash-based set or map.
    return org.apache.commons.lang3.builder.HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public String toString() {
    // Arrays.toString prints the array elements rather than the array identity, and gives "null"
    // for a null array.
    String adWrapperIdsText = String.valueOf(Arrays.toString(adWrapperIds));
    String adWrapperSystemsText = String.valueOf(Arrays.toString(adWrapperSystems));
    String adSystemText = adSystem;
    boolean linearFlag = linear;
    boolean skippableFlag = skippable;
    int adWidth = width;
    int adHeight = height;
    String traffickingParametersText = traffickingParameters;
    String clickThroughUrlText = clickThroughUrl;
    double adDuration = duration;
    String adPodInfoText = String.valueOf(adPodInfo);
    // The capacity is a fixed count plus the text length of each object field. It only presizes
    // the buffer: the primitive fields are left out of the sum, and the builder grows to fit them.
    return new StringBuilder((((((((((((String.valueOf(adId).length() + 263) + String
        .valueOf(title)
        .length()) + String.valueOf(description).length()) + String.valueOf(contentType).length())
        + String.valueOf(adWrapperIdsText).length()) + String.valueOf(adWrapperSystemsText).length()) + String.valueOf(
        adSystemText)
        .length()) + String.valueOf(traffickingParametersText).length()) + String.valueOf(clickThroughUrlText).length()) + String
        .valueOf(adPodInfoText)
        .length()) + String.valueOf(uiElements).length())).append("Ad [adId=").append(adId).append(", title=").append(title).append(", description=").append(description).append(", contentType=").append(contentType).append(", adWrapperIds=").append(adWrapperIdsText).append(", adWrapperSystems=").append(adWrapperSystemsText).append(", adSystem=").append(adSystemText).append(", linear=").append(linearFlag).append(", skippable=").append(skippableFlag).append(", width=").append(adWidth).append(", height=").append(adHeight).append(", traffickingParameters=").append(traffickingParametersText).append(", clickThroughUrl=").append(clickThroughUrlText).append(", duration=").append(adDuration).append(", adPodInfo=").append(adPodInfoText).append(", uiElements=").append(uiElements).append("]").toString();
  }
}
