// Stand-in for PiracyChecker (com.github.javiersantos:piracychecker, not served here): a licence
// check that compares this app's signing certificate with the expected one, names as called.
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.pm.PackageManager;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public class PiracyChecker {
    // Package names of well-known piracy tools (licence patchers and unofficial markets).
    private static final String[][] PIRATE_APPS = {
            {"Lucky Patcher", "com.chelpus.lackypatch"},
            {"Lucky Patcher", "com.dimonvideo.luckypatcher"},
            {"Lucky Patcher", "com.forpda.lp"},
            {"Lucky Patcher", "com.android.vending.billing.InAppBillingService.LUCK"},
            {"Freedom", "cc.madkite.freedom"},
            {"Uret Patcher", "uret.jasi2169.patcher"},
            {"Blackmart", "org.blackmart.market"},
    };

    private final Context context;
    private String signature;
    private boolean unauthorizedAppsCheck;
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
        this.context = context;
    }

    /** Sets the expected signing certificate: Base64 (no wrap) of its SHA-1. */
    public PiracyChecker a(String signature) {
        this.signature = signature;
        return this;
    }

    /** Also fails the check when a known piracy tool is installed. */
    public PiracyChecker a() {
        this.unauthorizedAppsCheck = true;
        return this;
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Runs the check and reports to the callback: dontAllow when the app's certificate cannot be
     * read or differs from the expected one, or a piracy tool is installed; allow otherwise.
     */
    public void b() {
        if (callback == null) {
            return;
        }
        String current = PiracyCheckerUtils.a(context);
        if (current == null || !current.equals(signature)) {
            callback.dontAllow(PiracyCheckerError.SIGNATURE_NOT_VALID, null);
            return;
        }
        if (unauthorizedAppsCheck) {
            PirateApp app = findPirateApp();
            if (app != null) {
                callback.dontAllow(PiracyCheckerError.PIRATE_APP_INSTALLED, app);
                return;
            }
        }
        callback.allow();
    }

    private PirateApp findPirateApp() {
        PackageManager pm = context.getPackageManager();
        for (String[] app : PIRATE_APPS) {
            try {
                pm.getPackageInfo(app[1], 0);
                return new PirateApp(app[0], app[1]);
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return null;
    }
}
