/*
 * Declares the read-only optional settings of an ad request as abstract getters. The value-type
 * annotation names AdRequestOptionsImpl as the implementing class.
 */
package com.google.ads.ad.model;

import java.util.List;
import java.util.Map;

/** Optional parameters that can be specified to an ad request. */
@com.google.b.ValueType(
    implementation = AdRequestOptionsImpl.class,
    properties = {"extraParams", "isTv", "ignoreStrictModeFalsePositives"})
public abstract class AdRequestOptions {

  public abstract boolean isVideoAdsEnabled();

  public abstract boolean isFullscreen();

  public abstract float getPlaybackRate();

  public abstract boolean isAutoPlay();

  public abstract boolean isMuted();

  public abstract List<Long> getDurations();

  public abstract boolean isTv();

  public abstract boolean ignoreStrictModeFalsePositives();

  public abstract Map<String, Object> getExtraParams();

  // The constructor is package-private, so only classes in this package can subclass.
  AdRequestOptions() {}
}
