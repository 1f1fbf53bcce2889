package com.google.ads.media.sdk.api;

/** The ad break an ad plays in: how many ads it holds, the ad's place in it and the break's index. */
public interface PodInfo {
  /**
   * Number of ads in the pod. Ad positions run from 1 up to this count.
   */
  int getTotalAds();

  /** Position of the ad in its pod, from 1. */
  int getAdPosition();

  /** Index of the pod: 0 for the pre-roll, -1 for the post-roll. */
  int getPodIndex();
}
