/*
 * Loads skin stylesheet text from a URI in the background and reports the skin name and the
 * content to an EventListener on the UI thread. loadSkin reads the text through
 * UriUtils.openStream and sets skinName as a side effect. onPostExecute then reads skinName
 * together with the returned content.
 */
package com.e.a.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.e.a.h.listener.EventListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SkinLoadTask extends AsyncTask<String, Void, String> {

    private Context context;
    private String skinName;
    private EventListener listener;

    public SkinLoadTask(Context context, EventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private String loadSkin(final String potentialSkinURL) {
        InputStream inputStream = null;
        String content = "";
        BufferedReader bufferedReader = null;

        try {
            inputStream = UriUtils.openStream(context, potentialSkinURL);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks are dropped before the regex
                // runs.
                content = content + line;
            }

            // Get the name of the skin using regex
            Matcher matcher = Pattern.compile("(?<=\\.jw-skin-)[^,. ]+").matcher(content);
            // The lookbehind captures the characters that follow the first skin class prefix,
            // stopping at a comma, dot or space; if there is no match, skinName is null.
            skinName = matcher.find() ? matcher.group() : null;
        } catch (IOException | URISyntaxException e) {
            Log.e("MediaKit", "Unable to download skin: " + potentialSkinURL);
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(inputStream);
        }

        // Empty content is reported as null, whether it comes from a read failure or from an empty
        // source.
        return content.isEmpty() ? null : content;
    }

    @Override
    protected String doInBackground(String... potentialSkinURL) {
        // Only the first URL passed to execute is used.
        return loadSkin(potentialSkinURL[0]);
    }

    @Override
    protected void onPostExecute(String skinContent) {
        // A cancelled task never calls the listener.
        if (!isCancelled()) {
            listener.onEvent(skinName, skinContent);
        }
    }
}
