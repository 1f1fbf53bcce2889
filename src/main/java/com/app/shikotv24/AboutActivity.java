package com.app.shikotv24;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.shikotv24_v5.R;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Mode 0 maps to d(1), 1 to d(2), 3 to d(-1); other values do nothing.
     */
    void setNightMode(int i) {
        // Masking with 48 keeps only the night bits of uiMode: 16 means day, 32 means night.
        switch (getResources().getConfiguration().uiMode & 48) {
            case 16:
                // Returns early when the current mode already matches the request, so the setting
                // is not applied again.
                if (i == 0) {
                    return;
                }
                break;
            case 32:
                if (i == 1) {
                    return;
                }
                break;
        }
        switch (i) {
            case 0:
                android.support.v7.app.AppCompatDelegate.setDefaultNightMode(1);
                return;
            case 1:
                android.support.v7.app.AppCompatDelegate.setDefaultNightMode(2);
                return;
            case 3:
                android.support.v7.app.AppCompatDelegate.setDefaultNightMode(-1);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Mode 1 asks for setDefaultNightMode(2) unless the configuration already reports night.
        setNightMode(1);
        SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", 0);
        mehdi.sakout.aboutpage.Element developerElement = new mehdi.sakout.aboutpage.Element();
        // Developer text comes from the "DATABASE" preferences and is empty when "developedby" was
        // never stored.
        developerElement.setTitle(sharedPreferences.getString("developedby", ""));
        developerElement.setIconTint(Integer.valueOf(R.color.about_item_icon_color));
        developerElement.setIntent(new Intent("android.intent.action.VIEW", Uri.parse("https://developer.example")));
        String packageName = getPackageName();
        setContentView(new mehdi.sakout.aboutpage.AboutPage(this).setDescription("Shiko Shqip Tv HD Dhe Falas Me " + getString(R.string.app_name) + ". Ne Kemi Mbi 100 Kanale Dhe Shtojme Kanale Me Kalimin e Kohes. Klikoni Reklamat Nese Deshironi Te Vazhdojme. Shperndajeni Me Miqte Tuaj " + getString(R.string.app_name) + " Dhe Na Vlersoni Ne PlayStore Me 5 Yje :) ").isRTL(false).setImage(R.drawable.shikotv241).addItem(developerElement).addPlayStore(packageName, "Na Vlersoni Me 5 Yje").addFacebook("samplechannelpage", "Na Gjeni Ne Facebook)").addInstagram("samplechannelpage", "Na Gjeni Ne Instagram").create());
    }
}
