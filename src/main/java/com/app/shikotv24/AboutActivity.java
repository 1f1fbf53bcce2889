/*
 * Shows an about screen built with the aboutpage library. Creation first requests night mode, then
 * reads the developer name from the "DATABASE" preferences. It sets the whole content view to a
 * page with a description, an image, a developer item, a store link for this package and two
 * social links.
 */
package com.app.shikotv24;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;

import com.shikotv24_v5.R;

public class AboutActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Mode 0 maps to MODE_NIGHT_NO, 1 to MODE_NIGHT_YES, 3 to MODE_NIGHT_FOLLOW_SYSTEM; other
     * values do nothing.
     */
    void setNightMode(int mode) {
        // Reads the night bits of the current configuration; when they already match the request
        // (0 with not-night, 1 with night) nothing changes, e.g. a night configuration with mode 1
        // returns early. Other combinations, including an undefined night state, fall through to
        // the mapping below.
        switch (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                if (mode == 0) {
                    return;
                }
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                if (mode == 1) {
                    return;
                }
                break;
        }
        switch (mode) {
            case 0:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                return;
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                return;
            case 3:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                return;
            default:
                return;
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Mode 1 asks for MODE_NIGHT_YES unless the configuration already reports night.
        setNightMode(1);
        // The title comes from the "developedby" key; an absent key gives an empty title.
        SharedPreferences sharedPreferences = getSharedPreferences("DATABASE", MODE_PRIVATE);
        mehdi.sakout.aboutpage.Element developerElement = new mehdi.sakout.aboutpage.Element();
        developerElement.setTitle(sharedPreferences.getString("developedby", ""));
        developerElement.setIconTint(Integer.valueOf(R.color.about_item_icon_color));
        developerElement.setIntent(new Intent("android.intent.action.VIEW", Uri.parse("https://developer.example")));
        String packageName = getPackageName();
        // The description embeds the app name twice; the built page replaces any layout, so no XML
        // layout is used here.
        setContentView(new mehdi.sakout.aboutpage.AboutPage(this).setDescription("Shiko Shqip Tv HD Dhe Falas Me " + getString(R.string.app_name) + ". Ne Kemi Mbi 100 Kanale Dhe Shtojme Kanale Me Kalimin e Kohes. Klikoni Reklamat Nese Deshironi Te Vazhdojme. Shperndajeni Me Miqte Tuaj " + getString(R.string.app_name) + " Dhe Na Vlersoni Ne PlayStore Me 5 Yje :) ").isRTL(false).setImage(R.drawable.shikotv241).addItem(developerElement).addPlayStore(packageName, "Na Vlersoni Me 5 Yje").addFacebook("samplechannelpage", "Na Gjeni Ne Facebook)").addInstagram("samplechannelpage", "Na Gjeni Ne Instagram").create());
    }
}
