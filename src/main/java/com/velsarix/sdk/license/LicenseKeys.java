package com.velsarix.sdk.license;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * The player licence key, which the app declares as meta-data in its manifest. The page checks it.
 */
public final class LicenseKeys {

    private static final String META_DATA_KEY = "com.velsarix.sdk.LICENSE_KEY";

    /**
     * @return the declared key, or null when the app declares none
     */
    public static String getLicenseKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // getString gives null both when the key is absent and when its value is not a string.
            // In either case the method falls through to the log and returns null.
            if (metaData != null && metaData.getString(META_DATA_KEY) != null) {
                return metaData.getString(META_DATA_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package also ends in the log line and a null result.
            e.printStackTrace();
        }
        Log.e("LicenseKeys", "No licence key: add meta-data " + META_DATA_KEY + " to the app's manifest.");
        return null;
    }
}
