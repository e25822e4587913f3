/*
 * Runs one runtime permission request: onCreate reads the permission name from the launching
 * intent, onStart asks the system for it, and the result goes to PermissionUtil as 1 for granted
 * or 0 otherwise before the activity finishes.
 */
package com.fenlelio.gamesdk.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.fenlelio.gamesdk.common.utils.PermissionUtil;

public class PermissionsActivity extends Activity {

    private Activity activity;
    private String permission;
    private String message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        Intent intent = getIntent();
        permission = intent.getStringExtra("permission");
        message = intent.getStringExtra("message");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100101 matches the request code passed in onStart; results for any other code are
        // ignored and leave the activity open.
        if (requestCode == 100101) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PermissionUtil.requestPermissionCallBack(1);
            } else {
                PermissionUtil.requestPermissionCallBack(0);
            }
            activity.finish();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart follows onCreate, so permission is already read; the array holds one name, so
        // grantResults[0] is the answer for it.
        ActivityCompat.requestPermissions(this, new String[] { permission }, 100101);
    }
}
