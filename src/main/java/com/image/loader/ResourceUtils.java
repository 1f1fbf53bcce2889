/*
 * Turns a Request into the Resources and resource id to load. A nonzero resourceId or a missing
 * uri means the app's own resources and that id. Otherwise the uri's authority names the package,
 * and its path gives either a numeric id or a type and a name. Every failure is reported as
 * FileNotFoundException.
 */
package com.image.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.util.List;

/**
 * Resolves android.resource://<package>/<type>/<name> and android.resource://<package>/<id> requests.
 */
final class ResourceUtils {

    private ResourceUtils() {
    }

    static Resources getResources(Context context, Request data) throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return context.getResources();
        }
        String pkg = data.uri.getAuthority();
        if (pkg == null) {
            throw new FileNotFoundException("No package provided: " + data.uri);
        }
        try {
            // Loads the resources of another installed package; a package that is not found
            // becomes FileNotFoundException.
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + data.uri);
        }
    }

    static int getResourceId(Resources resources, Request data) throws FileNotFoundException {
        if (data.resourceId != 0 || data.uri == null) {
            return data.resourceId;
        }
        List<String> segments = data.uri.getPathSegments();
        if (segments.size() == 1) {
            try {
                return Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Last path segment is not a resource id: " + data.uri);
            }
        }
        if (segments.size() == 2) {
            // For pkg/drawable/icon the first segment is the type and the second the name;
            // getIdentifier returns 0 when nothing matches, and that falls through to the
            // exception.
            int id = resources.getIdentifier(segments.get(1), segments.get(0), data.uri.getAuthority());
            if (id != 0) {
                return id;
            }
        }
        throw new FileNotFoundException("No resource found for " + data.uri);
    }
}
