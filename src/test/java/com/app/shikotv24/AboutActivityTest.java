/*
 * Robolectric test of the about screen: it stores a developer line in the "DATABASE" preferences,
 * builds the activity, then checks the description text, the header image and the address each
 * tappable item opens. The tap helper finds an item by its text through MainActivityTest.text,
 * clicks it and returns the data of the view intent the click started.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    /**
     * The view found by its text is not always the one that handles clicks, so the loop climbs
     * parents until it reaches one that has click listeners.
     */
    private static String tap(AboutActivity about, String item) {
        View view = MainActivityTest.text(about.getWindow().getDecorView(), item);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap reads only the intent
        // its own click started.
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void theAboutPageShowsItsDescriptionImageDeveloperStoreFacebookAndInstagram() {
        // commit writes synchronously, and it runs before the activity is built, so the about page
        // can read this developer line as it is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("DATABASE", 0).edit()
                .putString("developedby", "Zhvilluar nga Ardit").commit();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View page = about.getWindow().getDecorView();

        assertNotNull(MainActivityTest.text(page, "Shiko Shqip Tv HD Dhe Falas Me ShikoTv 24"));
        ImageView image = (ImageView) page.findViewById(mehdi.sakout.aboutpage.R.id.image);
        // The drawable is compared by the resource id it was created from, not by its pixels.
        assertEquals(R.drawable.shikotv241, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertEquals("https://developer.example", tap(about, "Zhvilluar nga Ardit"));
        assertEquals("market://details?id=com.shikotv24_v5", tap(about, "Na Vlersoni Me 5 Yje"));
        assertEquals("http://m.facebook.com/samplechannelpage", tap(about, "Na Gjeni Ne Facebook"));
        assertEquals("http://instagram.com/_u/samplechannelpage", tap(about, "Na Gjeni Ne Instagram"));
    }
}
