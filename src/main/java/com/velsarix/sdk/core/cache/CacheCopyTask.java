/*
 * Makes sure the jw_core directory under targetDir holds the bundled raw resources for the given
 * version. In the background it first deletes leftover jw_tmp_ directories. It then copies every
 * resource into a fresh timestamped temp directory and swaps that in for jw_core, but only for a
 * debug build or when jw_core, the stored version or a version match is missing. The background
 * result is null on success or an error string. onPostExecute turns that into
 * onCopyComplete(flags) or onCopyError, and sends nothing once the task is cancelled.
 */
package com.velsarix.sdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.velsarix.sdk.BuildConfig;
import com.velsarix.sdk.R;
import com.e.a.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies all bundled resources from the raw resource directory to a fresh
 * core cache directory when the cached version is missing or outdated.
 */

public final class CacheCopyTask extends AsyncTask {
    private Context context;
    private String targetDir;
    private SharedPreferences prefs;
    private String version;
    private CopyListener listener;
    /**
     * Bit 1 is set when a copy is attempted; it stays 0 when the cache is accepted as it is, and
     * is handed to onCopyComplete.
     */
    byte flags = 0;

    public CacheCopyTask(Context context, String targetDir, SharedPreferences prefs, String version,
                         CopyListener listener) {
        this.context = context;
        this.targetDir = targetDir;
        this.prefs = prefs;
        this.version = version;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // Clean up any temp dirs
        File cacheDir = new File(targetDir);
        if (cacheDir.exists()) {
            // Only directories whose names start with jw_tmp_ are deleted, so jw_core and other
            // files stay, and unfinished temp copies do not pile up.
            for (File file : cacheDir.listFiles()) {
                if(file.isDirectory() && file.getName().startsWith("jw_tmp_")){
                    FileUtils.deleteRecursively(file);
                }
            }
        }

        // The millisecond timestamp gives each attempt its own temp directory name.
        String tempDirPath = targetDir + "/jw_tmp_" + System.currentTimeMillis();
        String jwCorePath = targetDir + "/jw_core";
        String currentVersion = prefs.getString("version", null);
        File coreDir = new File(jwCorePath);

        // Don't bother copying bundled resources on a valid cache
        if (BuildConfig.DEBUG || !coreDir.exists() || currentVersion == null || !version.equals(currentVersion)) {

            // Reached for a debug build, a missing jw_core, no stored version or a different one;
            // e.g. stored 2.0 with version 2.1 copies, while equal versions with jw_core present
            // skip to returning null.
            flags |= 1;
            // Copy bundled resources
            File tempDir = new File(tempDirPath);
            File tempSkinsDir = new File(tempDirPath + "/skins");

            // Abort early if unable to create temp directories
            if (!tempDir.mkdirs() || !tempSkinsDir.mkdirs()) {
                // The copy fails with a user-facing error string if either directory cannot be
                // created.
                return context.getString(R.string.first_run_file_copy_error);
            }

            // Maps each raw resource id to its path relative to the temp directory; HashMap
            // iteration makes the copy order arbitrary.
            Map<Integer, String> bundledResources = new HashMap<>();
            bundledResources.put(R.raw.manifest, "manifest");
            bundledResources.put(R.raw.jwplayer_container, "jwplayer_container.html");
            bundledResources.put(R.raw.mobile_workarounds, "mobile_workarounds.js");
            bundledResources.put(R.raw.jwplayer, "jwplayer.js");
            bundledResources.put(R.raw.html5_provider_mobile, "html5_provider_mobile.js");
            bundledResources.put(R.raw.jw_pings, "jw_pings.js");
            bundledResources.put(R.raw.polyfills_promise, "polyfills.promise.js");
            bundledResources.put(R.raw.vast, "vast.js");
            bundledResources.put(R.raw.jw_icons, "jw-icons.ttf");
            bundledResources.put(R.raw.beelden, "skins/beelden.css");
            bundledResources.put(R.raw.bekle, "skins/bekle.css");
            bundledResources.put(R.raw.five, "skins/five.css");
            bundledResources.put(R.raw.glow, "skins/glow.css");
            bundledResources.put(R.raw.roundster, "skins/roundster.css");
            bundledResources.put(R.raw.seven, "skins/seven.css");
            bundledResources.put(R.raw.six, "skins/six.css");
            bundledResources.put(R.raw.stormtrooper, "skins/stormtrooper.css");
            bundledResources.put(R.raw.vapor, "skins/vapor.css");

            boolean success = true;

            // Copy all bundled files to the temporary directory, error if copy fails
            for (int fileResource : bundledResources.keySet()) {
                // The loop stops at the first failed copy.
                if (!FileUtils.copyRawResource(context, fileResource,
                        tempDirPath + "/" + bundledResources.get(fileResource))) {
                    success = false;
                    break;
                }
            }

            // Handle successful copy to fresh temp dir.
            if (success) {
                // jw_core is replaced only after every resource copied; the replace result decides
                // success.
                success = FileUtils.replaceFile(tempDirPath, jwCorePath);
            }

            // Either a copy or the replace failed, so the temp directory is deleted and the error
            // string returned.
            if (!success) {
                // Clean up any failed copy
                FileUtils.deleteRecursively(tempDir);
                return context.getString(R.string.first_run_file_copy_error);
            }
        }
        // Null means success, both after a copy and when the cache was kept.
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
        // Fire error or completion callback
        String error = (String) o;
        // A cancelled task calls neither listener method.
        if (!isCancelled()) {
            if (error == null) {
                listener.onCopyComplete(flags);
            } else {
                listener.onCopyError(error);
            }
        }
    }

    /**
     * Receives the task's outcome on the UI thread: flags on success, the error message on
     * failure.
     */
    public interface CopyListener {
        void onCopyComplete(byte flags);
        void onCopyError(String error);
    }
}
