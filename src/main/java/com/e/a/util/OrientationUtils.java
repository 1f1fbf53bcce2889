/*
 * Maps Activity screen-orientation constants to a landscape flag, and derives the current
 * ActivityInfo orientation from the display's rotation and pixel size. getScreenOrientation infers
 * whether the device is naturally portrait by comparing width and height against the rotation. It
 * then picks one of four fixed constants.
 */
package com.e.a.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

public final class OrientationUtils {
    /**
     * Accepts only landscape, reverse landscape, portrait and reverse portrait, and throws
     * IllegalArgumentException for anything else, including sensor or unspecified values. It
     * returns 1 for either landscape and 0 for either portrait.
     */
    public static int validateOrientation(int orientation) {
        boolean validCode = false;
        int result = 0;
        for (final int code : new int[]{
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT}) {
            if (orientation == code) {
                validCode = true;
                break;
            }
        }
        if (!validCode) {
            throw new IllegalArgumentException("Invalid orientation supplied: " + orientation);
        }

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            result = 1;
        }

        return result;
    }

    /**
     * Rotation is measured from the device's natural orientation, so the same rotation means
     * different orientations on naturally portrait and naturally landscape displays; the pixel
     * comparison tells these two cases apart.
     */
    public static int getScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;
        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // Naturally portrait device: at ROTATION_90 with 1920x1080 pixels, width is greater
            // than height, so this branch returns LANDSCAPE.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // if the device's natural orientation is landscape or if the device
        // is square:
        else {
            // Reached when the natural orientation is landscape or when width equals height. For
            // example, rotation 0 at 1280x800 gives LANDSCAPE, and rotation 90 at 800x1280 gives
            // PORTRAIT.
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }
}
