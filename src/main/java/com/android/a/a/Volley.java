package com.android.a.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.android.a.o;

import java.io.File;

public class Volley {
    /**
     * Passing a null stack picks a default transport from the platform version.
     */
    public static o newRequestQueue(Context context) {
        return newRequestQueue(context, (b_2) null);
    }

    public static o newRequestQueue(Context context, b_2 stack) {
        c_2 network;
        if (stack == null) {
            // API 9 and above use j directly; older devices fall back to f_2 over
            // AndroidHttpClient.
            if (Build.VERSION.SDK_INT >= 9) {
                network = new c_2(new j());
            } else {
                String userAgent = "volley/0";
                try {
                    String packageName = context.getPackageName();
                    // User agent becomes "package/versionCode"; if the package lookup fails it
                    // stays "volley/0".
                    userAgent = packageName + "/" + context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                network = new c_2(new f_2(AndroidHttpClient.newInstance(userAgent)));
            }
        } else {
            network = new c_2(stack);
        }
        return newRequestQueue(context, network);
    }

    private static o newRequestQueue(Context context, com.android.a.h network) {
        // Disk cache lives in a "volley" folder under the app cache directory; the queue is
        // started before it is returned.
        o queue = new o(new e_2(new File(context.getCacheDir(), "volley")), network);
        queue.a();
        return queue;
    }
}
