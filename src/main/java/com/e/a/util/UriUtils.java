/*
 * Opens input streams for strings that may be relative paths, asset URIs, content URIs or network
 * URLs. resolveUri resolves the string against the app asset root, so a bare name becomes an asset
 * reference. openStream then dispatches on the resolved scheme.
 */
package com.e.a.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public final class UriUtils {

    public static InputStream openStream(Context context, String uriString)
            throws IOException, URISyntaxException {
        URI uri = resolveUri(uriString);
        String scheme = uri.getScheme();
        if ("asset".equals(scheme)) {
            String assetName = uri.getPath();
            // Absolute asset names begin with a slash: strip it off
            if (assetName.startsWith("/")) {
                assetName = assetName.substring(1);
            }
            return context.getAssets().open(assetName);
        } else if ("content".equals(scheme)) {
            return context.getContentResolver().openInputStream(
                    Uri.parse(uri.toString()));
        } else {
            // Any other scheme, including file paths outside the asset root, is opened through
            // URL.openStream; a scheme that URL does not know throws MalformedURLException.
            return uri.toURL().openStream();
        }
    }

    public static URI resolveUri(String path) throws URISyntaxException {
        URI uri = (new URI(ASSET_ROOT)).resolve(path);
        // Rebuild asset URIs that carry an authority from their scheme-specific part.
        if (uri.getScheme().equals("asset") &&
                (uri.getAuthority() != null) && !uri.getAuthority().isEmpty()) {
            String fullPath = "/" + uri.getSchemeSpecificPart();
            uri = new URI("asset", fullPath, uri.getFragment());
        }
        // Map file paths under the android_asset prefix to the asset scheme.
        if (uri.getScheme().equals("file") &&
                uri.getPath().startsWith(ASSET_ROOT_PATH)) {
            String assetPath = uri.getPath().substring(ASSET_ROOT_PATH.length());
            uri = new URI("asset", null, assetPath, uri.getQuery(), uri.getFragment());
        }
        return uri;
    }

    private static final String ASSET_ROOT = "file:///android_asset/";
    private static final String ASSET_ROOT_PATH = "/android_asset";
}
