/*
 * Downloads one URL to one local file path off the UI thread. doInBackground runs download, which
 * streams the HTTP body into the file and returns null on success or a localized error string.
 * That string is handed to onPostExecute, which does nothing with it. The URL, path and Context
 * are fixed at construction.
 */
package com.e.a.util;

import android.content.Context;
import android.os.AsyncTask;

import com.media.sdk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class FileDownloadTask extends AsyncTask<String, Void, String> {
    private String url;
    private String filePath;
    private Context context;
    private FileDownloadTask.Callback listener;

    public FileDownloadTask(String url, String filePath, Context context) {
        this.url = url;
        this.filePath = filePath;
        this.context = context;
        listener = null;
    }

    /**
     * Runs synchronously on the calling thread. It returns null on success, a message with the
     * HTTP code and reason for a non-200 response, or a generic download error for a malformed URL
     * or an I/O failure.
     */
    public final String download() {
        String errorMessage = null;
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        HttpURLConnection httpURLConnection = null;

        // Attempt to download the file using an HTTP URL connection
        try {
            URL requestURL = new URL(url);
            httpURLConnection = (HttpURLConnection) requestURL.openConnection();
            httpURLConnection.connect();

            // If the response is ok, download the file
            if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = new BufferedInputStream(httpURLConnection.getInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(filePath));
                byte[] data = new byte[1024];
                int readSize;

                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((readSize = inputStream.read(data)) > 0) {
                    outputStream.write(data, 0, readSize);
                }
                // Flushed here so that failing to write the last buffered chunk is reported.
                outputStream.flush();
            } else {
                // Any status other than 200, including other 2xx codes, is reported as an error,
                // and the output file is never opened in this branch.
                errorMessage = context.getString(R.string.file_download_invalid_http_response,
                        httpURLConnection.getResponseCode(),
                        httpURLConnection.getResponseMessage());
            }
        } catch (MalformedURLException e) {
            errorMessage = context.getString(R.string.file_download_error);
            e.printStackTrace();
        } catch (IOException e) {
            errorMessage = context.getString(R.string.file_download_error);
            e.printStackTrace();
        } finally {
            // Close connection
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }

            // closeQuietly skips streams that are still null after an early failure, and it logs
            // close errors rather than throwing, so the message already chosen is what gets
            // returned.
            FileUtils.closeQuietly(outputStream, inputStream);
        }

        return errorMessage;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The varargs argument is ignored; the URL comes from the constructor.
        return download();
    }

    @Override
    protected void onPostExecute(String errorMessage) {
    }

    public interface Callback {
    }
}
