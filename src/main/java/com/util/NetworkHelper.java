/*
 * Network utilities with no shared state. fetchUrl performs a blocking HTTP request and returns
 * the body as a string. isNetworkConnected reports whether any network listed by the system is
 * connected.
 */
package com.util;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHelper {
    /**
     * Returns null for any response other than 200 and for any exception, which is only printed,
     * so callers must check for null instead of catching.
     */
    public static String fetchUrl(String serverUrl) {
        String result = null;
        HttpURLConnection c = null;
        try {
            // Spaces as %20, as Android's HttpURLConnection sends them (the JDK's sends them raw)
            URL url = new URL(serverUrl.replace(" ", "%20"));
            Log.e("URL SERVER", url.toString());
            c = (HttpURLConnection) url.openConnection();
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = c.getInputStream();
                // store contents of the url to an array
                // outputStream is used to convert inputStream to string
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                // Copies the body one byte at a time until read returns -1 at the end of the
                // stream.
                int i = inputStream.read();
                while (i != -1) {
                    bo.write(i);
                    i = inputStream.read();
                }
                result = new String(bo.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.disconnect();
        }
        return result;
    }

    public static boolean isNetworkConnected(Activity activity) {
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Activity.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the device is reported as offline.
        if (connMgr == null)
            return false;
        // Returns true at the first entry whose state is CONNECTED; a null array, or no connected
        // entry, gives false.
        NetworkInfo[] networkInfo = connMgr.getAllNetworkInfo();
        if (networkInfo != null) {
            for (int i = 0; i < networkInfo.length; i++) {
                if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
