// Stand-in for the OneSignal SDK (not served here): told when the app's notification permission
// changes.
package com.onesignal;

public interface OSPermissionObserver {
    void onOSPermissionChanged(OSPermissionStateChanges stateChanges);
}
