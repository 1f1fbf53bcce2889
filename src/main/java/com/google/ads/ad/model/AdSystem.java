package com.google.ads.ad.model;

/** The ad system that served an ad: its name, the tag it was asked with, its pod and its size. */
public abstract class AdSystem {
  /** Size of the ad system's ad. */
  public interface Size {
  }

  public abstract String getAdSystemName();

  public abstract String getAdTagUrl();

  public abstract String getAdPodId();

  /**
   * Size is an empty interface, so it declares nothing to read.
   */
  public abstract Size getAdSystemSize();
}
