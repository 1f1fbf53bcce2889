/*
 * Builds a version label from the sdk_version string, a plus sign, and the build-number resource
 * parsed as an int. Parsing drops leading zeros, and a non-numeric build number throws.
 */
package com.e.a.util;

import android.content.Context;
import android.content.res.Resources;

import com.media.sdk.R;

public final class VersionUtils {

    public static String getSdkVersionString(Context context) {
        Resources res = context.getResources();
        String sdkVersion = res.getString(R.string.sdk_version);
        String sdkBuild = res.getString(R.string.sdk_build_number);
        int build = Integer.parseInt(sdkBuild);

        return sdkVersion + "+" + build;
    }
}
