package org.quavavo.nl.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The app's saved settings, kept as ints in SharedPreferences.
 */
public class PrefManager {

    private static final String PREF_NAME = "org.quavavo.nl.settings";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** Keys never saved read as the dialog's first settings: size 20, black text, codes 0. */
    public int getInt(String key) {
        return pref.getInt(key, key.equals("TXT_SIZE") ? 20 : key.equals("TXT_COLOR") ? Color.BLACK : 0);
    }

    public void putInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }
}
