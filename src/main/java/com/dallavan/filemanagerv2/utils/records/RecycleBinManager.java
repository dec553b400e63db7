/*
 * Keeps a JSON object in the app preferences that maps each recycled path to the path the item had
 * before recycling. Every call loads the whole object, changes it and writes it back as a string.
 * The methods are synchronized on the class, so one load-change-save cycle cannot interleave with
 * another and drop its update.
 */
package com.dallavan.filemanagerv2.utils.records;

import com.dallavan.filemanagerv2.utils.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Where each item of the recycle bin came from: recycled path to original path.
 */
public class RecycleBinManager {
    private static final String KEY = "records_recycle_bin";

    /**
     * The original path of a recycled item, or null when it is not known.
     */
    public static synchronized String getOriginalPath(String recycledPath) {
        // optString with a null fallback gives null for a path that was never added.
        return load().optString(recycledPath, null);
    }

    public static synchronized void add(String recycledPath, String originalPath) {
        try {
            save(load().put(recycledPath, originalPath));
        } catch (JSONException e) {
            // put refuses only a null name
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void remove(String recycledPath) {
        JSONObject index = load();
        // The index is written back only when the path was present, so removing an unknown path
        // costs no write.
        if (index.remove(recycledPath) != null) {
            save(index);
        }
    }

    private static JSONObject load() {
        try {
            // A missing key reads as "{}", an empty index.
            return new JSONObject(AppPreferences.getInstance().getString(KEY, "{}"));
        } catch (JSONException e) {
            // an unreadable index counts as empty
            return new JSONObject();
        }
    }

    private static void save(JSONObject index) {
        AppPreferences.getInstance().putString(KEY, index.toString());
    }
}
