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

    /** getTo: the new state. */
    public OSPermissionState a() {
        return to;
    }

    /** getFrom: the previous state. */
    public OSPermissionState b() {
        return from;
    }

    @Override
    public String toString() {
        return "{\"from\":" + from + ",\"to\":" + to + "}";
    }
}
