/*
 * Wraps one private SharedPreferences file opened in the constructor; each read returns the given
 * default when the key is absent, and each save uses apply.
 */
package com.example.ClapClapToFindPhone.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings: the switches and the volume that MainActivity saves and MainData reads,
 * all in one SharedPreferences file.
 */
public class SharedPref {
    SharedPreferences preferences;

    public SharedPref(Context context) {
        preferences = context.getSharedPreferences("ClapClapToFindPhone", Context.MODE_PRIVATE);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk later, so a read right
        // after a save sees the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
