/*
 * Keeps recently opened files as a list of paths in the preferences, newest at index 0, and
 * rewrites the whole list on each change.
 */
package com.dallavan.filemanagerv2.utils.records;

import com.dallavan.filemanagerv2.models.FileItem;

import java.util.ArrayList;

/**
 * Files the user opened, the latest first.
 */
public class RecentManager {
    private static final String KEY = "records_recents";

    public static synchronized ArrayList<FileItem> getAll() {
        return Records.toItems(Records.load(KEY));
    }

    /**
     * Records an opened file, moving it to the front if it was already there.
     */
    public static synchronized void add(FileItem item) {
        ArrayList<String> paths = Records.load(KEY);
        // Removing first keeps each path once: [b, a] becomes [a, b] after a is opened again.
        paths.remove(item.getPath());
        paths.add(0, item.getPath());
        Records.save(KEY, paths);
    }

    public static synchronized void updatePath(FileItem item, String oldPath) {
        Records.replace(KEY, oldPath, item);
    }

    public static synchronized void clear() {
        Records.save(KEY, new ArrayList<String>());
    }
}
