package com.google.ads.ad.model;

/**
 * A container class that stores information about an ad break or ad pod. Provides methods to get
 * the total number of ads in a given pod as well as the ad's position within the pod.
 */
public class AdPodInfo implements com.google.ads.media.sdk.api.PodInfo {
  /**
   * Defaults describe a lone ad: a pod of one ad at position 1.
   */
  public int totalAds = 1; // Total ads in this pod
  public int adPosition = 1; // Position of this ad in the pod
  public boolean bumper = false; // Whether the ad is a bumper
  /**
   * Starts at -1.0 until a value is assigned.
   */
  public double maxDuration = -1.0;
  public int podIndex; // Index of the pod
  public double timeOffset; // Time offset of the pod

  @Override
  public int getTotalAds() {
    return totalAds;
  }

  @Override
  public int getAdPosition() {
    return adPosition;
  }

  @Override
  public int getPodIndex() {
    return podIndex;
  }

  @Override
  public boolean equals(Object obj) {
    return org.apache.commons.lang3.builder.EqualsBuilder.reflectionEquals(this, obj);
  }

  @Override
  public int hashCode() {
    return org.apache.commons.lang3.builder.HashCodeBuilder.reflectionHashCode(this);
  }

  @Override
  public String toString() {
    // 169 is only a capacity hint; the builder grows if the text is longer.
    return new StringBuilder(169).append("AdPodInfo [totalAds=").append(totalAds).append(", adPosition=").append(adPosition).append(", isBumper=").append(bumper).append(", maxDuration=").append(maxDuration).append(", podIndex=").append(podIndex).append(", timeOffset=").append(timeOffset).append("]").toString();
  }
}
