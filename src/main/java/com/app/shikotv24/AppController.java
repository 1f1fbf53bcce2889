package com.app.shikotv24;

import android.app.Application;

import com.android.a.a.Volley;
import com.android.a.n;
import com.android.a.o;

public class AppController extends Application {
    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private o requestQueue;

    /**
     * Returns null until onCreate has run and set the instance.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Every request is tagged with TAG, so all requests queued here share one tag.
     */
    public <T> void addToRequestQueue(n<T> request) {
        request.a((Object) TAG);
        getRequestQueue().a(request);
    }

    /**
     * The queue is created lazily on first use with the application context, so it does not hold
     * an activity.
     */
    public o getRequestQueue() {
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return this.requestQueue;
    }

    public void onCreate() {
        super.onCreate();
        // Crash reporting is set up before the instance is published.
        io.a.a.a.c_2.a(this, new com.crashlytics.android.a.b_2(), new com.crashlytics.android.a_2());
        instance = this;
    }
}
