/*
 * Drives the category screen CategoryItemActivityTib through the dialogs it opens on start and the
 * actions on its buttons and channel grid. Each test's input comes from the ServerConfig statics
 * and DATABASE shared preferences set in tappedCategory, overridden where a test needs a PIN, ad,
 * notice or app category. open() builds the activity, and button() and find() look up dialog
 * buttons by their text. exits() catches System.exit calls through a temporary SecurityManager,
 * and channels() waits on TestServer for the three channels. Intents the screen starts are read
 * back from Robolectric shadows and compared with what the category and the tapped channel call
 * for.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.app.shikotv24.searchfun.SearchTib;
import com.shikotv24_v5.R;
import com.util.ServerConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

/** The category screen as CategoryFragment opens it: its input is in ServerConfig. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreenTest {
    /**
     * The same application the screen runs in, so preferences and package manager changes made
     * here are seen by it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // The server is fetched once before any test, so channel requests from the screen find it
        // in place.
        TestServer.get();
    }

    @Before
    public void tappedCategory() {
        // Reset before every test because ServerConfig fields are static and earlier tests change
        // them; appActive "no" is neither the notice value "njoftim" nor the app value "yes" that
        // other tests use.
        ServerConfig.categoryId = 1;
        ServerConfig.categoryName = "Lajme";
        ServerConfig.categoryHasAds = "0";
        ServerConfig.appActive = "no";
        ServerConfig.appTitle = "Lajm";
        ServerConfig.appMessage = "Kanalet jane rregulluar";
        ServerConfig.appPackage = "Ne rregull";
        ServerConfig.appLink = "";
        // What the splash screen stored from the server's config, as a tap reads it
        app.getSharedPreferences("DATABASE", 0).edit().putString("useragenkan", "jo").putString("useragentim", "aktive")
                .putString("kanaktive", "aktive").commit();
    }

    private CategoryItemActivityTib open() {
        return Robolectric.buildActivity(CategoryItemActivityTib.class).setup().get();
    }

    private static View button(Dialog dialog, String text) {
        // Starts at the decor view so every button in the dialog's window is searched, not only
        // its content view.
        return find(dialog.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        // Depth-first search for the first Button whose text equals the given text exactly; it
        // returns null when none matches, so a missing button shows as a NullPointerException in
        // the caller.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a plain View, so
        // leaves need no separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aPinCategoryAsksForThePin() {
        // "0:4321" makes this a PIN category whose PIN, the part after the colon, is 4321.
        ServerConfig.categoryHasAds = "0:4321";
        CategoryItemActivityTib screen = open();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText input = (EditText) pin.findViewById(R.id.editTextpwkanale);

        // A wrong PIN keeps the dialog open and shows a toast starting "Fjalekalimi Gabim"; the
        // right one closes it and leaves the screen running.
        input.setText("1111");
        pin.findViewById(R.id.pwbutton).performClick();
        assertTrue(pin.isShowing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fjalekalimi Gabim"));

        input.setText("4321");
        pin.findViewById(R.id.pwbutton).performClick();
        assertFalse(pin.isShowing());
        assertFalse(screen.isFinishing());

        // A second screen gets its own PIN dialog, and its close button finishes that screen
        // instead of unlocking it.
        CategoryItemActivityTib again = open();
        ShadowDialog.getLatestDialog().findViewById(R.id.mbylleskamkod).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void anAdCategoryShowsTheAdWithItsCountdown() {
        ServerConfig.categoryHasAds = "1";
        // With 5000 ms, after two seconds the countdown can read 3 or 2 depending on where the
        // ticks land, which the regex allows; after six seconds in all the ad has closed by
        // itself.
        ServerConfig.timeoutMillis = 5000;
        open();
        Dialog ad = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView countdown = (TextView) ad.findViewById(R.id.textklkads);
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("Klikoni Reklamen Ose Prisni: [23] Sekonda"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(ad.isShowing());
    }

    @Test
    public void aNoticeCategoryShowsTheNoticeWhoseButtonOpensItsLink() {
        // "njoftim" selects the notice dialog: its Hape button starts a view of appLink, and its
        // "Ne rregull" button closes it.
        ServerConfig.appActive = "njoftim";
        ServerConfig.appLink = "https://lajme.example/kanalet";
        CategoryItemActivityTib screen = open();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        button(notice, "Hape").performClick();
        assertEquals("https://lajme.example/kanalet", shadowOf(screen).getNextStartedActivity().getDataString());
        button(notice, "Ne rregull").performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void anAppCategoryLaunchesTheAppOrOffersToInstallIt() {
        // "yes" with appPackage names an app. When that app isn't installed, the install dialog's
        // Instalo! button opens appLink and asks to exit. Once the package and its launcher
        // activity are registered, opening the screen launches that activity and asks to exit.
        ServerConfig.appActive = "yes";
        ServerConfig.appPackage = "com.radio.example";
        ServerConfig.appLink = "https://store.example/radio";
        CategoryItemActivityTib screen = open();
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(exits(() -> button(install, "Instalo!").performClick()));
        assertEquals("https://store.example/radio", shadowOf(screen).getNextStartedActivity().getDataString());

        // Both the package and a launcher ResolveInfo for ACTION_MAIN with CATEGORY_LAUNCHER on
        // that package are registered, which is what a launch-intent lookup resolves against to
        // find com.radio.example.Main.
        PackageInfo radio = new PackageInfo();
        radio.packageName = "com.radio.example";
        shadowOf(app.getPackageManager()).installPackage(radio);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.radio.example";
        launcher.activityInfo.name = "com.radio.example.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.radio.example"), launcher);
        assertTrue(exits(this::open));
        assertEquals("com.radio.example.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the step with System.exit refused; true when the app asked to exit. */
    private static boolean exits(Runnable step) {
        // A one-element array so the anonymous SecurityManager can record that an exit was asked.
        boolean[] asked = {false};
        // checkPermission is overridden empty so installing this manager denies nothing else the
        // step does; only checkExit refuses.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {
            }

            @Override public void checkExit(int status) {
                asked[0] = true;
                // Throwing stops the exit and unwinds through the step to the catch below.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            step.run();
        } catch (RuntimeException e) {
            // Exceptions are swallowed only once an exit was asked; any other RuntimeException is
            // a real failure and is rethrown.
            if (!asked[0]) {
                throw e;
            }
        } finally {
            // Removing the manager in finally keeps later tests from running under it, whether the
            // step passed or threw.
            System.setSecurityManager(null);
        }
        return asked[0];
    }

    @Test
    public void theFacebookButtonOpensThePageInTheAppOrTheBrowser() {
        app.getSharedPreferences("DATABASE", 0).edit().putString("fblink", "https://facebook.example/shikotv24").putString("fbpgID", "2424").commit();
        CategoryItemActivityTib screen = open();
        screen.findViewById(R.id.fblikebutton).performClick();
        assertEquals("https://facebook.example/shikotv24", shadowOf(screen).getNextStartedActivity().getDataString());

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        screen.findViewById(R.id.fblikebutton).performClick();
        assertEquals("fb://page/2424", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void theSearchIconAsksForTheTermAndOpensTheSearch() {
        CategoryItemActivityTib screen = open();
        screen.findViewById(R.id.kerkoicon).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Top Channel");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive click lets the queued start of SearchTib run before the intent
        // is read; SearchTib then titles its toolbar "Kerkimi: " followed by the term.
        shadowOf(Looper.getMainLooper()).idle();

        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchTib.class.getName(), search.getComponent().getClassName());
        SearchTib results = Robolectric.buildActivity(SearchTib.class, search).setup().get();
        assertEquals("Kerkimi: Top Channel", ((Toolbar) results.findViewById(R.id.toolbar)).getTitle());
    }

    private GridView channels(CategoryItemActivityTib screen) throws Exception {
        GridView grid = (GridView) screen.findViewById(R.id.lsv_latest);
        // Waits for the three channels the server lists for this category.
        TestServer.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        return grid;
    }

    @Test
    public void aTapShowsTheAdAndTheChannelPlaysWhenItCloses() throws Exception {
        CategoryItemActivityTib screen = open();
        // Tapping position 2 shows the ad first, and nothing starts until TestServer.closeTheAd()
        // closes it.
        channels(screen).performItemClick(null, 2, 2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        TestServer.closeTheAd();
        Intent web = shadowOf(screen).getNextStartedActivity();
        String page = TestServer.get().httpsUrl() + "/streamsubdomain/live/klankosova.html";
        // This channel is a web page, so brkan gets the page address as both url and linkgetter,
        // with an empty linktype and the channel name.
        assertEquals(brkan.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        assertEquals("Klan Kosova", web.getStringExtra("chname"));
        assertEquals("", web.getStringExtra("linktype"));
        assertEquals(page, web.getStringExtra("linkgetter"));
    }

    @Test
    public void otherChannelsPlayInMxPlayerOrSendToTheStoreForIt() throws Exception {
        CategoryItemActivityTib screen = open();
        GridView grid = channels(screen);
        // Position 1 is a stream. It goes to MX Player's ActivityScreen for a result, with decode
        // mode 2 and the user agent and extra header as alternating name and value strings. Its
        // title is built from the channel name.
        grid.performItemClick(null, 1, 1);
        TestServer.closeTheAd();
        ShadowActivity.IntentForResult mx = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals("com.mxtech.videoplayer.ad.ActivityScreen", mx.intent.getComponent().getClassName());
        assertEquals(TestServer.get().httpsUrl() + "/streamsubdomain/live/topchannel.m3u8", mx.intent.getDataString());
        assertEquals("video/*", mx.intent.getType());
        assertEquals(2, mx.intent.getByteExtra("decode_mode", (byte) 0));
        assertArrayEquals(new String[]{"User-Agent", "Mozilla/5.0 (ShikoTv24) Top", "Extra-Header", "911"},
                mx.intent.getStringArrayExtra("headers"));
        assertEquals("Top Channel Live Ne ShikoTv 24", mx.intent.getStringExtra("title"));
        assertTrue(mx.intent.getBooleanExtra("return_result", false));

        // checkActivities(true) makes starting an unresolvable activity throw, so the MX Player
        // intent now fails and the screen falls back to the store intent registered below, with a
        // toast asking to install MX Player.
        shadowOf(app).checkActivities(true);
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mxtech.videoplayer.ad"));
        ResolveInfo playStore = new ResolveInfo();
        playStore.activityInfo = new ActivityInfo();
        playStore.activityInfo.packageName = "com.android.vending";
        playStore.activityInfo.name = "com.android.vending.AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(store, playStore);
        grid.performItemClick(null, 1, 1);
        TestServer.closeTheAd();
        assertEquals(store.getData(), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Ju Lutem Instaloni Mx Player"));
    }
}
