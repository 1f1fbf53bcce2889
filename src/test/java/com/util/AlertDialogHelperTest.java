/*
 * Checks that AlertDialogHelper.showAlert shows a dialog on an activity with the given title and
 * message and a positive button labelled OK.
 */
package com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogHelperTest {

    @Test
    public void showAlertShowsTitleMessageAndOk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new AlertDialogHelper().showAlert(activity, "Gabim", "Nuk ka te dhena", false);

        // ShadowAlertDialog hands back the dialog just shown, so the helper need not return it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Gabim", shadowOf(dialog).getTitle().toString());
        assertEquals("Nuk ka te dhena", shadowOf(dialog).getMessage().toString());
        // The button label is checked as text, so a different label or no positive button fails
        // here.
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
