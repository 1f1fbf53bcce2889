package com.google.ads.webview.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebSettings;

/**
 * Class to help with configuring a {@link WebSettings} configuration that differs depending on the
 * SDK version.
 */
public class WebSettingsHelper {

  /** Disables the need for a user gesture in media content. */
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
  public static void disableMediaGestureRequirement(WebSettings settings) {
    // The runtime check keeps older devices from calling a method they lack; the annotation only
    // silences the lint warning. Below this level nothing is changed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      settings.setMediaPlaybackRequiresUserGesture(false);
    }
  }
}
