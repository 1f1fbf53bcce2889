// Stand-in for the OneSignal SDK (not served here): a change of the notification permission,
// from the previous state to the new one.
package com.onesignal;

public class OSPermissionStateChanges {
    private final OSPermissionState from;
    private final OSPermissionState to;

    OSPermissionStateChanges(OSPermissionState from, OSPermissionState to) {
        this.from = from;
        this.to = to;
    }

    /** The new state. */
    public OSPermissionState getTo() {
        return to;
    }

    /** The previous state. */
    public OSPermissionState getFrom() {
        return from;
    }

    @Override
    public String toString() {
        return "{\"from\":" + from + ",\"to\":" + to + "}";
    }
}
