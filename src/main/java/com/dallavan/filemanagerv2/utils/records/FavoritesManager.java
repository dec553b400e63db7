/*
 * Keeps favourites as a list of paths under one preference key and loads and saves the whole list
 * on each change. The methods are synchronized on the class, so two changes cannot interleave
 * their load and save and lose one of them.
 */
package com.dallavan.filemanagerv2.utils.records;

import com.dallavan.filemanagerv2.models.FileItem;

import java.util.ArrayList;

/**
 * The user's favourite files, in the order they were added.
 */
public class FavoritesManager {
    private static final String KEY = "records_favorites";

    public static synchronized ArrayList<FileItem> getAll() {
        return Records.toItems(Records.load(KEY));
    }

    /**
     * The given items that are already favourites (the same instances).
     */
    public static synchronized ArrayList<FileItem> findExisting(ArrayList<FileItem> items) {
        ArrayList<String> paths = Records.load(KEY);
        ArrayList<FileItem> existing = new ArrayList<>();
        for (FileItem item : items) {
            // Matching is by path string only, using a linear search of the stored list.
            if (paths.contains(item.getPath())) {
                existing.add(item);
            }
        }
        return existing;
    }

    public static synchronized void addAll(ArrayList<FileItem> items) {
        ArrayList<String> paths = Records.load(KEY);
        for (FileItem item : items) {
            // Paths already present are skipped, so adding an item twice keeps one entry in its
            // first place.
            if (!paths.contains(item.getPath())) {
                paths.add(item.getPath());
            }
        }
        Records.save(KEY, paths);
    }

    public static synchronized void removeAll(ArrayList<FileItem> items) {
        ArrayList<String> paths = Records.load(KEY);
        for (FileItem item : items) {
            // Paths not in the list are ignored.
            paths.remove(item.getPath());
        }
        Records.save(KEY, paths);
    }

    /**
     * Moves the favourite at oldPath to the item's new path.
     */
    public static synchronized void updatePath(FileItem item, String oldPath) {
        Records.replace(KEY, oldPath, item);
    }
}
