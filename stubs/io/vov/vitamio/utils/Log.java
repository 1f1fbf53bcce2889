// Stand-in for Vitamio's logger (io.vov.vitamio.utils, not served here): writes to android.util.Log.
package io.vov.vitamio.utils;

public class Log {
    private static final String TAG = "Vitamio";

    /** Logs msg as an error; msg is a String.format pattern only when args are given. */
    public static void e(String msg, Object... args) {
        android.util.Log.e(TAG, args.length == 0 ? msg : String.format(msg, args));
    }
}
