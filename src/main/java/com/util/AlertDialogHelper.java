/*
 * Shows an alert dialog with a title, a message, an optional success or failure icon and one OK
 * button. On Lollipop and later it uses the Material light alert theme.
 */
package com.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.shikotv24_v5.R;

public class AlertDialogHelper {

    public void showAlert(Context ctx, String title, String content, Boolean isOk) {
        AlertDialog.Builder dialogBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialogBuilder = new AlertDialog.Builder(ctx, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            dialogBuilder = new AlertDialog.Builder(ctx);
        }
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(content);

        // A null isOk leaves the dialog without an icon; true shows the success drawable and false
        // shows the fail drawable.
        if (isOk != null) {
            if (isOk)
                dialogBuilder.setIcon(R.drawable.success);
            else
                dialogBuilder.setIcon(R.drawable.fail);
        }

        // The listener does nothing itself; pressing the button still dismisses the dialog, as
        // AlertDialog buttons do by default.
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        dialogBuilder.show();
    }
}
