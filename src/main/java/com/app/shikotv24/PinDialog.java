package com.app.shikotv24;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fingerprint.auth.FingerprintDialog;
import com.fingerprint.auth.FingerprintHelper;
import com.shikotv24_v5.R;

import io.vov.vitamio.utils.Log;

public class PinDialog
{
    public static void authenticate(final Context context, final String pin)
    {
        Log.e("ADULTTABELA", "AKTIVEEEEEE");
        boolean fingerPrintActive = FingerprintHelper.isAvailable(context);

        FingerprintDialog dialogue = new FingerprintDialog((Activity)context);

        dialogue.setTitle("Verifikoni");
        dialogue.setCancelable(false);
        dialogue.setMaxAttempts(3);
        dialogue.setDelay(100);

        dialogue.setPositiveButton("Vendos PIN", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showPinDialog(context, pin);
            }
        });

        dialogue.setNegativeButton("Mbylle", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                ((Activity)context).finish();
            }
        });


               // Starting listener

                dialogue.setCallback(new FingerprintHelper.Callback() {
                    @Override
                    public void onAuthenticated() {
                        Toast.makeText(context, "Gishti u Njoh, Aksesi Lejohet!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(context, "FAILED Gishti Juaj Nuk Po Njihet! Provoje Fshije Sensorin Dhe Gishtin Dhe Provoje Serisht :)", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(context, "ERROR Dicka Ndodhi Gabim!", Toast.LENGTH_SHORT).show();
                    }
                });
                // Checking if fingerpint scanner available start dialog
                if (fingerPrintActive) {
                    dialogue.show();
                } else {
                    showPinDialog(context, pin);
                }
            }


    public static void showPinDialog(final Context context, final String pin)
    {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rrit_tabela);
        dialog.setCancelable(false);
        final EditText editText = (EditText) dialog.findViewById(R.id.editTextpwkanale);
        Button btn = (Button) dialog.findViewById(R.id.pwbutton);
        Button btnmbyll = (Button) dialog.findViewById(R.id.mbylleskamkod);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String entered = editText.getText().toString();
                if (entered.equals(pin)) {
                    editText.setText("");
                    Toast.makeText(context, "Fjalekalimi i Sakte, Aksesi Lejohet :)", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                Toast.makeText(context, "Fjalekalimi Gabim ! Kerkoni Nje Te Ri Ne Facebook Nese Nuk Ben Me i Vjetri :)", Toast.LENGTH_SHORT).show();
            }
        });

        btnmbyll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Activity)context).finish();
            }
        });

                int orientation = context.getResources().getConfiguration().orientation;
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                dialog.getWindow().setAttributes(layoutParams);
                dialog.show();
    }
}
