/*
 * Keeps one process-wide wrapper around a private SharedPreferences file; init replaces it and
 * getInstance returns it.
 */
package com.dallavan.filemanagerv2.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. The app calls init once at start; getInstance is null before that.
 */
public class AppPreferences {
    private static AppPreferences instance;
    private final Context context;
    private final SharedPreferences prefs;

    private AppPreferences(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("file_manager_prefs", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept rather than the caller's, so the single instance
        // outlives any one screen; a second init call replaces the instance.
        instance = new AppPreferences(context.getApplicationContext());
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    /**
     * The application context the preferences were opened with.
     */
    public Context getContext() {
        return context;
    }

    public void putBoolean(String key, boolean value) {
        // Each put opens its own editor and applies it: the new value can be read at once, and the
        // disk write happens in the background.
        prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
