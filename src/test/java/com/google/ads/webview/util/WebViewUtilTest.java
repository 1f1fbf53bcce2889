/*
 * Checks which addresses UrlValidator.isSafeUrl accepts, and that WebSettingsHelper lifts the
 * user-gesture requirement for media playback in a WebView.
 */
package com.google.ads.webview.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewUtilTest {

    @Test
    public void onlyWebAddressesAreSafeAndNoAddressIsToo() {
        // Null is accepted, as is an https address with a query, while javascript: and file:
        // schemes and a host containing a space are refused.
        assertTrue(UrlValidator.isSafeUrl(null));
        assertTrue(UrlValidator.isSafeUrl("https://ads.example.com/click?id=7&src=tv"));
        assertFalse(UrlValidator.isSafeUrl("javascript:alert(1)"));
        assertFalse(UrlValidator.isSafeUrl("file:///sdcard/ad.html"));
        assertFalse(UrlValidator.isSafeUrl("http://bad host/"));
    }

    @Test
    public void mediaInAWebViewPlaysWithoutAGesture() {
        WebSettings settings = new WebView(RuntimeEnvironment.getApplication()).getSettings();
        // A new WebView requires a gesture, so this assertion shows the helper is what changed it.
        assertTrue(settings.getMediaPlaybackRequiresUserGesture());
        WebSettingsHelper.disableMediaGestureRequirement(settings);
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
    }
}
