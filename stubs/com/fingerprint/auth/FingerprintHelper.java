// Stand-in for the fingerprint helper library com.fingerprint.auth (not served here): tells whether
// fingerprint sign-in can be used, through the platform FingerprintManager.
package com.fingerprint.auth;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

public class FingerprintHelper {

    public interface Callback {
        void onAuthenticated();

        void onFailed();

        void onError();
    }

    /** True only when the device has fingerprint hardware with enrolled prints. */
    public static boolean isAvailable(Context context) {
        return manager(context) != null;
    }

    /** The platform manager when fingerprints can be used, null otherwise. */
    @SuppressWarnings("deprecation")
    static FingerprintManager manager(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            FingerprintManager manager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints()) {
                return manager;
            }
        } catch (RuntimeException e) {
            // SecurityException without USE_FINGERPRINT, or no fingerprint service
        }
        return null;
    }
}
