package com.google.ads.ad.model;

import java.util.List;
import java.util.Map;

/** {@link AdRequestOptions} holding the values it was made with. */
final class AdRequestOptionsImpl extends AdRequestOptions {
  private final boolean videoAdsEnabled;
  private final boolean fullscreen;
  private final float playbackRate;
  private final boolean autoPlay;
  private final boolean muted;
  private final List<Long> durations;
  private final boolean isTv;
  private final boolean ignoreStrictModeFalsePositives;
  private final Map<String, Object> extraParams;

  AdRequestOptionsImpl(boolean videoAdsEnabled, boolean fullscreen, float playbackRate,
      boolean autoPlay, boolean muted, List<Long> durations, boolean isTv,
      boolean ignoreStrictModeFalsePositives, Map<String, Object> extraParams) {
    this.videoAdsEnabled = videoAdsEnabled;
    this.fullscreen = fullscreen;
    this.playbackRate = playbackRate;
    this.autoPlay = autoPlay;
    this.muted = muted;
    this.durations = durations;
    this.isTv = isTv;
    this.ignoreStrictModeFalsePositives = ignoreStrictModeFalsePositives;
    this.extraParams = extraParams;
  }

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
