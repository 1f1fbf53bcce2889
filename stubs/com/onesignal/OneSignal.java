// Stand-in for the OneSignal push SDK (not served here): no pushes. It watches the app's
// notification permission each time an activity resumes and tells the permission observers.
package com.onesignal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * No pushes: init only logs its options, and on the first call for a given Application it records
 * whether notifications are enabled and registers lifecycle callbacks. Each resumed activity
 * rechecks that setting, and a change goes to every live observer as from and to states, with
 * cleared weak references pruned. A destroyed activity is removed as an observer.
 */
public class OneSignal {
    private static final String TAG = "OneSignal";
    private static final List<WeakReference<OSPermissionObserver>> permissionObservers = new ArrayList<>();
    private static Application application;
    private static Boolean lastEnabled;

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Observers are held weakly; an activity that is destroyed is dropped. */
    public static void addPermissionObserver(OSPermissionObserver observer) {
        synchronized (permissionObservers) {
            for (WeakReference<OSPermissionObserver> ref : permissionObservers) {
                if (ref.get() == observer) {
                    return;
                }
            }
            permissionObservers.add(new WeakReference<>(observer));
        }
    }

    private static void removePermissionObserver(Object observer) {
        synchronized (permissionObservers) {
            Iterator<WeakReference<OSPermissionObserver>> it = permissionObservers.iterator();
            while (it.hasNext()) {
                if (it.next().get() == observer) {
                    it.remove();
                }
            }
        }
    }

    private static void checkPermission(Context context) {
        boolean enabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (lastEnabled == null || lastEnabled == enabled) {
            lastEnabled = enabled;
            return;
        }
        OSPermissionStateChanges changes = new OSPermissionStateChanges(
                new OSPermissionState(lastEnabled), new OSPermissionState(enabled));
        lastEnabled = enabled;
        Log.i(TAG, "permission changed: " + changes);
        List<OSPermissionObserver> observers = new ArrayList<>();
        synchronized (permissionObservers) {
            Iterator<WeakReference<OSPermissionObserver>> it = permissionObservers.iterator();
            while (it.hasNext()) {
                OSPermissionObserver observer = it.next().get();
                if (observer == null) {
                    it.remove();
                } else {
                    observers.add(observer);
                }
            }
        }
        for (OSPermissionObserver observer : observers) {
            observer.onOSPermissionChanged(changes);
        }
    }

    private static synchronized void watchPermission(Context context) {
        Context appContext = context.getApplicationContext();
        if (!(appContext instanceof Application)) {
            Log.w(TAG, "no Application, the notification permission is not watched");
            return;
        }
        if (application == appContext) {
            return;
        }
        application = (Application) appContext;
        lastEnabled = NotificationManagerCompat.from(appContext).areNotificationsEnabled();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                checkPermission(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                removePermissionObserver(activity);
            }
        });
    }

    public static class Builder {
        private final Context context;
        private boolean optionA;
        private boolean optionB;
        private OSInFocusDisplayOption inFocusDisplay = OSInFocusDisplayOption.InAppAlert;

        Builder(Context context) {
            this.context = context;
        }

        /** An init option (likely autoPromptLocation); only recorded. */
        public Builder a(boolean value) {
            optionA = value;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            inFocusDisplay = option;
            return this;
        }

        /** An init option (likely unsubscribeWhenNotificationsAreDisabled); only recorded. */
        public Builder b(boolean value) {
            optionB = value;
            return this;
        }

        public void init() {
            Log.i(TAG, "init: a=" + optionA + ", inFocusDisplaying=" + inFocusDisplay + ", b=" + optionB);
            watchPermission(context);
        }
    }
}
