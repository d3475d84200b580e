/*
 * Keeps a local SQLite copy of the ringtone and wallpaper lists and answers the app's queries over
 * it. Rows go in through insert and insertWall. The read methods group ringtones by Category and
 * wallpapers by Album, and each per-group list is sorted by ID. For ringtones, the per-category
 * methods also look on the device for a file named from the row's ID and raw file name, and use
 * the result to mark, list or delete downloaded items. On Android 10 and later they look through
 * MediaStore, and before that through a folder under external storage. Wallpaper rows are turned
 * into remote addresses instead of local files.
 */
package com.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.Utility.AppConst;
import com.Utility.Utils;
import com.model.Category;
import com.model.Wallpaper;
import com.pojo.RingtoneDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "Cartoon.db";
    public static final String TABLE_NAME_RING = "TableRingtoneList";
    public static final String TABLE_NAME_WALL = "TableWallList";

    /**
     * ID, Size, Type and RawFileName are used by both tables, and each table is created with its
     * own copy of these columns.
     */
    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_CATEGORY = "Category";
    public static final String COLUMN_RINGTONE_TITLE = "RingtoneTitle";
    public static final String COLUMN_SIZE = "Size";
    public static final String COLUMN_TYPE = "Type";
    public static final String COLUMN_RAW_FILE_NAME = "RawFileName";

    public static final String COLUMN_ALBUM = "Album";
    public static final String COLUMN_WALL_TITLE = "Title";

    /**
     * When an existing file was made with a lower version, opening it runs onUpgrade, which
     * discards both tables.
     */
    public static final int DATABASE_VERSION = 2;

    /**
     * SQLiteOpenHelper does not open or create the file here. That happens on the first
     * getReadableDatabase or getWritableDatabase call, and onCreate or onUpgrade run at that
     * point.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. ID is an integer primary key in both
     * tables, so it is the SQLite rowid and must be unique within each table. Every other column
     * is text, Size included.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // create ringtone table
        String query = "create table " + TABLE_NAME_RING + " (" + COLUMN_ID + " integer primary key, " + COLUMN_CATEGORY + " text, " + COLUMN_RINGTONE_TITLE + " text, "
                + COLUMN_SIZE + " text, " + COLUMN_TYPE + " text, " + COLUMN_RAW_FILE_NAME + " text)";

        db.execSQL(query);

        // create wallpaper table
        query = "create table " + TABLE_NAME_WALL + " (" + COLUMN_ID + " integer primary key, " + COLUMN_ALBUM + " text, " + COLUMN_WALL_TITLE + " text, "
                + COLUMN_SIZE + " text, " + COLUMN_TYPE + " text, " + COLUMN_RAW_FILE_NAME + " text)";

        db.execSQL(query);
    }

    /**
     * Any version change wipes both tables and rebuilds them empty, so the stored lists are lost
     * and must be inserted again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_RING);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_WALL);
        onCreate(db);
    }

    /**
     * Removes every row but keeps the table. Returns false when the table was already empty. The
     * name must be an existing table, because SQLite raises an error for any other name.
     */
    public boolean deleteTable(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
        int rowsAffected = db.delete(tableName, null, null);
        return rowsAffected > 0;
    }

    // Insert Data in DB
    public boolean insert(String id, String category, String ringtoneTitle, String size, String type, String rawFileName) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The string id goes into an integer primary key column. SQLite's integer affinity stores
        // a numeric string such as "7" as the integer 7, and getData(7) and the ID ordering rely
        // on that.
        contentValues.put(COLUMN_ID, id);
        contentValues.put(COLUMN_CATEGORY, category);
        contentValues.put(COLUMN_RINGTONE_TITLE, ringtoneTitle);
        contentValues.put(COLUMN_SIZE, size);
        contentValues.put(COLUMN_TYPE, type);
        contentValues.put(COLUMN_RAW_FILE_NAME, rawFileName);

        // SQLiteDatabase.insert returns -1 instead of throwing when a row cannot be added, for
        // example on a duplicate ID. That result is not read, so true comes back even when nothing
        // was inserted.
        db.insert(TABLE_NAME_RING, null, contentValues);

        return true;
    }

    // Insert Data in DB
    public boolean insertWall(String id, String album, String title, String size, String type, String rawFileName) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_ID, id);
        contentValues.put(COLUMN_ALBUM, album);
        contentValues.put(COLUMN_WALL_TITLE, title);
        contentValues.put(COLUMN_SIZE, size);
        contentValues.put(COLUMN_TYPE, type);
        contentValues.put(COLUMN_RAW_FILE_NAME, rawFileName);

        // Works the same as insert: on a duplicate ID the existing wallpaper row stays and true is
        // still returned.
        db.insert(TABLE_NAME_WALL, null, contentValues);

        return true;
    }

    // Get selected data
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // id is an int, so concatenating it only adds digits. The lowercase id matches the ID
        // column because SQLite identifiers are case-insensitive. The caller owns the returned
        // Cursor and must close it; an unknown id gives an empty cursor.
        return db.rawQuery("select * from " + TABLE_NAME_RING + " where id=" + id, null);
    }

    // Get selected data
    public Cursor getWallData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // The same lookup against the wallpaper table, and the caller closes the cursor.
        return db.rawQuery("select * from " + TABLE_NAME_WALL + " where id=" + id, null);
    }


    public int numberOfRows() {
        SQLiteDatabase db = getReadableDatabase();
        // queryNumEntries returns a long, which is cast to int here.
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME_RING);
    }

    public int numberOfRowsWall() {
        SQLiteDatabase db = getReadableDatabase();
        return (int) DatabaseUtils.queryNumEntries(db, TABLE_NAME_WALL);
    }


    /*
     * Getting the list of nav drawer items
     */
    public ArrayList<RingtoneDetails> getNavDrawerItems() {
        ArrayList<RingtoneDetails> navDrawerItems = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // distinct with ORDER BY gives each category once in ascending text order; for example,
        // rows in B, A, B yield A then B.
        Cursor cur = db.rawQuery("select distinct " + COLUMN_CATEGORY + " from " + TABLE_NAME_RING + " ORDER BY " + COLUMN_CATEGORY + " ASC", null);

        cur.moveToFirst();

        // On an empty result moveToFirst fails and isAfterLast is already true, so the loop does
        // not run and an empty list is returned.
        while (cur.isAfterLast() == false) {

            RingtoneDetails mNavDrawerItem = new RingtoneDetails();

            // Only the category is filled in, and every other RingtoneDetails field keeps its
            // default.
            mNavDrawerItem.setCategory(cur.getString(cur.getColumnIndex(COLUMN_CATEGORY)));
            navDrawerItems.add(mNavDrawerItem);

            cur.moveToNext();
        }
        cur.close();

        return navDrawerItems;
    }

    /*
     * Getting the list of nav drawer items
     */
    public ArrayList<Category> getNavDrawerItemsWall() {
        ArrayList<Category> navDrawerItems = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Same pattern as getNavDrawerItems, but over the distinct albums of the wallpaper table,
        // each wrapped in a Category that holds only its album.
        Cursor cur = db.rawQuery("select distinct " + COLUMN_ALBUM + " from " + TABLE_NAME_WALL + " ORDER BY " + COLUMN_ALBUM + " ASC", null);

        cur.moveToFirst();

        while (cur.isAfterLast() == false) {

            Category mNavDrawerItem = new Category();

            mNavDrawerItem.setAlbum(cur.getString(cur.getColumnIndex(COLUMN_ALBUM)));
            navDrawerItems.add(mNavDrawerItem);

            cur.moveToNext();
        }
        cur.close();

        return navDrawerItems;
    }

    /*
     * Getting the list of ringtone items
     */
    public ArrayList<RingtoneDetails> getRingtoneListItems(Activity activity, String categoryTitle) {

        ArrayList<RingtoneDetails> ringtoneList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // The category is bound as a ? argument, so the title text is matched literally. Rows come
        // back in ascending ID order.
        Cursor cur = db.rawQuery("select * from " + TABLE_NAME_RING + " where " + COLUMN_CATEGORY + " = ? ORDER BY " + COLUMN_ID + " ASC", new String[]{categoryTitle});

        cur.moveToFirst();

        while (cur.isAfterLast() == false) {

            RingtoneDetails mRingtoneDetails = new RingtoneDetails();

            mRingtoneDetails.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
            mRingtoneDetails.setCategory(cur.getString(cur.getColumnIndex(COLUMN_CATEGORY)));
            mRingtoneDetails.setRingtoneTitle(cur.getString(cur.getColumnIndex(COLUMN_RINGTONE_TITLE)));
            mRingtoneDetails.setSize(cur.getString(cur.getColumnIndex(COLUMN_SIZE)));
            mRingtoneDetails.setType(cur.getString(cur.getColumnIndex(COLUMN_TYPE)));
            mRingtoneDetails.setRawfileName(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)));


            // The downloaded state is found in one of two ways. On Android 10 and later the code
            // searches the MediaStore audio collection; on older versions it checks for the file
            // in external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] projection = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME
                };

                String selection = MediaStore.Audio.Media.DISPLAY_NAME + " =? ";
                // The expected name is the row's ID text followed by Utils.getExt of its raw file
                // name. It is compared with DISPLAY_NAME exactly, so only an audio entry with that
                // precise name counts.
                String[] selectionArgs = {cur.getString(cur.getColumnIndex(COLUMN_ID)) + Utils.getExt(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)))};

                Cursor cursor = activity.getContentResolver().query(allSongsUri, projection, selection, selectionArgs, null);

                // When the resolver returns null, neither flag is set here, and the item keeps
                // whatever defaults RingtoneDetails gives it.
                if (cursor != null) {
                    // One matching entry is enough to count as downloaded. played is set to false
                    // in both branches, so each rebuilt list starts with nothing marked played.
                    if (cursor.moveToFirst()) {
                        // Song Already exists.
                        mRingtoneDetails.setDownloaded(true);
                        mRingtoneDetails.setPlayed(false);

                    } else {
                        mRingtoneDetails.setDownloaded(false);
                        mRingtoneDetails.setPlayed(false);
                    }
                    cursor.close();
                }

            } else {
                // Same name as on Android 10 and later, placed in the APP_FOLDER_NAME folder
                // of external storage.
                String fileName = Environment.getExternalStorageDirectory().getPath()
                        + "/" + AppConst.APP_FOLDER_NAME + "/"
                        + cur.getString(cur.getColumnIndex(COLUMN_ID)) + Utils.getExt(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)));

                File file = new File(fileName);
                if (file.exists()) {
                    mRingtoneDetails.setDownloaded(true);
                    mRingtoneDetails.setPlayed(false);
                } else {
                    mRingtoneDetails.setDownloaded(false);
                    mRingtoneDetails.setPlayed(false);
                }
            }

            // Every row is added, whether downloaded or not; only the flags differ.
            ringtoneList.add(mRingtoneDetails);

            cur.moveToNext();
        }
        cur.close();

        return ringtoneList;
    }

    /*
     *  Delete All Songs from SD CARD
     */
    public void deleteAllRingtoneData(Activity activity, String categoryTitle) {

        // Only files on the device are removed. The category's rows stay in the table, so
        // getRingtoneListItems lists them again as not downloaded.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cur = db.rawQuery("select * from " + TABLE_NAME_RING + " where " + COLUMN_CATEGORY + " = ? ORDER BY " + COLUMN_ID + " ASC", new String[]{categoryTitle});

        cur.moveToFirst();

        while (cur.isAfterLast() == false) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String selection = MediaStore.Audio.Media.DISPLAY_NAME + " =? ";
                String[] selectionArgs = {cur.getString(cur.getColumnIndex(COLUMN_ID)) + Utils.getExt(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)))};

                // Deletes every MediaStore audio entry whose display name equals the derived name.
                // The count of removed entries is not used.
                activity.getContentResolver().delete(allSongsUri, selection, selectionArgs);

            } else {
                String fileName = Environment.getExternalStorageDirectory().getPath()
                        + "/" + AppConst.APP_FOLDER_NAME + "/"
                        + cur.getString(cur.getColumnIndex(COLUMN_ID)) + Utils.getExt(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)));

                File file = new File(fileName);
                if (file.exists()) {
                    // A missing file is skipped, and the boolean that delete returns is not
                    // checked.
                    file.delete();
                }
            }

            cur.moveToNext();
        }
        cur.close();
    }

    /*
     * Getting the list of ringtone items that are not downloaded yet
     */
    public ArrayList<RingtoneDetails> getAllRingtoneData(Activity activity, String categoryTitle) {
        ArrayList<RingtoneDetails> ringtoneList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        // Keeps only the category's rows that have no file on the device, using the same name rule
        // and platform checks as getRingtoneListItems.
        Cursor cur = db.rawQuery("select * from " + TABLE_NAME_RING + " where " + COLUMN_CATEGORY + " = ? ORDER BY " + COLUMN_ID + " ASC", new String[]{categoryTitle});

        cur.moveToFirst();

        while (cur.isAfterLast() == false) {

            // Created for every row, but filled and added only when the file is missing.
            RingtoneDetails mRingtoneDetails = new RingtoneDetails();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Uri allSongsUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] projection = {
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME
                };

                String selection = MediaStore.Audio.Media.DISPLAY_NAME + " =? ";
                String[] selectionArgs = {cur.getString(cur.getColumnIndex(COLUMN_ID)) + Utils.getExt(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)))};

                Cursor cursor = activity.getContentResolver().query(allSongsUri, projection, selection, selectionArgs, null);
                // Look for the song
                if (cursor != null) {
                    // A matching entry means the song is present, so the row is left out. The row
                    // is also left out when the resolver returns null, because this block is
                    // skipped.
                    if (!cursor.moveToFirst()) {
                        // Song doesn't exists.

                        mRingtoneDetails.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
                        mRingtoneDetails.setCategory(cur.getString(cur.getColumnIndex(COLUMN_CATEGORY)));
                        mRingtoneDetails.setRingtoneTitle(cur.getString(cur.getColumnIndex(COLUMN_RINGTONE_TITLE)));
                        mRingtoneDetails.setSize(cur.getString(cur.getColumnIndex(COLUMN_SIZE)));
                        mRingtoneDetails.setType(cur.getString(cur.getColumnIndex(COLUMN_TYPE)));
                        mRingtoneDetails.setRawfileName(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)));
                        mRingtoneDetails.setDownloaded(false);
                        mRingtoneDetails.setPlayed(false);

                        ringtoneList.add(mRingtoneDetails);
                    }
                    cursor.close();
                }

            } else {
                String fileName = Environment.getExternalStorageDirectory().getPath()
                        + "/" + AppConst.APP_FOLDER_NAME + "/"
                        + cur.getString(cur.getColumnIndex(COLUMN_ID)) + Utils.getExt(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)));

                File file = new File(fileName);
                // Rows whose file exists are dropped. Each item that is added has downloaded and
                // played set to false.
                if (!file.exists()) {

                    mRingtoneDetails.setId(cur.getInt(cur.getColumnIndex(COLUMN_ID)));
                    mRingtoneDetails.setCategory(cur.getString(cur.getColumnIndex(COLUMN_CATEGORY)));
                    mRingtoneDetails.setRingtoneTitle(cur.getString(cur.getColumnIndex(COLUMN_RINGTONE_TITLE)));
                    mRingtoneDetails.setSize(cur.getString(cur.getColumnIndex(COLUMN_SIZE)));
                    mRingtoneDetails.setType(cur.getString(cur.getColumnIndex(COLUMN_TYPE)));
                    mRingtoneDetails.setRawfileName(cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME)));
                    mRingtoneDetails.setDownloaded(false);
                    mRingtoneDetails.setPlayed(false);

                    ringtoneList.add(mRingtoneDetails);
                }
            }

            cur.moveToNext();
        }
        cur.close();

        return ringtoneList;
    }

    /*
     * Getting first category
     */
    public String getFirstCategory() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Runs the same sorted distinct query as getNavDrawerItems, so the result is the first
        // entry of that list.
        Cursor cur = db.rawQuery("select distinct " + COLUMN_CATEGORY + " from " + TABLE_NAME_RING + " ORDER BY " + COLUMN_CATEGORY + " ASC", null);

        // The cursor is closed on both paths, and an empty table gives an empty string.
        if (cur.moveToFirst()) {
            String category = cur.getString(cur.getColumnIndex(COLUMN_CATEGORY));
            cur.close();
            return category;
        } else {
            cur.close();
            return "";
        }
    }

    /*
     * Getting first album
     */
    public String getFirstAlbum() {
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the alphabetically first album, or an empty string when the wallpaper table has
        // no rows.
        Cursor cur = db.rawQuery("select distinct " + COLUMN_ALBUM + " from " + TABLE_NAME_WALL + " ORDER BY " + COLUMN_ALBUM + " ASC", null);

        if (cur.moveToFirst()) {
            String album = cur.getString(cur.getColumnIndex(COLUMN_ALBUM));
            cur.close();
            return album;
        } else {
            cur.close();
            return "";
        }
    }

    /*
     * Getting the selectedAlbumTitle
     * Builds the wallpaper URLs of the selected album
     */
    public List<Wallpaper> getSelectedAlbumData(String selectedAlbumTitle) {

        List<Wallpaper> itemList = new ArrayList<>();
        String fullPath;

        SQLiteDatabase db = this.getReadableDatabase();
        // Returns the wallpapers of one album in ascending ID order, with the album bound as an
        // argument.
        Cursor cur = db.rawQuery("select * from " + TABLE_NAME_WALL + " where " + COLUMN_ALBUM + " = ? ORDER BY " + COLUMN_ID + " ASC", new String[]{selectedAlbumTitle});
        cur.moveToFirst();

        while (cur.isAfterLast() == false) {

            // Each address is a fixed remote base, then the Type column, a slash and the
            // RawFileName column. For example, Type Nature and RawFileName a.jpg end the address
            // with Nature/a.jpg. Nothing is downloaded here.
            fullPath = "https://cdn.ringtones.example/AndroidApps/Ringtone/Wallpapers/" + cur.getString(cur.getColumnIndex(COLUMN_TYPE)) + "/" + cur.getString(cur.getColumnIndex(COLUMN_RAW_FILE_NAME));

            // Only the address comes from the row; the other Wallpaper constructor arguments are
            // the same fixed values for every item.
            itemList.add(new Wallpaper("AAAAA", fullPath, 100, 100));

            cur.moveToNext();
        }
        cur.close();

        return itemList;
    }

}
