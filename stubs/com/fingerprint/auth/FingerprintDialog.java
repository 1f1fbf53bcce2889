// Stand-in for the fingerprint dialog of com.fingerprint.auth (not served here): an alert dialog
// that listens to the fingerprint sensor while shown and reports to a callback.
package com.fingerprint.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

@SuppressWarnings("deprecation")
public class FingerprintDialog {
    private final Activity activity;
    private String title;
    private boolean cancelable = true;
    private int maxAttempts = 3;
    private int delay;
    private String positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private String negativeText;
    private DialogInterface.OnClickListener negativeListener;
    private FingerprintHelper.Callback callback;
    private CancellationSignal cancellation;
    private int failures;

    public FingerprintDialog(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    /** Failed reads allowed before the callback gets onError. */
    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    /** Milliseconds between a successful read and closing the dialog. */
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
    }

    public void setCallback(FingerprintHelper.Callback callback) {
        this.callback = callback;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage("Touch the fingerprint sensor.")
                .setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        final AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                stopListening();
            }
        });
        dialog.show();

        FingerprintManager manager = FingerprintHelper.manager(activity);
        if (manager == null) {
            return;
        }
        failures = 0;
        cancellation = new CancellationSignal();
        try {
            manager.authenticate(null, cancellation, 0, new FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    cancellation = null;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if (callback != null) {
                                callback.onAuthenticated();
                            }
                        }
                    }, delay);
                }

                @Override
                public void onAuthenticationFailed() {
                    failures++;
                    if (callback != null) {
                        callback.onFailed();
                    }
                    if (failures >= maxAttempts) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                }

                @Override
                public void onAuthenticationError(int errorCode, CharSequence message) {
                    // Our own cancel (dialog closed) is not an error.
                    if (cancellation == null || cancellation.isCanceled()) {
                        return;
                    }
                    cancellation = null;
                    dialog.dismiss();
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }, null);
        } catch (RuntimeException e) {
            cancellation = null;
            if (callback != null) {
                callback.onError();
            }
        }
    }

    private void stopListening() {
        if (cancellation != null) {
            cancellation.cancel();
            cancellation = null;
        }
    }
}
