// Stand-in for the Vitamio player engine (io.vov.vitamio, not served here): playback is handed to
// the platform player, which needs no set-up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    public static boolean isInitialized(Context context) {
        return true;
    }
}
