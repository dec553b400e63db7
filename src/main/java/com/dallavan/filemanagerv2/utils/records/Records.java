/*
 * Shared storage for FavoritesManager and RecentManager. Each list is one JSON array string in
 * AppPreferences, read whole by load and written whole by save. toItems turns the paths into
 * FileItems and drops those no longer on disk without removing them from the stored list.
 */
package com.dallavan.filemanagerv2.utils.records;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.StorageUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists of paths kept as JSON arrays in the app preferences, so that they survive a restart.
 */
final class Records {

    static ArrayList<String> load(String key) {
        ArrayList<String> paths = new ArrayList<>();
        try {
            // A missing key reads as "[]", which is an empty list.
            JSONArray array = new JSONArray(AppPreferences.getInstance().getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                paths.add(array.getString(i));
            }
        } catch (JSONException e) {
            // an unreadable list counts as empty
        }
        return paths;
    }

    static void save(String key, List<String> paths) {
        AppPreferences.getInstance().putString(key, new JSONArray(paths).toString());
    }

    /**
     * Items for the paths that still exist, in list order.
     */
    static ArrayList<FileItem> toItems(List<String> paths) {
        ArrayList<FileItem> items = new ArrayList<>();
        for (String path : paths) {
            File file = new File(path);
            if (file.exists()) {
                // The removable-volume check needs a Context, which is taken from AppPreferences,
                // and it runs again for every path.
                items.add(new FileItem(file, StorageUtils.isOnSdCard(AppPreferences.getInstance().getContext(), path)));
            }
        }
        return items;
    }

    /**
     * Replaces oldPath in the list under key by the item's path, keeping its place.
     */
    static void replace(String key, String oldPath, FileItem item) {
        ArrayList<String> paths = load(key);
        // Only the first occurrence is replaced, and nothing is written when oldPath is absent.
        int index = paths.indexOf(oldPath);
        if (index >= 0) {
            paths.set(index, item.getPath());
            save(key, paths);
        }
    }
}
