/*
 * Application subclass that starts crash reporting and analytics when the app starts and owns one
 * Volley queue, created on first use. Other code reaches it through the static instance.
 */
package com.app.shikotv24;

import android.app.Application;

import com.android.a.a.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private RequestQueue requestQueue;

    /**
     * Null until onCreate has run, since instance is assigned there.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request gets the same TAG, so the queue can cancel them all together by that tag.
        request.setTag(TAG);
        getRequestQueue().add(request);
    }

    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return this.requestQueue;
    }

    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Answers(), new Crashlytics());
        instance = this;
    }
}
