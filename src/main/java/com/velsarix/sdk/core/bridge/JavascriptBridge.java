/*
 * Receives calls from the page's JavaScript and forwards readiness, licence key information and
 * the web player version to the Callbacks. callbacks must be set before the page calls in.
 */
package com.velsarix.sdk.core.bridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.zenlavex.sdk.licensing.KeyInformation;
import com.zenlavex.sdk.licensing.keys.KeyStore;
import com.zenlavex.sdk.licensing.keys.KeyType;

import java.util.Locale;

/**
 * Bridge to receive events from the Javascript player code
 */
@SuppressWarnings("unused")
public final class JavascriptBridge {

  public interface Callbacks {
    void onPlayerReady();
    void onKeyInformation(KeyInformation info);
    void onWebPlayerVersion(String version);
  }

  public Callbacks callbacks;
  private Context context;

  public JavascriptBridge(Context context) {
    this.context = context;
  }

  @JavascriptInterface
  public final void onReady() {
    callbacks.onPlayerReady();
  }

  @JavascriptInterface
  public final void storeKeyInformation(String type, String key, long expiry) {
    // "ADS" keys are stored as LEGACY_ADS.
    if (type.toUpperCase(Locale.US).equals("ADS")) {
      type = "LEGACY_ADS";
    }

    KeyType keyType = KeyType.valueOf(type.toUpperCase(Locale.US));
    KeyInformation keyInformation = new KeyInformation(keyType, key, expiry);
    KeyStore.store(context, keyType, expiry);
    callbacks.onKeyInformation(keyInformation);
  }

  @JavascriptInterface
  public final void storeWebplayerVersion(String playerVersion) {
    callbacks.onWebPlayerVersion(playerVersion);
  }

}
