/*
 * Holds the seventeen values of an ads request in final fields. Only the private constructor sets
 * these fields, and only the nested Builder calls it. Callers chain the builder's setters, each of
 * which stores one value and returns the builder, and then call build, which passes the current
 * values to the constructor in declaration order. equals, hashCode and toString cover every field
 * and treat null as an ordinary value. The constructor stores map and settings references exactly
 * as passed, so later changes to a caller's map show through the getters and alter equals and
 * hashCode.
 */
package com.google.ads.ad.model;

import com.google.ads.media.sdk.api.SdkSettings;
import com.google.ads.media.sdk.impl.AppInfo;
import com.google.ads.media.sdk.impl.PlaybackConfig;

import java.util.Map;

/** Value class holding the fields of an ads request. */
final class GsonAdsRequest extends BaseAdsRequest {
  private final String adsResponse;
  private final String adTagUrl;
  private final String assetKey;
  private final String contentSourceId;
  private final String videoId;
  private final String apiKey;
  /**
   * Boxed Boolean, so null is a third state distinct from false, and equals and hashCode keep that
   * distinction.
   */
  private final Boolean attemptPreroll;
  /**
   * This map is held by reference, like the other map fields, with no copy made here.
   */
  private final Map<String, String> adTagParameters;
  private final String env;
  private final String network;
  private final PlaybackConfig.VideoPlayActivation videoPlayActivation;
  private final Map<String, String> companionSlots;
  private final Map<String, String> extraParameters;
  private final SdkSettings settings;
  private final AppInfo.MarketAppInfo marketAppInfo;
  /**
   * Boxed like attemptPreroll, so an unset value stays null rather than defaulting to false.
   */
  private final Boolean isTv;
  private final String msParameter;

  /**
   * The Builder calls this constructor with positional arguments. Most parameters are Strings, so
   * swapping two of them in that call compiles without error and silently mixes up fields.
   */
  private GsonAdsRequest(String adsResponse, String adTagUrl, String assetKey, String contentSourceId,
      String videoId, String apiKey, Boolean attemptPreroll, Map<String, String> adTagParameters,
      String env, String network, PlaybackConfig.VideoPlayActivation videoPlayActivation,
      Map<String, String> companionSlots, Map<String, String> extraParameters, SdkSettings settings,
      AppInfo.MarketAppInfo marketAppInfo, Boolean isTv, String msParameter) {
    this.adsResponse = adsResponse;
    this.adTagUrl = adTagUrl;
    this.assetKey = assetKey;
    this.contentSourceId = contentSourceId;
    this.videoId = videoId;
    this.apiKey = apiKey;
    this.attemptPreroll = attemptPreroll;
    this.adTagParameters = adTagParameters;
    this.env = env;
    this.network = network;
    this.videoPlayActivation = videoPlayActivation;
    this.companionSlots = companionSlots;
    this.extraParameters = extraParameters;
    this.settings = settings;
    this.marketAppInfo = marketAppInfo;
    this.isTv = isTv;
    this.msParameter = msParameter;
  }

  @Override
  public final String getAdsResponse() {
    return adsResponse;
  }

  @Override
  public final String getAdTagUrl() {
    return adTagUrl;
  }

  @Override
  public final String getAssetKey() {
    return assetKey;
  }

  @Override
  public final String getContentSourceId() {
    return contentSourceId;
  }

  @Override
  public final String getVideoId() {
    return videoId;
  }

  /**
   * Accepts any BaseAdsRequest, not only this class, and reads the other side through its getters.
   * Each field matches when both sides are null or when this side's equals returns true. For
   * example, isTv null here against Boolean.FALSE there makes the objects unequal.
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof BaseAdsRequest) {
      BaseAdsRequest that = (BaseAdsRequest) obj;
      if ((adsResponse == null ? that.getAdsResponse() == null : adsResponse.equals(that.getAdsResponse()))
          && (adTagUrl == null ? that.getAdTagUrl() == null : adTagUrl.equals(that.getAdTagUrl()))
          && (assetKey == null ? that.getAssetKey() == null : assetKey.equals(that.getAssetKey()))
          && (contentSourceId == null ? that.getContentSourceId() == null : contentSourceId.equals(that.getContentSourceId()))
          && (videoId == null ? that.getVideoId() == null : videoId.equals(that.getVideoId()))
          && (apiKey == null ? that.getApiKey() == null : apiKey.equals(that.getApiKey()))
          && (attemptPreroll == null ? that.getAttemptPreroll() == null : attemptPreroll.equals(that.getAttemptPreroll()))
          && (adTagParameters == null ? that.getAdTagParameters() == null : adTagParameters.equals(that.getAdTagParameters()))
          && (env == null ? that.getEnv() == null : env.equals(that.getEnv()))
          && (network == null ? that.getNetwork() == null : network.equals(that.getNetwork()))
          && (videoPlayActivation == null ? that.getVideoPlayActivation() == null : videoPlayActivation.equals(that.getVideoPlayActivation()))
          && (companionSlots == null ? that.getCompanionSlots() == null : companionSlots.equals(that.getCompanionSlots()))
          && (extraParameters == null ? that.getExtraParameters() == null : extraParameters.equals(that.getExtraParameters()))
          && (settings == null ? that.getSettings() == null : settings.equals(that.getSettings()))
          && (marketAppInfo == null ? that.getMarketAppInfo() == null : marketAppInfo.equals(that.getMarketAppInfo()))
          && (isTv == null ? that.isTv() == null : isTv.equals(that.isTv()))) {
        // msParameter is checked last with the same null-safe rule. Any mismatch falls through to
        // the final false.
        if (msParameter == null) {
          if (that.getMsParameter() == null) {
            return true;
          }
        } else if (msParameter.equals(that.getMsParameter())) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public final String getApiKey() {
    return apiKey;
  }

  @Override
  public final Boolean getAttemptPreroll() {
    return attemptPreroll;
  }

  @Override
  public final Map<String, String> getAdTagParameters() {
    return adTagParameters;
  }

  @Override
  public final int hashCode() {
    // Starts from the adsResponse hash (0 when null) XOR 1000003, then for each later field
    // multiplies by 1000003 and XORs in that field's hash (0 for null). Fields are folded in
    // declaration order. Overflow wraps under int arithmetic, which is harmless, but reordering
    // the terms changes every hash value.
    return (((((((((((((((((adsResponse == null ? 0 : adsResponse.hashCode()) ^ 1000003) * 1000003
        ^ (adTagUrl == null ? 0 : adTagUrl.hashCode())) * 1000003
        ^ (assetKey == null ? 0 : assetKey.hashCode())) * 1000003
        ^ (contentSourceId == null ? 0 : contentSourceId.hashCode())) * 1000003
        ^ (videoId == null ? 0 : videoId.hashCode())) * 1000003
        ^ (apiKey == null ? 0 : apiKey.hashCode())) * 1000003
        ^ (attemptPreroll == null ? 0 : attemptPreroll.hashCode())) * 1000003
        ^ (adTagParameters == null ? 0 : adTagParameters.hashCode())) * 1000003
        ^ (env == null ? 0 : env.hashCode())) * 1000003
        ^ (network == null ? 0 : network.hashCode())) * 1000003
        ^ (videoPlayActivation == null ? 0 : videoPlayActivation.hashCode())) * 1000003
        ^ (companionSlots == null ? 0 : companionSlots.hashCode())) * 1000003
        ^ (extraParameters == null ? 0 : extraParameters.hashCode())) * 1000003
        ^ (settings == null ? 0 : settings.hashCode())) * 1000003
        ^ (marketAppInfo == null ? 0 : marketAppInfo.hashCode())) * 1000003
        ^ (isTv == null ? 0 : isTv.hashCode())) * 1000003
        ^ (msParameter != null ? msParameter.hashCode() : 0);
  }

  @Override
  public final String getEnv() {
    return env;
  }

  @Override
  public final String getNetwork() {
    return network;
  }

  @Override
  public final PlaybackConfig.VideoPlayActivation getVideoPlayActivation() {
    return videoPlayActivation;
  }

  @Override
  public final Map<String, String> getCompanionSlots() {
    return companionSlots;
  }

  @Override
  public final Map<String, String> getExtraParameters() {
    return extraParameters;
  }

  @Override
  public final SdkSettings getSettings() {
    return settings;
  }

  @Override
  public final AppInfo.MarketAppInfo getMarketAppInfo() {
    return marketAppInfo;
  }

  /**
   * Returns the boxed value; a caller that unboxes it into a boolean gets a NullPointerException
   * when it is null.
   */
  @Override
  public final Boolean isTv() {
    return isTv;
  }

  @Override
  public final String getMsParameter() {
    return msParameter;
  }

  /**
   * Prints every field in declaration order inside braces. A null field appears as the text
   * "null".
   */
  @Override
  public final String toString() {
    // Converts the non-String fields to text once, so the same strings feed both the capacity
    // estimate and the output; String.valueOf turns null into "null".
    String attemptPrerollText = String.valueOf(attemptPreroll);
    String adTagParametersText = String.valueOf(adTagParameters);
    String videoPlayActivationText = String.valueOf(videoPlayActivation);
    String companionSlotsText = String.valueOf(companionSlots);
    String extraParametersText = String.valueOf(extraParameters);
    String settingsText = String.valueOf(settings);
    String marketAppInfoText = String.valueOf(marketAppInfo);
    String isTvText = String.valueOf(isTv);
    // The capacity is a fixed count plus each field's text length. It only presizes the buffer, so
    // a wrong estimate affects allocation, not the printed text.
    return new StringBuilder(String.valueOf(adsResponse).length() + 243 + String.valueOf(adTagUrl).length()
        + String.valueOf(assetKey).length() + String.valueOf(contentSourceId).length()
        + String.valueOf(videoId).length() + String.valueOf(apiKey).length()
        + attemptPrerollText.length() + adTagParametersText.length()
        + String.valueOf(env).length() + String.valueOf(network).length()
        + videoPlayActivationText.length() + companionSlotsText.length()
        + extraParametersText.length() + settingsText.length()
        + marketAppInfoText.length() + isTvText.length() + String.valueOf(msParameter).length())
        .append("GsonAdsRequest{adsResponse=").append(adsResponse).append(", adTagUrl=").append(adTagUrl)
        .append(", assetKey=").append(assetKey).append(", contentSourceId=").append(contentSourceId)
        .append(", videoId=").append(videoId).append(", apiKey=").append(apiKey)
        .append(", attemptPreroll=").append(attemptPrerollText).append(", adTagParameters=").append(adTagParametersText)
        .append(", env=").append(env).append(", network=").append(network)
        .append(", videoPlayActivation=").append(videoPlayActivationText)
        .append(", companionSlots=").append(companionSlotsText).append(", extraParameters=").append(extraParametersText)
        .append(", settings=").append(settingsText).append(", marketAppInfo=").append(marketAppInfoText)
        .append(", isTv=").append(isTvText).append(", msParameter=").append(msParameter).append("}").toString();
  }

  /**
   * A mutable builder whose fields all start as null. It has setters for ten of the seventeen
   * values. assetKey, contentSourceId, videoId, apiKey, attemptPreroll, adTagParameters and
   * msParameter have no setter here, so they reach build as null. Calling a setter again
   * overwrites the earlier value.
   */
  static final class Builder implements BaseAdsRequest.Builder {
    private String adsResponse;
    private String adTagUrl;
    private String assetKey;
    private String contentSourceId;
    private String videoId;
    private String apiKey;
    private Boolean attemptPreroll;
    private Map<String, String> adTagParameters;
    private String env;
    private String network;
    private PlaybackConfig.VideoPlayActivation videoPlayActivation;
    private Map<String, String> companionSlots;
    private Map<String, String> extraParameters;
    private SdkSettings settings;
    private AppInfo.MarketAppInfo marketAppInfo;
    private Boolean isTv;
    private String msParameter;

    @Override
    public final BaseAdsRequest.Builder setSettings(SdkSettings settings) {
      this.settings = settings;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setMarketAppInfo(AppInfo.MarketAppInfo marketAppInfo) {
      this.marketAppInfo = marketAppInfo;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setVideoPlayActivation(PlaybackConfig.VideoPlayActivation videoPlayActivation) {
      this.videoPlayActivation = videoPlayActivation;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setIsTv(Boolean isTv) {
      this.isTv = isTv;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setAdsResponse(String adsResponse) {
      this.adsResponse = adsResponse;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setCompanionSlots(Map<String, String> companionSlots) {
      this.companionSlots = companionSlots;
      return this;
    }

    @Override
    public final BaseAdsRequest build() {
      return new GsonAdsRequest(adsResponse, adTagUrl, assetKey, contentSourceId, videoId, apiKey,
          attemptPreroll, adTagParameters, env, network, videoPlayActivation, companionSlots,
          extraParameters, settings, marketAppInfo, isTv, msParameter);
    }

    @Override
    public final BaseAdsRequest.Builder setAdTagUrl(String adTagUrl) {
      this.adTagUrl = adTagUrl;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setExtraParameters(Map<String, String> extraParameters) {
      this.extraParameters = extraParameters;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setEnv(String env) {
      this.env = env;
      return this;
    }

    @Override
    public final BaseAdsRequest.Builder setNetwork(String network) {
      this.network = network;
      return this;
    }
  }
}
