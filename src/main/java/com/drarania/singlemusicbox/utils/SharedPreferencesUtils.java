/*
 * Thin wrapper over one SharedPreferences file opened in private mode, with typed getters and
 * setters. Each setter applies its own single-key edit.
 */
package com.drarania.singlemusicbox.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's preferences; the one-argument constructor uses the app's own file.
 */
public class SharedPreferencesUtils {

    private static final String DEFAULT_NAME = "single_music_box";
    private SharedPreferences mPreferences;

    public SharedPreferencesUtils(Context context) {
        this(context, DEFAULT_NAME);
    }

    public SharedPreferencesUtils(Context context, String name) {
        // MODE_PRIVATE limits access to the file to this app.
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // the call sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
