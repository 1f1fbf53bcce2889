/*
 * Declares the read side of an ads request as abstract getters, plus a Builder whose setters
 * return the builder for chaining and whose build yields a BaseAdsRequest. The builder sets only
 * part of what the getters expose. The asset key, content source id, video id, api key, preroll
 * flag, tag parameters and ms parameter have no setter on it.
 */
package com.google.ads.ad.model;

import com.google.ads.media.sdk.api.SdkSettings;
import com.google.ads.media.sdk.impl.AppInfo;
import com.google.ads.media.sdk.impl.PlaybackConfig;

import java.util.Map;

/** The fields of an ads request: the tag or response to play, and what the SDK sends with it. */
public abstract class BaseAdsRequest {

  public abstract String getAdsResponse();

  public abstract String getAdTagUrl();

  public abstract String getAssetKey();

  public abstract String getContentSourceId();

  public abstract String getVideoId();

  public abstract String getApiKey();

  /**
   * A boxed Boolean, so it can be null as well as true or false; unboxing it when null throws
   * NullPointerException.
   */
  public abstract Boolean getAttemptPreroll();

  public abstract Map<String, String> getAdTagParameters();

  public abstract String getEnv();

  public abstract String getNetwork();

  public abstract PlaybackConfig.VideoPlayActivation getVideoPlayActivation();

  public abstract Map<String, String> getCompanionSlots();

  public abstract Map<String, String> getExtraParameters();

  public abstract SdkSettings getSettings();

  public abstract AppInfo.MarketAppInfo getMarketAppInfo();

  /**
   * Boxed like getAttemptPreroll, so callers must allow for null before using it as a condition.
   */
  public abstract Boolean isTv();

  public abstract String getMsParameter();

  /** A builder of {@link BaseAdsRequest} objects. */
  public interface Builder {
    Builder setSettings(SdkSettings settings);

    Builder setMarketAppInfo(AppInfo.MarketAppInfo marketAppInfo);

    Builder setVideoPlayActivation(PlaybackConfig.VideoPlayActivation videoPlayActivation);

    Builder setIsTv(Boolean isTv);

    Builder setAdsResponse(String adsResponse);

    Builder setCompanionSlots(Map<String, String> companionSlots);

    /**
     * Ends a chain of setters and returns the request made from the values set so far.
     */
    BaseAdsRequest build();

    Builder setAdTagUrl(String adTagUrl);

    Builder setExtraParameters(Map<String, String> extraParameters);

    Builder setEnv(String env);

    Builder setNetwork(String network);
  }
}
