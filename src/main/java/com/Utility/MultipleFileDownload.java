/*
 * Downloads each ringtone in a list, one after another, on a background thread behind a horizontal
 * progress dialog that the user cannot dismiss. onPreExecute builds the dialog on the UI thread.
 * doInBackground fetches each file from Common_Url_Ringtone_raw plus the item's type folder and
 * raw file name. onProgressUpdate and onPostExecute refresh and close the dialog. Below API 29,
 * files go to an APP_FOLDER_NAME folder at the root of external storage. From API 29 on, they are
 * inserted through MediaStore under Music, and names that Utils reports as present are skipped. On
 * success, the context, which must be a RingtoneList, shows the first category and a toast.
 */
package com.Utility;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.database.DBHelper;
import com.pojo.RingtoneDetails;
import com.dalridex.R;
import com.dalridex.RingtoneList;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Objects;

public class MultipleFileDownload extends AsyncTask<String, String, Boolean> {

    private ProgressDialog prgDialog;
    /**
     * Holds the caller's list without copying it; doInBackground reads it by index and
     * onProgressUpdate reads its size.
     */
    private ArrayList<RingtoneDetails> ringtoneItems;
    Context context;
    DBHelper dbHelper;
    /**
     * Holds the 1-based number of the file in progress. It is written on the background thread and
     * read in onProgressUpdate for the "n of total" message.
     */
    int loopCount = 0;

    public MultipleFileDownload(Context context, ArrayList<RingtoneDetails> ringtoneItems) {
        this.context = context;
        // Created here so onPostExecute can look up the first category after a successful batch.
        dbHelper = new DBHelper(context);

        this.ringtoneItems = ringtoneItems;
        loopCount = 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Create a progressbar
        prgDialog = new ProgressDialog(context);
        prgDialog.setTitle(R.string.app_name);
        // Set ProgressBar Message
        prgDialog.setMessage(context.getString(R.string.downloading_file));
        prgDialog.setIndeterminate(false);
        // Set Maximum Progress
        prgDialog.setMax(100);
        // Set Progress Dialog Style Horizontal
        prgDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Because the dialog cannot be cancelled, it stays up until onPostExecute dismisses it.
        prgDialog.setCancelable(false);
        // Show ProgressBar
        prgDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... f_url) {

        // Any exception ends the whole batch and returns false. Files written before it stay on
        // disk, and no completion toast appears. The file being written has its streams closed
        // and, from API 29 on, its MediaStore entry deleted, so a later run downloads it again.
        InputStream input = null;
        OutputStream out = null;
        Uri uri = null;
        try {

            int fileNo = 0;

            while (fileNo < ringtoneItems.size()) {
                // For example, while index 2 downloads, the message reads "3 of" the list size.
                loopCount = fileNo + 1;
                // Get Download URL
                URL url = new URL(AppConst.Common_Url_Ringtone_raw+ringtoneItems.get(fileNo).getType()+"/"+ringtoneItems.get(fileNo).getRawfileName());

                // Open Connection
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // Get File Length
                int lenghtOfFile = conexion.getContentLength();


                // Input Stream
                input = new BufferedInputStream(url.openStream(), 10 * 1024);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // Output File Name and Length
                    File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.APP_FOLDER_NAME);
                    // The .nomedia marker hides the folder from media scanning, and it is only
                    // created when the folder itself is being created.
                    File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AppConst.APP_FOLDER_NAME,".nomedia");


                    if (!folder.exists()) {
                        folder.mkdir();
                        if (!file.exists()) {
                            try {
                                file.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Output stream - FileOutputStream
                    out = new FileOutputStream(folder + "/" + ringtoneItems.get(fileNo).getId() + Utils.getExt(ringtoneItems.get(fileNo).getRawfileName()));

                    // Buffer
                    byte data[] = new byte[1024];

                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Publish the progress
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                        // Write Buffer To File
                        out.write(data, 0, count);
                    }
                }else {
                    // A name that is already present is skipped without reading from input, unlike
                    // the branch below API 29.
                    if(!Utils.getFileExistanceStatus(context,ringtoneItems.get(fileNo).getId() + Utils.getExt(ringtoneItems.get(fileNo).getRawfileName()))) {
                        ContentResolver resolver = context.getContentResolver();

                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, ringtoneItems.get(fileNo).getId() + Utils.getExt(ringtoneItems.get(fileNo).getRawfileName()));
                        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MUSIC + File.separator + AppConst.APP_FOLDER_NAME);

                        // insert returns null when the entry cannot be created; requireNonNull
                        // turns that into an exception, which ends the batch below.
                        uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
                        out = resolver.openOutputStream(Objects.requireNonNull(uri));

                        // Buffer
                        byte data[] = new byte[1024];

                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Publish the progress
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                            // Write Buffer To File
                            out.write(data, 0, count);
                        }
                    }
                }

                // Flushing output
                if (out != null)
                    out.flush();

                // Closing streams
                if (out != null)
                    out.close();
                // Each pass opens a new input stream, so closing it here is needed before the next
                // file.
                input.close();
                // This file is whole, so a later failure keeps its entry.
                uri = null;

                fileNo++;
            }

            // Reached only after every item is written or skipped.
            return true;
        } catch (Exception e) {
            // Error Log
            Log.e("Error: ", String.valueOf(e.getMessage()));
            // Hands whichever streams were open when the error happened to Utils.close.
            Utils.close(out);
            Utils.close(input);
            if (uri != null) context.getContentResolver().delete(uri, null, null);
        }

        return false;
    }

    /**
     * Runs on the UI thread with the string passed to publishProgress, parsed back to the bar's
     * 0–100 value.
     */
    protected void onProgressUpdate(String... progress) {
        // Set progress percentage
        prgDialog.setProgress(Integer.parseInt(progress[0]));
        prgDialog.setMessage(context.getString(R.string.Downloading_file) + loopCount + " of " + ringtoneItems.size() + context.getString(R.string.PleaseWait));
    }

    @Override
    protected void onPostExecute(Boolean isDownloadDone) {
        // Dismiss the progress dialog after the file has been downloaded
        if (prgDialog != null) {
            prgDialog.dismiss();
        }

        prgDialog = null;
        // A false result closes the dialog and leaves the screen as it was, with only the log
        // entry.
        if (isDownloadDone) {
            // File Downloaded
            ((RingtoneList) this.context).displayView(dbHelper.getFirstCategory(), 0);
            Toast.makeText(context,R.string.DownloadCompleted, Toast.LENGTH_LONG).show();
        }
    }
}
