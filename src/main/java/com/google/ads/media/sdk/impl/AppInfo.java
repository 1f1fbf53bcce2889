package com.google.ads.media.sdk.impl;

/** The app an ad is requested for. */
public class AppInfo {
  /** The app's listing in its market, sent with an ads request. */
  public static class MarketAppInfo {
  }
}
