// Stand-in for the Permissions library (not served by Maven Central): asks the platform for the
// permissions and hands the answer to the waiting PermissionHandler.
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

public class PermissionsActivity extends Activity {
    static final String EXTRA = "permissions";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(EXTRA), 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (results[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        finish();
        PermissionHandler handler = Permissions.pending;
        Permissions.pending = null;
        if (denied.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(getApplicationContext(), denied);
        }
    }
}
