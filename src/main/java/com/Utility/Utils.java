/*
 * Static helpers with no shared state. The MediaStore methods match audio rows by DISPLAY_NAME
 * through a bound selection argument. Both network checks go through getActiveNetwork. The
 * multi-choice dialog gathers the checked ringtones and hands them to a MultipleFileDownload task.
 */
package com.Utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalridex.R;
import com.pojo.RingtoneDetails;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Helpers the screens share: file names, MediaStore look-ups, the network state and dialogs.
 */
public class Utils {

    /**
     * The extension of a file name with its dot, ".mp3" for "song.mp3"; "" when it has none.
     */
    public static String getExt(String fileName) {
        // Only the last dot counts, so "tune.v2.mp3" gives ".mp3". A name ending in a dot gives
        // ".", and a dot anywhere in the string, even before a slash, would be taken.
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot);
    }

    /**
     * Whether MediaStore's audio collection holds a file under this display name.
     */
    public static boolean getFileExistanceStatus(Context context, String displayName) {
        // The query can return null, as the tests' NoCursorMediaStore does, and that reads as no
        // file.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DISPLAY_NAME + " =? ",
                new String[]{displayName}, null);
        if (cursor == null) {
            return false;
        }
        // moveToFirst is true when at least one row matched, so several rows with the name still
        // just count as present.
        boolean exists = cursor.moveToFirst();
        cursor.close();
        return exists;
    }

    /**
     * Deletes MediaStore's audio rows of this display name and returns how many went.
     */
    public static int deleteCrupFileFromContentProvider(Context context, String displayName) {
        // Removes every row with that name, duplicates included; returns 0 when none match.
        return context.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DISPLAY_NAME + " =? ", new String[]{displayName});
    }

    /**
     * Closes a stream that may be null or cut off mid-download; what closing throws is only logged.
     */
    public static void close(Closeable stream) {
        try {
            if (stream != null) stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * True whenever some network is active, even one not yet connected; isDataConnectionAvailable
     * also needs isConnected.
     */
    public static boolean isNetworkAvailable(Context context) {
        return getActiveNetwork(context) != null;
    }

    public static boolean isDataConnectionAvailable(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        return networkInfo != null && networkInfo.isConnected();
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which both checks treat as
        // unavailable.
        return connectivityManager.getActiveNetworkInfo();
    }

    public static void showAlertOK(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener makes OK simply close the dialog.
        builder.setPositiveButton(R.string.ok, null);
        builder.show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Lists the items' titles, all checked; the positive button downloads the checked ones.
     */
    public static void showPopUpFrDwnLoadSelectedMultipleFiles(final Activity activity, final ArrayList<RingtoneDetails> ringtoneItems) {
        String[] titles = new String[ringtoneItems.size()];
        // Every item starts checked, so by default all are downloaded. The array is shared by both
        // listeners and updated as boxes change.
        final boolean[] checked = new boolean[ringtoneItems.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = ringtoneItems.get(i).getRingtoneTitle();
            checked[i] = true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.action_download_all_files);
        builder.setMultiChoiceItems(titles, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked items are gathered in list order; with every box cleared the task still
                // starts, with an empty list.
                ArrayList<RingtoneDetails> checkedItems = new ArrayList<>();
                for (int i = 0; i < checked.length; i++) {
                    if (checked[i]) {
                        checkedItems.add(ringtoneItems.get(i));
                    }
                }
                new MultipleFileDownload(activity, checkedItems).execute();
            }
        });
        // NO closes the dialog without starting a download.
        builder.setNegativeButton(R.string.NO, null);
        builder.show();
    }
}
