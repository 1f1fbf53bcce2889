package com.jwplayer.ima;

import android.os.AsyncTask;

/**
 * Asks the licence server in the background whether the licence token entitles the player to ads,
 * and hands the answer to the callback on the main thread.
 */
public final class EntitlementCheckTask extends AsyncTask<Void, Void, Boolean> {

    public interface EntitlementCallback {
        void onResult(boolean valid);
    }

    private final EntitlementCallback callback;
    private final String token;

    public EntitlementCheckTask(EntitlementCallback callback, String token) {
        this.callback = callback;
        this.token = token;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs on a background thread because it asks the server.
        return EntitlementServer.isEntitled(token);
    }

    @Override
    protected void onPostExecute(Boolean valid) {
        // Runs on the main thread, so the callback may touch views.
        callback.onResult(valid);
    }
}
