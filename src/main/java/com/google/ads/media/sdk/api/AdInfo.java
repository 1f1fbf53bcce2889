package com.google.ads.media.sdk.api;

/** An ad as the ad SDK hands it to the player: its kind, title and the pod it plays in. */
public interface AdInfo {
  boolean isLinear();

  boolean isSkippable();

  String getTitle();

  String getContentType();

  /**
   * The pod this ad belongs to. See PodInfo for how positions and indexes are numbered.
   */
  PodInfo getAdPodInfo();
}
