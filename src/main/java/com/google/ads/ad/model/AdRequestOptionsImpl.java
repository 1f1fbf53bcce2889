/*
 * Concrete AdRequestOptions whose nine fields are never assigned in this class. Each getter
 * returns its field as stored, so unfilled booleans read false, playbackRate reads 0, and
 * durations and extraParams read null.
 */
package com.google.ads.ad.model;

import java.util.List;
import java.util.Map;

/** The class {@link AdRequestOptions} is bound to; its fields are filled in by name. */
final class AdRequestOptionsImpl extends AdRequestOptions {
  private boolean videoAdsEnabled;
  private boolean fullscreen;
  private float playbackRate;
  private boolean autoPlay;
  private boolean muted;
  /**
   * Returned by reference from getDurations, so a change a caller makes to the list is seen by
   * every later reader.
   */
  private List<Long> durations;
  private boolean isTv;
  private boolean ignoreStrictModeFalsePositives;
  /**
   * Also returned by reference; its values are untyped Objects, so readers must cast them.
   */
  private Map<String, Object> extraParams;

  @Override
  public boolean isVideoAdsEnabled() {
    return videoAdsEnabled;
  }

  @Override
  public boolean isFullscreen() {
    return fullscreen;
  }

  @Override
  public float getPlaybackRate() {
    return playbackRate;
  }

  @Override
  public boolean isAutoPlay() {
    return autoPlay;
  }

  @Override
  public boolean isMuted() {
    return muted;
  }

  @Override
  public List<Long> getDurations() {
    return durations;
  }

  @Override
  public boolean isTv() {
    return isTv;
  }

  @Override
  public boolean ignoreStrictModeFalsePositives() {
    return ignoreStrictModeFalsePositives;
  }

  @Override
  public Map<String, Object> getExtraParams() {
    return extraParams;
  }
}
