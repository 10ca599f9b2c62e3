package org.quavavo.nl.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, kept as ints in SharedPreferences.
 */
public class PrefManager {

    private static final String PREF_NAME = "org.quavavo.nl.settings";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        return pref.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }
}
