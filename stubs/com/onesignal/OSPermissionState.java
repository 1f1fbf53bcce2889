// Stand-in for the OneSignal SDK (not served here): the app's notification permission at one
// moment.
package com.onesignal;

public class OSPermissionState {
    private final boolean enabled;

    OSPermissionState(boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the app may show notifications. */
    public boolean getEnabled() {
        return enabled;
    }

    @Override
    public String toString() {
        return "{\"enabled\":" + enabled + "}";
    }
}
