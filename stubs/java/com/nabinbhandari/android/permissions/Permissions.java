// Stand-in for the Permissions library (not served by Maven Central): answers at once when every
// permission is held, otherwise asks the platform through PermissionsActivity.
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class Permissions {

    static PermissionHandler pending;

    public static void check(Context context, String[] permissions, String rationale, Options options, PermissionHandler handler) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                pending = handler;
                context.startActivity(new Intent(context, PermissionsActivity.class)
                        .putExtra(PermissionsActivity.EXTRA, permissions)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
        }
        handler.onGranted();
    }

    public static class Options {
        public Options setSettingsDialogTitle(String title) {
            return this;
        }

        public Options setRationaleDialogTitle(String title) {
            return this;
        }
    }
}
