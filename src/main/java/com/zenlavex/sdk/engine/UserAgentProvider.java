package com.zenlavex.sdk.engine;

import android.content.Context;
import android.webkit.WebSettings;

/**
 * The user agent the player's web view sends: the system WebView's own.
 */
public final class UserAgentProvider {

  /**
   * Whatever the system WebView reports on this device; needs a Context.
   */
  public static String userAgent(Context context) {
    return WebSettings.getDefaultUserAgent(context);
  }
}
