/*
 * Runs an update check off the main thread while a progress dialog that cannot be dismissed is
 * shown. The background step downloads the server version through Refresh. When that version
 * differs numerically from the one in Preferences, it also downloads and stores the ringtone and
 * wallpaper lists. The UI step then compares the versions again and saves the new one; on a
 * RingtoneList it rebuilds the drawer and shows the first category. If the versions match, it
 * shows an alert instead. Refresh reports progress through myPublish, which feeds the dialog.
 */
package com.valtelor.process;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.Utility.Utils;
import com.database.DBHelper;
import com.preferences.Preferences;
import com.refresh.Refresh;
import com.dalridex.R;
import com.dalridex.RingtoneList;

public class CallWS extends AsyncTask<Void, Integer, Void> {

    Activity activity;
    /**
     * Set in doInBackground and read in onPostExecute. AsyncTask runs those two in order, so the
     * value is visible in onPostExecute.
     */
    String curVersion;
    ProgressDialog mProgressDialog;
    /**
     * Written by myPublish on the background thread and read on the UI thread when the dialog is
     * updated.
     */
    String msgForProgress;

    Refresh refresh;
    DBHelper dbHelper;


    public CallWS(Activity activity) {
        this.activity = activity;
        refresh = new Refresh(this.activity);

        dbHelper = new DBHelper(this.activity);

        msgForProgress = activity.getString(R.string.Checking_List);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread with the latest message, and uses only the first published value.
        mProgressDialog.setMessage(msgForProgress);
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The determinate 0 to 100 bar cannot be cancelled, so it stays until onPostExecute
        // dismisses it.
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(msgForProgress);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {

        curVersion = refresh.getJsonData(this,
                "https://cdn.ringtones.example/AndroidApps/Ringtone/raw/Cartoon/cur_version.txt", 1);

        // Comparing as doubles makes "2" and "2.0" equal. A version that cannot be parsed throws
        // NumberFormatException, and that skips both list downloads.
        try {

            // Refresh the lists only when the server version differs from the stored one
            if (Double.parseDouble(Preferences.getVersion(activity)) != Double.parseDouble(curVersion)) {

                // The ringtone list is stored before the wallpaper list, and both finish before
                // onPostExecute runs.
                refresh.storeRingtoneList(refresh.getJsonData(this,
                        "https://cdn.ringtones.example/AndroidApps/Ringtone/WS/Cartoon_Ringtone_List.txt", 2));
                refresh.storeWallpaperList(refresh.getJsonData(this,
                        "https://cdn.ringtones.example/AndroidApps/Ringtone/WS/Common_HD_Wall_URL_List.txt", 3));

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
            // The new version is saved only here, after both lists were stored in the background.
            // A version that is not a number was skipped there, and is skipped here too.
            try {
                if (Double.parseDouble(Preferences.getVersion(activity)) != Double.parseDouble(curVersion)) {

                    // The version is saved before the screen refresh, so a later run compares
                    // against it and finds no update.
                    Preferences.saveVersion(activity, curVersion);

                    // Only a RingtoneList screen is refreshed: its drawer is rebuilt from the
                    // stored categories, and the alphabetically first category is displayed with 0
                    // as the second argument.
                    if (activity instanceof RingtoneList) {
                        ((RingtoneList) activity).setNavDrawerItems();
                        ((RingtoneList) activity).displayView(dbHelper.getFirstCategory(), 0);
                    }
                } else {
                    Utils.showAlertOK(activity, "Version Alert", activity.getString(R.string.NoUpdatesAvailable));
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    // Updates the progress message and value from the background work
    public void myPublish(int value, String msg) {
        // The message is set before publishProgress, so onProgressUpdate shows it together with
        // the matching value.
        msgForProgress = msg;
        publishProgress(value);
    }

}
