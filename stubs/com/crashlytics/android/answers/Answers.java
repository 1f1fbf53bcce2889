// Stand-in for the Answers kit of Fabric (not served here): analytics; here events are only
// logged.
package com.crashlytics.android.answers;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final String TAG = "Answers";
    private static Answers instance;

    public Answers() {
    }

    /** The instance Fabric was set up with, or one made on first use. */
    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    @Override
    protected void onInit(Context context) {
        synchronized (Answers.class) {
            instance = this;
        }
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, "logCustom: " + event.eventName);
    }
}
