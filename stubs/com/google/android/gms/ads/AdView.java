// Stand-in for the Google Mobile Ads SDK (not served here): a banner view. A load always
// succeeds (reported on the main looper) and shows a plain box with the word "Reklamë".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A fake banner: loadAd posts to the main looper, shows the placeholder box and reports onAdLoaded
 * unless destroy ran first, a tap reports onAdOpened, and onMeasure fixes the size from the
 * AdSize's dp times the screen density.
 */
public class AdView extends FrameLayout {
    private static final String TAG = "Ads";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView placeholder;
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
        placeholder = new TextView(context);
        placeholder.setText("Reklamë");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.GRAY);
        placeholder.setVisibility(View.INVISIBLE);
        placeholder.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap opens the ad: the listener hears onAdOpened.
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the Mobile Ads SDK, which throws IllegalStateException when the ad size or ad unit id
     * is unset, this stub loads with either missing.
     */
    public void loadAd(final AdRequest adRequest) {
        if (destroyed) {
            Log.w(TAG, "AdView.loadAd after destroy, ignored: unit=" + adUnitId);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                Log.i(TAG, "AdView loaded: unit=" + adUnitId + ", size=" + adSize + ", " + adRequest);
                placeholder.setVisibility(View.VISIBLE);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Drops pending loads and hides the ad. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        placeholder.setVisibility(View.INVISIBLE);
        Log.i(TAG, "AdView destroyed: unit=" + adUnitId);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? getResources().getDisplayMetrics().widthPixels
                : MeasureSpec.getSize(widthMeasureSpec);
        int width = adSize.widthDp == AdSize.FULL_WIDTH
                ? available
                : Math.min(Math.round(adSize.widthDp * density), available);
        int height = Math.round(adSize.heightDp * density);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
