// Stand-in for the Fabric SDK (not served here): sets up its kits and logs them. As with the
// real one, the first set-up wins; later ones are only logged.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * with keeps the first Fabric built and calls onInit on each of its kits with the application
 * context, or with the given context when that is null; a later call returns the first one
 * unchanged.
 */
public class Fabric {
    private static final String TAG = "Fabric";
    private static Fabric singleton;

    private final Context context;
    private final Kit[] kits;
    private final boolean debuggable;

    private Fabric(Context context, Kit[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Context context, Kit... kits) {
        return with(new Builder(context).kits(kits).build());
    }

    public static synchronized Fabric with(Fabric fabric) {
        if (singleton != null) {
            Log.i(TAG, "already set up, ignored: " + fabric);
            return singleton;
        }
        singleton = fabric;
        Log.i(TAG, "set up: " + fabric);
        for (Kit kit : fabric.kits) {
            kit.onInit(fabric.context);
        }
        return fabric;
    }

    @Override
    public String toString() {
        StringBuilder names = new StringBuilder();
        for (Kit kit : kits) {
            names.append(names.length() == 0 ? "" : ", ").append(kit.getClass().getSimpleName());
        }
        return "Fabric{kits=[" + names + "], debuggable=" + debuggable + "}";
    }

    public static class Builder {
        private final Context context;
        private Kit[] kits = new Kit[0];
        private boolean debuggable;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder kits(Kit... kits) {
            this.kits = Arrays.copyOf(kits, kits.length);
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}
