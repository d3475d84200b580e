/*
 * getJsonData downloads a URL as text and reports progress to a CallWS. storeRingtoneList and
 * storeWallpaperList parse that text and rewrite the ring and wall tables through DBHelper. Each
 * store clears its table before inserting, so a new list replaces the old one rather than adding
 * to it, as RefreshTest checks.
 */
package com.refresh;

import android.app.Activity;

import com.dalridex.R;
import com.database.DBHelper;
import com.valtelor.process.CallWS;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the version file and the two lists from the content server and stores the lists. The
 * lists are JSON arrays of objects keyed by DBHelper's column names.
 */
public class Refresh {

    /**
     * The step count shown in the progress message, as in "2/3".
     */
    private static final int STEPS = 3;

    Activity activity;
    DBHelper dbHelper;

    public Refresh(Activity activity) {
        this.activity = activity;
        dbHelper = new DBHelper(activity);
    }

    /**
     * Returns the text at url, or "" when it can't be read, reporting the share read so far as
     * a percentage together with the step's number.
     */
    public String getJsonData(CallWS callWS, String url, int step) {
        // Built once per call from the step number, for example the Checking_List text followed by
        // "1/3".
        String msg = activity.getString(R.string.Checking_List) + " " + step + "/" + STEPS;
        try {
            URLConnection connection = new URL(url).openConnection();
            // getContentLength is -1 when the server sends no length; then no progress is
            // published at all.
            int length = connection.getContentLength();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            InputStream input = connection.getInputStream();
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                text.write(data, 0, count);
                if (length > 0) {
                    // Multiplying as a long before dividing keeps large sizes from overflowing an
                    // int. For example, 512 bytes of a 2048-byte file gives 51200 / 2048 = 25.
                    callWS.myPublish((int) (text.size() * 100L / length), msg);
                }
            }
            input.close();
            // Decoded as UTF-8 and trimmed, so a version file holding "1" and a newline reads as
            // "1".
            return text.toString("UTF-8").trim();
        } catch (IOException e) {
            e.printStackTrace();
            // "" on failure. Passing it to a store method makes the JSONArray parse throw, which
            // is caught before the table is cleared.
            return "";
        }
    }

    public void storeRingtoneList(String json) {
        try {
            // Parsing comes before deleteTable, so text that is not a JSON array leaves the stored
            // rows as they were.
            JSONArray list = new JSONArray(json);
            dbHelper.deleteTable(DBHelper.TABLE_NAME_RING);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // getString throws for a missing category, title, type or file name, ending the
                // loop with the table already cleared and the earlier rows inserted. optString
                // gives "" for a missing ID or size.
                dbHelper.insert(item.optString(DBHelper.COLUMN_ID), item.getString(DBHelper.COLUMN_CATEGORY),
                        item.getString(DBHelper.COLUMN_RINGTONE_TITLE), item.optString(DBHelper.COLUMN_SIZE),
                        item.getString(DBHelper.COLUMN_TYPE), item.getString(DBHelper.COLUMN_RAW_FILE_NAME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void storeWallpaperList(String json) {
        try {
            JSONArray list = new JSONArray(json);
            dbHelper.deleteTable(DBHelper.TABLE_NAME_WALL);
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                // Album, type and file name are required here; the ID, title and size fall back to
                // "".
                dbHelper.insertWall(item.optString(DBHelper.COLUMN_ID), item.getString(DBHelper.COLUMN_ALBUM),
                        item.optString(DBHelper.COLUMN_WALL_TITLE), item.optString(DBHelper.COLUMN_SIZE),
                        item.getString(DBHelper.COLUMN_TYPE), item.getString(DBHelper.COLUMN_RAW_FILE_NAME));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
