/*
 * Stores a grid column count, a gallery name and a category list in one private SharedPreferences
 * file. Each setter opens a fresh editor, writes one key and commits it synchronously, so the
 * value is on disk when the setter returns. Categories are stored as a single Gson JSON array
 * string. Reading them back gives a mutable list sorted by title without regard to case.
 */
package com.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.Utility.AppConst;
import com.google.gson.Gson;
import com.model.Category;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrefManager {
    private static final String TAG = PrefManager.class.getSimpleName();

    // Shared Preferences
    SharedPreferences pref;

    /**
     * Reassigned by every setter, so no setter depends on edits left over from an earlier call.
     */
    SharedPreferences.Editor editor;
    Context _context;

    // Shared Pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREF_NAME = "AwesomeWallpapers";

    private static final String KEY_NO_OF_COLUMNS = "no_of_columns";
    private static final String KEY_GALLERY_NAME = "gallery_name";
    private static final String KEY_GOOGLE_USERNAME = "google_username";
    private static final String KEY_ALBUMS = "albums";


    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    public int getNoOfGridColumns() {
        // Returns 2 until setNoOfGridColumns has stored a value.
        return pref.getInt(KEY_NO_OF_COLUMNS, 2);
    }

    public void setNoOfGridColumns(int cols) {
        editor = pref.edit();
        editor.putInt(KEY_NO_OF_COLUMNS, cols);
        editor.commit();
    }

    public String getGalleryName() {
        // Until a name is stored, the default is the app folder name from AppConst.
        return pref.getString(KEY_GALLERY_NAME, AppConst.APP_FOLDER_NAME);
    }

    public void setGalleryName(String name) {
        editor = pref.edit();
        editor.putString(KEY_GALLERY_NAME, name);
        editor.commit();
    }


    public void storeCategories(List<Category> albums) {
        editor = pref.edit();

        Gson gson = new Gson();
        String json = gson.toJson(albums);

        // Logs the whole serialized list at debug level on every save.
        Log.d(TAG, "Albums: " + json);

        editor.putString(KEY_ALBUMS, json);
        editor.commit();
    }

    public List<Category> getCategories() {
        List<Category> albums = new ArrayList<>();

        // An absent key returns null rather than an empty list, so callers can tell "never stored"
        // apart from "stored empty".
        if (pref.contains(KEY_ALBUMS)) {
            String json = pref.getString(KEY_ALBUMS, null);
            Gson gson = new Gson();
            Category[] albumsArry = gson.fromJson(json, Category[].class);

            albums = Arrays.asList(albumsArry);
            // Arrays.asList is a fixed-size view of the array; copying it into an ArrayList lets
            // callers add or remove entries.
            albums = new ArrayList<Category>(albums);
            Collections.sort(albums, new Comparator<Category>() {
                public int compare(Category v1, Category v2) {
                    // Ignores case, so the titles "beach" and "Animals" come back as "Animals",
                    // "beach".
                    return v1.getTitle().compareToIgnoreCase(v2.getTitle());
                }
            });
        } else
            return null;

        return albums;
    }


    public class CustomComparator implements Comparator<Category> {
        @Override
        public int compare(Category o1, Category o2) {
            // Compares raw character codes, so unlike getCategories, "Zoo" sorts before "apple".
            return o1.getTitle().compareTo(o2.getTitle());
        }
    }
}
