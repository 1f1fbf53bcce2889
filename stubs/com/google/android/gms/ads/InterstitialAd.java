// Stand-in for the Google Mobile Ads SDK (not served here): the interstitial ad. A load always
// succeeds; show is a full-screen box a tap closes.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A fake interstitial: loadAd marks it loaded on the main looper and reports onAdLoaded, and show
 * uses up that load in a full-screen dialog that a tap dismisses, which reports onAdClosed. Unlike
 * the Mobile Ads SDK, it fetches nothing and never fails to load.
 */
public class InterstitialAd {
    private static final String TAG = "Ads";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private boolean showing;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Becomes loaded on the main looper, then the listener hears onAdLoaded. */
    public void loadAd(final AdRequest adRequest) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Interstitial loaded: unit=" + adUnitId + ", " + adRequest);
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad is used up; closing it tells the listener onAdClosed. */
    public void show() {
        if (!loaded || showing) {
            Log.w(TAG, "Interstitial show ignored: unit=" + adUnitId + (showing ? ", already showing" : ", not loaded"));
            return;
        }
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Log.w(TAG, "Interstitial show ignored: unit=" + adUnitId + ", no running activity");
            return;
        }
        loaded = false;
        showing = true;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(context);
        view.setText("Reklamë");
        view.setTextSize(32);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showing = false;
                Log.i(TAG, "Interstitial closed: unit=" + adUnitId);
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        Log.i(TAG, "Interstitial shown: unit=" + adUnitId);
        dialog.show();
    }
}
