package com.app.shikotv24;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.shikotv24_v5.R;

public class AdPopupCounter
{
    public static void show(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("DATABASE", 0);
        String bannerId = prefs.getString("banneridmesekonda", "");
        final int popupTime = prefs.getInt("kohaadspop", 0);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.adspopup);
        dialog.setCancelable(false);
        final TextView textView = (TextView) dialog.findViewById(R.id.textklkads);
        final ImageView imageView = (ImageView) dialog.findViewById(R.id.mbyllads);
        imageView.setClickable(false);
        RelativeLayout relativeLayout = (RelativeLayout) dialog.findViewById(R.id.admainrelative);
        final AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(bannerId);
        AdRequest adRequest = new AdRequest.Builder()
                .a("mesothelioma lawyer directory")
                .a("lawyer")
                .a("host")
                .a("sport")
                .a("premium channels")
                .a("Hosting")
                .a("Claim")
                .a("Trading")
                .a("security")
                .a("bitcoin")
                .a("cryptocurrency")
                .a("car")
                .a("gas")
                .a("electricity")
                .a("mortage")
                .a("loans")
                .a("donate")
                .a("credit")
                .a("conference")
                .a("degree")
                .a("Attorney")
                .a("software")
                .a("rehab")
                .a("transfer")
                .a("classes")
                .a("cord blood")
                .a("recovery")
                .a("seo")
                .a("marketing")
                .b(false)
                .a(false)
                .build();
        for (int i = 0; i < relativeLayout.getChildCount(); i++) {
            relativeLayout.getChildAt(i).setBackgroundColor(0);
        }
        relativeLayout.setBackgroundColor(0);
        adView.loadAd(adRequest);
        relativeLayout.addView(adView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == 1) {
            layoutParams.height = -2;
            layoutParams.width = -2;
        } else {
            layoutParams.height = -2;
        }
        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                imageView.setVisibility(4);
                new CountDownTimer(popupTime, 1000) {
                    public void onFinish() {
                        textView.setText("Prekni x Ose Shtyp Back Për Te Mbyllur Reklamen");
                        textView.setTextSize(15.0f);
                        imageView.setClickable(true);
                        adView.destroy();
                        imageView.setVisibility(0);
                        dialog.setCancelable(true);
                        dialog.dismiss();
                    }

                    public void onTick(long j) {
                        textView.setText("Klikoni Reklamen Ose Prisni: " + (j / 1000) + " Sekonda");
                        textView.setTextSize(13.0f);
                    }
                }.start();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                imageView.setVisibility(4);
                new CountDownTimer(popupTime, 1000) {
                    public void onFinish() {
                        textView.setText("Prekni x Ose Shtyp Back Për Te Mbyllur Reklamen");
                        textView.setTextSize(15.0f);
                        imageView.setClickable(true);
                        adView.destroy();
                        imageView.setVisibility(0);
                        dialog.setCancelable(true);
                        dialog.dismiss();
                    }

                    public void onTick(long j) {
                        textView.setText("Reklama Nuk u Ngarkua Prisni: " + (j / 1000) + " Sekonda");
                        textView.setTextSize(13.0f);
                    }
                }.start();
            }

            @Override
            public void onAdOpened() {
                dialog.dismiss();
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                adView.destroy();
            }
        });
    }
}
