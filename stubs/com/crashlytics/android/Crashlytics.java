// Stand-in for the Crashlytics kit of Fabric (not served here): crash reporting; here it only
// logs that it was set up.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    public Crashlytics() {
    }

    @Override
    protected void onInit(Context context) {
        Log.i("Crashlytics", "set up for " + context.getPackageName());
    }
}
