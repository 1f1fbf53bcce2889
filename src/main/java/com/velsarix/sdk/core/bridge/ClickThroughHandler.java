/*
 * Opens a clicked URL received as text in whichever activity the system resolves for it. A URL
 * that cannot be parsed, or that has no matching activity, is only logged.
 */
package com.velsarix.sdk.core.bridge;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.e.a.model.callback.TextCallback;

import java.net.URISyntaxException;

/**
 * Class that listens to URL clicks and opens them in a browser.
 */
public final class ClickThroughHandler implements TextCallback {

  private Context context;

  public ClickThroughHandler(Context context) {
    this.context = context;
  }

  @Override
  public final void onText(String url) {
    try {
      // Check that the URL is valid.
      Intent viewIntent = Intent.parseUri(url, 0);
      viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
      // Clearing any component or selector named inside the URI leaves resolution to the intent's
      // action and data, limited by the browsable category.
      viewIntent.setComponent(null);
      viewIntent.setSelector(null);
      context.startActivity(viewIntent);
    } catch (URISyntaxException e) {
      Log.e("MediaKitSDK", "Invalid URI: " + e.getMessage());
      e.printStackTrace();
    } catch (ActivityNotFoundException e) {
      Log.e("MediaKitSDK", "No activity for URI: " + e.getMessage());
    }
  }
}
