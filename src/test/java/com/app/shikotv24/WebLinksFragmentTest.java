/*
 * Checks that the eight film-site buttons on the main screen's second page take their titles and
 * links from config keys, and that each one opens brweb. The test builds the config as key and
 * value pairs, starts MainActivity through MainActivityTest.main, moves the pager to page 1 and
 * runs the looper so the page's views exist. It then clicks each button in turn and checks the
 * started intent's class, url and title.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebLinksFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    @Test
    public void theEightFilmButtonsAreNamedAndLinkedFromTheConfigAndOpenTheFilmBrowser() {
        String[] sites = {"filma24", "filmaon", "abfilm", "deshtaku", "filma24org", "shikohindi", "filma24hd", "albkino"};
        // This array runs in parallel with sites, so both must keep the same order.
        int[] buttons = {R.id.web_filma24_buton, R.id.web_filmaon_buton, R.id.web_abfilm_buton, R.id.web_deshtaku_buton,
                R.id.web_filma24org_buton, R.id.web_shikohindi_buton, R.id.web_filma24hd_buton, R.id.web_albkino_buton};
        Object[] config = new Object[sites.length * 4];
        for (int i = 0; i < sites.length; i++) {
            config[4 * i] = sites[i] + "titulli";
            config[4 * i + 1] = "Faqja " + i;
            config[4 * i + 2] = sites[i] + "link";
            config[4 * i + 3] = "https://" + sites[i] + ".example/";
        }
        MainActivity main = MainActivityTest.main(config);
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        // Running the looper lets the pager create the second page, so its buttons can be found.
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < sites.length; i++) {
            Button button = (Button) main.findViewById(buttons[i]);
            assertEquals("Faqja " + i, button.getText().toString());
            button.performClick();
            // getNextStartedActivity consumes the intent, so each click's intent is checked on its
            // own.
            Intent film = shadowOf(main).getNextStartedActivity();
            assertEquals(brweb.class.getName(), film.getComponent().getClassName());
            assertEquals("https://" + sites[i] + ".example/", film.getStringExtra("url"));
            assertEquals("Faqja " + i, film.getStringExtra("title"));
        }
    }
}
