/*
 * Builds the Analytics value from the SDK version string, the app's package name, the manufacturer
 * and model joined by a space, and the OS release name.
 */
package com.zenlavex.sdk.core;

import android.content.Context;
import android.os.Build;

import com.e.a.util.VersionUtils;
import com.video.player.analytics.Analytics;

/**
 * Gathers the analytics values of this app and device.
 */
public final class AnalyticsFactory {

    public static Analytics create(Context context) {
        return new Analytics(VersionUtils.getSdkVersionString(context), context.getPackageName(),
                Build.MANUFACTURER + " " + Build.MODEL, Build.VERSION.RELEASE);
    }
}
