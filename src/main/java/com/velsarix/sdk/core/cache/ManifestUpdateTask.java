package com.velsarix.sdk.core.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import com.velsarix.sdk.R;
import com.e.a.util.FileDownloadTask;
import com.e.a.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the core cache from the remote manifest when the cache is stale or
 * belongs to another version, downloading only the files that changed.
 */
public final class ManifestUpdateTask extends AsyncTask {
    private Context context;
    private SharedPreferences prefs;
    private String manifestUrl;
    private String cacheDir;
    private ManifestCallback callback;
    private String version;
    private long maxAgeMillis;
    /**
     * Bit 1 comes from the copy task, bit 2 means a refresh was attempted, and bit 4 means at
     * least one file was downloaded.
     */
    private byte flags;

    public ManifestUpdateTask(Context context, String url, String cacheDir, SharedPreferences prefs,
                              String version, ManifestCallback callback, byte defaultFlags) {
        this.context = context;
        this.prefs = prefs;
        this.manifestUrl = url;
        this.cacheDir = cacheDir;
        this.version = version;
        // A fetched manifest counts as fresh for one day.
        this.maxAgeMillis = DateUtils.DAY_IN_MILLIS;
        this.callback = callback;
        this.flags = defaultFlags;
    }

    /**
     * Always returns a ManifestResult with a file list. On failure the list comes from the cached
     * manifest and an error is set, so the caller can still boot from the old cache.
     */
    @Override
    protected Object doInBackground(Object[] objects) {

        // When we last fetched the manifest
        long lastManifestFetch = prefs.getLong("lastManifestFetch", -1);
        // The current version of the core cache
        String currentVersion = prefs.getString("version", null);
        // "Now" for comparison
        long now = System.currentTimeMillis();
        // The name of the manifest file
        String manifestFileName = getFileName(manifestUrl);

        // Get the existing contents of the manifest file
        File manifestFile = new File(cacheDir + "/" + manifestFileName);
        // Fetch urls from the cached manifest
        List<String> existingUrls = removeComments(FileUtils.readLines(manifestFile));

        // Short-circuit if we have our manifest already and it's not stale
        boolean manifestAvailable = false;
        // -1 means the manifest was never fetched. With a one-day limit, a fetch 23 hours ago
        // counts as fresh and one 25 hours ago does not.
        if (lastManifestFetch != -1 && now - lastManifestFetch <= maxAgeMillis) {
            manifestAvailable = true;
        }
        // Short-circuit if we already have files from this version
        boolean versionsMode = currentVersion != null && version.equals(currentVersion);

        // Work is skipped only when the fetch is fresh and the stored version matches; either one
        // alone leads to a refresh.
        if (manifestAvailable && versionsMode) {
            // Skip work and return file names
            return new ManifestResult(toFileNames(existingUrls), null);
        }

        // Flag that the manifest is being refreshed
        flags |= 2;

        // Create temp directory for caching
        String tempDirName =
                new File(cacheDir).getParentFile().getAbsolutePath() + "/jw_tmp_" + System
                        .currentTimeMillis();
        // The temp folder sits beside jw_core with the jw_tmp_ prefix, so the copy task's cleanup
        // removes it if this run is interrupted.
        File tempDir = new File(tempDirName);
        File tempSkinsDir = new File(tempDirName + "/skins");
        boolean tmpDirReady = tempDir.mkdirs() && tempSkinsDir.mkdirs();

        // Abort if we can't create the temp dirs
        if (!tmpDirReady) {
            // The existing cache stays in use and its file names are still returned.
            return new ManifestResult(toFileNames(existingUrls),
                    context.getString(R.string.core_update_fs_error));
        }

        // Download the manifest from the server
        String manifestTmpPath = tempDirName + '/' + manifestFileName;
        FileDownloadTask task = new FileDownloadTask(manifestUrl, manifestTmpPath, context);
        String error = task.download();
        if (error != null) {
            // Clean up the temp directory
            FileUtils.deleteRecursively(tempDir);
            return new ManifestResult(toFileNames(existingUrls), error);
        }

        // Read the new manifest contents and remove comments
        List<String> newManifestUrls = removeComments(FileUtils.readLines(new File(manifestTmpPath)));

        // Partition between unchanged files and the ones in need of update
        List<String> unchanged = new ArrayList<>();
        List<String> toUpdate = new ArrayList<>();

        for (String url : newManifestUrls) {
            // Entries are compared as whole URL lines. A file is downloaded again only if its URL
            // changed; otherwise it is copied from the cache.
            if (existingUrls.contains(url)) {
                unchanged.add(url);
            } else {
                toUpdate.add(url);
            }
        }

        // Copy any unchanged files from the cached directory
        for (String url : unchanged) {
            String file = getFileName(url);
            // .css files live under skins/ and everything else at the root, the same layout the
            // copy task produces.
            String src = cacheDir + "/" + (file.endsWith(".css") ? "skins/" + file : file);
            String dest = tempDirName + '/' + (file.endsWith(".css") ? "skins/" + file : file);
            FileUtils.copyFile(src, dest);
        }

        // Flag that files had to be downloaded
        if (toUpdate.size() > 0) {
            // Set only when at least one file must be downloaded.
            flags |= 4;
        }

        // Download any remaining files into the temp cache
        for (String url : toUpdate) {
            String file = getFileName(url);
            String dest = tempDirName + '/' + (file.endsWith(".css") ? "skins/" + file : file);
            FileDownloadTask urlTask = new FileDownloadTask(url, dest, context);
            String downloadError = urlTask.download();
            // One failed download abandons the whole refresh. The temp folder is deleted and the
            // previous cache is left as it was.
            if (downloadError != null) {
                // Clean up the temp directory
                FileUtils.deleteRecursively(tempDir);
                return new ManifestResult(toFileNames(existingUrls), downloadError);
            }
        }

        // File names of the new manifest
        List<String> mutableFileNames = toFileNames(newManifestUrls);

        // Swap directories between temp and cache files
        boolean success = FileUtils.replaceFile(tempDirName, cacheDir);

        // Abort if we couldn't create the new cache
        if (!success) {
            // Clean up the temp directory
            FileUtils.deleteRecursively(tempDir);
            return new ManifestResult(toFileNames(existingUrls),
                    context.getString(R.string.core_update_fs_error));
        }

        // The fetch time and version are stored only after the swap succeeded, so a failed refresh
        // is tried again on the next run.
        SharedPreferences.Editor editor = prefs.edit();

        // Write the fetch time and version to prefs
        editor.putLong("lastManifestFetch", now);
        editor.putString("version", version);
        editor.apply();

        return new ManifestResult(mutableFileNames, null);
    }

    @Override
    protected void onPostExecute(Object o) {
        ManifestResult result = (ManifestResult) o;
        if (!isCancelled()) {
            // Error and files can both be set. The error is reported first, then ready fires with
            // the fallback file list.
            if (result.error != null) {
                callback.onManifestError(result.error);
            }
            if (result.files != null) {
                callback.onManifestReady(result.files, flags);
            }
        }
    }

    /**
     * Remove the leading path from a given url.
     *
     * @param url a fully qualified url.
     * @return the filename.
     */
    private static String getFileName(String url) {
        return url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Converts a list of urls to a list of their filenames.
     *
     * @param fileUrls a list of urls.
     * @return a list of their filenames.
     */
    private static List<String> toFileNames(List<String> fileUrls) {
        List<String> fileNames = new ArrayList<>();
        for (String url : fileUrls) {
            fileNames.add(getFileName(url));
        }
        return fileNames;
    }

    /**
     * Removes empty and comment lines from a list of file urls.
     *
     * @param fileUrls a raw list of file urls.
     * @return only the real file urls.
     */
    private static List<String> removeComments(List<String> fileUrls) {
        List<String> realUrls = new ArrayList<>();

        for (String line : fileUrls) {
            // Skip empty and comment lines
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }

            // Add to the real file urls
            realUrls.add(line);
        }
        return realUrls;
    }

    /**
     * Holds manifest files and/or error.
     */
    final protected class ManifestResult {
        List<String> files;
        String error;

        public ManifestResult(List<String> files, String error) {
            this.files = files;
            this.error = error;
        }
    }

    /**
     * Callback for when manifest has been processed.
     */
    public interface ManifestCallback {
        void onManifestError(String error);
        void onManifestReady(List<String> urlFiles, byte flags);
    }


}
