// Stand-in for the Fabric SDK (not served here): the common type of what Fabric is set up with
// (Crashlytics, Answers).
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {
    /** Called once by Fabric when it is set up with this kit. */
    protected void onInit(Context context) {
    }
}
