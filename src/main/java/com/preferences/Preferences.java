/*
 * Static access to one private SharedPreferences file that holds the list version as a string.
 */
package com.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The version of the lists stored on the device. A version never saved reads as "0", so the
 * first refresh always loads the lists.
 */
public class Preferences {

    private static final String PREF_NAME = "RingtonePreferences";
    private static final String KEY_VERSION = "version";

    public static String getVersion(Context context) {
        return getPreferences(context).getString(KEY_VERSION, "0");
    }

    public static void saveVersion(Context context, String version) {
        // commit writes synchronously, so the value is stored before saveVersion returns.
        getPreferences(context).edit().putString(KEY_VERSION, version).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
