/*
 * Gives one shared helper, created on first use, for Android runtime permissions: check one
 * permission, request one, and handle a denial. RequestRuntimePermission asks for a single
 * permission under the caller's request code. After a denial, ShowRequestPermissionRationale does
 * one of two things. When the system says a rationale applies, it requests the fixed list from
 * GetPermissionList again. Otherwise it shows a dialog, built from Constants strings, that opens
 * the app's settings page. Get_PERMISSION_REQUEST_CODE returns ten codes, the same count as that
 * list.
 */
package com.Util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dalridex.R;

public class Utility {

    private static Utility instance;

    public static Utility Instance() {

        if (instance == null) {
            instance = new Utility();
        }
        return instance;
    }

    public void RequestRuntimePermission(final Activity context, String permission, int request_code) {
        // The grant result comes back to the activity's onRequestPermissionsResult under
        // request_code.
        ActivityCompat.requestPermissions(context, new String[]{permission}, request_code);
    }

    public boolean HasRuntimePermission(Context context, String permission) {
        // Runtime permissions apply from API 23 on; below it every permission is granted at
        // install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context,  permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

    public void ShowRequestPermissionRationale(final Activity context, String permission, int request_code) {
        // The system returns false both before the first request and after "don't ask again", so
        // those two cases reach the settings dialog.
        if (ActivityCompat.shouldShowRequestPermissionRationale(context, permission)) {
            // Request the full permission list again
            ActivityCompat.requestPermissions(context,
                    GetPermissionList(),
                    request_code);

        } else {
            // Permission not granted,  and open alert dialog and redirect to app settings to enable permission

            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            builder.setIcon(R.drawable.app_icon);
            builder.setTitle(Constants.Instance().SETTING_ALERT);
            builder.setMessage(Constants.Instance().PERMISSION_MESSAGE);
            builder.setPositiveButton(Constants.Instance().OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package:" URI naming this app makes the settings screen open on its
                    // details page.
                    Uri uri = Uri.fromParts("package", context.getApplication().getPackageName(), null);
                    intent.setData(uri);
                    // Settings reports no grant result, so the result arrives under code 115 and
                    // the permission must be checked again to learn its state.
                    context.startActivityForResult(intent, 115);
                }
            });
            builder.show();
        }
    }

    public int[] Get_PERMISSION_REQUEST_CODE(){
        // Builds a new array on each call, so a caller that edits it does not change what other
        // callers get.
        return new int[]{101, 102, 103, 104,105,106,107,108,109,110};
    }

    public String[] GetPermissionList() {
        return new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED,
                Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.MODIFY_AUDIO_SETTINGS,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
     }
}
