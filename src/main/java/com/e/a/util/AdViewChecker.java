/*
 * Reports whether the AdView class can be found through this class's loader, loading it by name
 * without initializing it and treating ClassNotFoundException as absent.
 */
package com.e.a.util;

public class AdViewChecker {

    public static boolean isAdMobAvailable() {
        return isClassAvailable(AD_VIEW);
    }


    private static boolean isClassAvailable(String className) {
        try {
            Class.forName(className, false, AdViewChecker.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static final String AD_VIEW = "com.google.android.gms.ads.AdView";

}
