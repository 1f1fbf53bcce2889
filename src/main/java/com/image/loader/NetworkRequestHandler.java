/*
 * Accepts only http and https uris, downloads the whole body into memory and decodes it into a
 * bitmap. When the request has a target size, it first reads just the image bounds so that the
 * real decode can be subsampled. A non-200 status or bytes that cannot be decoded raise
 * IOException.
 */
package com.image.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads http(s) images with HttpURLConnection.
 */
class NetworkRequestHandler extends RequestHandler {

    /**
     * Applied to both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    @Override
    public boolean canHandle(Request data) {
        String scheme = data.uri.getScheme();
        // Calling equals on the constant means a uri with no scheme simply fails the test instead
        // of throwing.
        return "http".equals(scheme) || "https".equals(scheme);
    }

    @Override
    public Result loadResource(Request data, int networkPolicy) throws IOException {
        byte[] bytes = download(data.uri.toString());
        BitmapFactory.Options options = createBitmapOptions(data);
        // The bounds pass fills outWidth and outHeight without allocating pixels;
        // calculateInSampleSize then clears inJustDecodeBounds, so the second decode returns a
        // real bitmap.
        if (requiresInSampleSize(options)) {
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image: " + data.uri);
        }
        return new Result(bitmap, ImageLoader.LoadedFrom.NETWORK);
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        try {
            int code = connection.getResponseCode();
            // Any status other than 200, even another 2xx code, counts as failure.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // Runs after the stream is closed, whether the download succeeded or threw.
            connection.disconnect();
        }
    }
}
