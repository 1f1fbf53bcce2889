/*
 * Tests MainActivity's start-up dialogs, tabs, licence check, storage permission, ad pop-up, back
 * handling and menu. main() clears the DATABASE preferences, writes the given config pairs and
 * builds a new activity, so each test controls which dialogs start-up shows. text() and shown()
 * find a dialog by any TextView containing a string, searching the shown dialogs newest first.
 * tap() clicks the matching view and drains the main looper, so effects such as a started intent
 * or a dismiss are visible to the next assertion.
 */
package com.app.shikotv24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dialogs.styled.StyledDialog;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.shikotv24_v5.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestServer.get();
    }

    /** Starts the main screen on the given DATABASE config, key and value pairs. */
    static MainActivity main(Object... config) {
        // clear() drops config written by earlier tests so only the given pairs count.
        SharedPreferences.Editor db = RuntimeEnvironment.getApplication().getSharedPreferences("DATABASE", 0).edit().clear();
        // Pairs are read as key then value: an Integer value is stored with putInt and anything
        // else is cast to String, so an odd-length list or another value type throws.
        for (int i = 0; i < config.length; i += 2) {
            if (config[i + 1] instanceof Integer) {
                db.putInt((String) config[i], (Integer) config[i + 1]);
            } else {
                db.putString((String) config[i], (String) config[i + 1]);
            }
        }
        db.commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static TextView text(View view, String text) {
        // Matches on contains, not equals, so part of a message is enough; the view itself is
        // checked before its children, and the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The latest shown dialog that shows the text. */
    static Dialog shown(String text) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walking from the end finds the most recent match, since calling main() more than once in
        // a test leaves the earlier dialogs in the list.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (text(dialogs.get(i).getWindow().getDecorView(), text) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    static void tap(Dialog dialog, String text) {
        // Throws NullPointerException when no view in the dialog contains the text.
        text(dialog.getWindow().getDecorView(), text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTwoTabsHaveTheirTitlesAndIcons() {
        TabLayout tabs = (TabLayout) main().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("ShikoTv 24", tabs.getTabAt(0).getText().toString());
        assertEquals("Filma", tabs.getTabAt(1).getText().toString());
        assertEquals(R.drawable.shikotv241, shadowOf(tabs.getTabAt(0).getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.filseriale, shadowOf(tabs.getTabAt(1).getIcon()).getCreatedFromResId());
    }

    @Test
    public void theConfigFlagsChooseTheNoticeTheUpdateOrTheLinkDialog() {
        // With njoftimebox and updatebox both on, the dialog with the configured title is a
        // StyledDialog closed by its butonnegativtxt button. With updatebox and urlnjoftimebox on,
        // the dialog shows butonpositivtxt. urlnjoftimebox alone gives a dialog whose positive
        // button opens urlopen.
        main("njoftimebox", "aktive", "updatebox", "aktive", "title", "Njoftim", "butonnegativtxt", "Mire");
        Dialog notice = shown("Njoftim");
        assertTrue(notice instanceof StyledDialog);
        tap(notice, "Mire");
        assertFalse(notice.isShowing());

        main("updatebox", "aktive", "urlnjoftimebox", "aktive", "title", "Versioni i ri", "butonpositivtxt", "Perditeso");
        assertNotNull(text(shown("Versioni i ri").getWindow().getDecorView(), "Perditeso"));

        MainActivity main = main("urlnjoftimebox", "aktive", "title", "Faqja", "butonpositivtxt", "Hape", "urlopen", "https://faqja.example/");
        tap(shown("Faqja"), "Hape");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://faqja.example/", opened.getDataString());
    }

    @Test
    public void aNoticeLinkNoAppOpensLeavesTheAppRunning() {
        // An empty urlopen with checkActivities(true) leaves the view intent unresolvable, and the
        // tap must neither crash nor finish the activity.
        MainActivity main = main("urlnjoftimebox", "aktive", "title", "Faqja", "butonpositivtxt", "Hape", "urlopen", "");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(shown("Faqja"), "Hape");
        assertFalse(main.isFinishing());
    }

    @Test
    public void anAppNotSignedWithTheLicenceCertificateIsRefused() {
        PackageInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Replaces the package's signatures with one the licence check refuses, so start-up shows
        // a dialog that can't be cancelled; its button starts a view of a link and finishes the
        // activity.
        app.signingInfo = new SigningInfo();
        shadowOf(app.signingInfo).setSignatures(new Signature[] {new Signature("0102")});
        MainActivity main = main();

        Dialog refusal = shown("Ky App Eshte Modifikuar");
        assertFalse(shadowOf(refusal).isCancelable());
        tap(refusal, "Click Me!");
        assertEquals("https://m.me/arditshembull", shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void theStoragePermissionIsAskedAndARefusalOffersTheSettings() {
        MainActivity main = main();
        // The permission dialog's button starts TedPermissionActivity, which is built from that
        // intent so the permission request it makes can be read.
        tap(shown("Qe Te Mund Te Shfaqen Logot"), "Garanto Lejen");
        Intent ask = shadowOf(main).getNextStartedActivity();
        TedPermissionActivity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A denied answer, once the looper is idle, leads to a second dialog whose button opens
        // this app's details page in the system settings.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        tap(shown("Ju Lutem Lejoni Aksesin"), "Lejo Manualisht");
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.shikotv24_v5", settings.getDataString());
    }

    @Test
    public void theCountedAdPopUpCountsDownAndCloses() {
        // kohaadspop is an Integer, so main() stores it with putInt; with 5000, the pop-up has
        // closed after six seconds of idling.
        main("popsecaktive", "aktive", "kohaadspop", 5000);
        Dialog popup = shown("Klikoni Reklamen Ose Prisni");
        assertNotNull(popup);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(popup.isShowing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = main();
        // onKeyDown returning true means back is consumed; the activity finishes only after Po is
        // tapped in the confirm dialog.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(main.isFinishing());
        tap(shown("Jeni Te Sigurte"), "Po");
        assertTrue(main.isFinishing());
    }

    @Test
    public void theAboutMenuOpensTheAboutPage() {
        MainActivity main = main();
        // clickMenuItem returns true when the activity handles the about item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.about));
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
