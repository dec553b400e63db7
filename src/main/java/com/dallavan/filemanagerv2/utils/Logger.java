/*
 * Thin static wrappers over android.util.Log. The one-argument forms use the fixed tag and the
 * two-argument forms take the caller's tag. Every variant logs at debug level except info (Log.i)
 * and print (Log.v).
 */
package com.dallavan.filemanagerv2.utils;

import android.util.Log;

/**
 * Debug logging. The screens call it under several names, each kept as a one-line method.
 */
public class Logger {
    private static final String TAG = "FileManager";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debugTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void print(String msg) {
        Log.v(TAG, msg);
    }
}
