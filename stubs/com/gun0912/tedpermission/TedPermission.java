// Stand-in for TedPermission (gun0912, not served here): asks for runtime permissions with a
// rationale dialog first and a denied dialog after.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.provider.Settings;

import java.util.ArrayList;

/**
 * Asks for runtime permissions: check collects the ones not yet granted (none below Android M) and
 * reports onPermissionGranted at once when none are missing. Otherwise it shows the rationale
 * dialog first when there is a message and a running Activity, then starts TedPermissionActivity
 * with a ResultReceiver that hands back the denied list. onResult reports onPermissionGranted for
 * an empty list, or shows the denied dialog, with a settings button if asked, and reports
 * onPermissionDenied.
 */
public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private PermissionListener listener;
        private String[] permissions;
        private String rationaleMessage;
        private String deniedMessage;
        private String gotoSettingText = "Settings";
        private String rationaleConfirmText = "OK";
        private String deniedCloseText = "Close";
        private boolean gotoSettingButton;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /** Rationale message, shown before asking. */
        public Builder setRationaleMessage(String message) {
            this.rationaleMessage = message;
            return this;
        }

        /** Denied message, shown after a refusal. */
        public Builder setDeniedMessage(String message) {
            this.deniedMessage = message;
            return this;
        }

        /** Text of the button that opens the app's settings. */
        public Builder setGotoSettingButtonText(String text) {
            this.gotoSettingText = text;
            return this;
        }

        /** Text of the rationale dialog's confirm button. */
        public Builder setRationaleConfirmText(String text) {
            this.rationaleConfirmText = text;
            return this;
        }

        /** Text of the denied dialog's close button. */
        public Builder setDeniedCloseButtonText(String text) {
            this.deniedCloseText = text;
            return this;
        }

        /** Whether the denied dialog offers the button that opens the app's settings. */
        public Builder setGotoSettingButton(boolean show) {
            this.gotoSettingButton = show;
            return this;
        }

        public void check() {
            final ArrayList<String> missing = new ArrayList<>();
            if (permissions != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (String permission : permissions) {
                    if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
            if (missing.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            if (rationaleMessage == null || !canShowDialog()) {
                request(missing);
                return;
            }
            new AlertDialog.Builder(context)
                    .setMessage(rationaleMessage)
                    .setCancelable(false)
                    .setPositiveButton(rationaleConfirmText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(missing);
                        }
                    })
                    .show();
        }

        private void request(ArrayList<String> missing) {
            ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    ArrayList<String> denied = resultData == null ? null
                            : resultData.getStringArrayList(TedPermissionActivity.EXTRA_DENIED);
                    onResult(denied == null ? new ArrayList<String>() : denied);
                }
            };
            Intent intent = new Intent(context, TedPermissionActivity.class);
            intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, missing.toArray(new String[0]));
            intent.putExtra(TedPermissionActivity.EXTRA_RECEIVER, receiver);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        private void onResult(ArrayList<String> denied) {
            if (denied.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            if (deniedMessage != null && canShowDialog()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setMessage(deniedMessage)
                        .setCancelable(false)
                        .setNegativeButton(deniedCloseText, null);
                if (gotoSettingButton) {
                    builder.setPositiveButton(gotoSettingText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:" + context.getPackageName()));
                            if (!(context instanceof Activity)) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            context.startActivity(intent);
                        }
                    });
                }
                builder.show();
            }
            if (listener != null) {
                listener.onPermissionDenied(denied);
            }
        }

        private boolean canShowDialog() {
            return context instanceof Activity && !((Activity) context).isFinishing();
        }
    }
}
