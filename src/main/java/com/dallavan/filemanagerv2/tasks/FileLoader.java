/*
 * Collects file items for a shortcut or a name search on a background thread and hands them,
 * filtered and sorted, to one Callback. Favourites come from FavoritesManager and the recycle bin
 * is listed one level deep. Every other code walks each root recursively and keeps the items whose
 * type matches. Each folder entered during the walk is published as progress and reaches
 * Callback.onProgress on the main thread. Once collecting is done, the query filter runs over
 * every source, then FolderLoadTask.sort applies the stored sort code.
 */
package com.dallavan.filemanagerv2.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.FileTypes;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.dallavan.filemanagerv2.utils.records.FavoritesManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the files of a shortcut, or searches under folders by name, off the main thread. The
 * shortcut codes are 0 images, 1 audio, 2 videos, 3 APKs, 4 archives, 5 documents (found under
 * the given storage roots), 6 favourites and 8 the recycle bin; -1 searches under the roots.
 * Hidden entries (name starting with ".") and the recycle bin are not walked.
 */
public class FileLoader extends AsyncTask<Void, String, ArrayList<FileItem>> {

    /**
     * The one callback of folder, shortcut and search loads.
     */
    public interface Callback<T> {
        /**
         * Work in progress; reason is the folder being read and item is null.
         */
        default void onProgress(FileItem item, String reason) {
        }

        /**
         * FileLoader and FolderLoadTask call this on the main thread with the finished list, and
         * not at all once the task has been cancelled.
         */
        void onComplete(T result);
    }

    private final Context context;
    private final List<String> roots;
    private final int shortcut;
    private final String query;
    private final Callback<ArrayList<FileItem>> callback;
    /**
     * Path of the recycle bin, read once when the task is made; it is both the folder that
     * shortcut 8 lists and the one path that walk skips.
     */
    private final String binPath = FileActionTask.getSafeFolderPath();

    /**
     * A non-null query keeps only the items whose name contains it, ignoring case.
     */
    public FileLoader(Context context, List<String> roots, int shortcut, String query, Callback<ArrayList<FileItem>> callback) {
        this.context = context;
        this.roots = roots;
        this.shortcut = shortcut;
        // Lowered once with Locale.ROOT so it matches the names lowered the same way in
        // doInBackground; e.g. query "Pic" becomes "pic" and keeps "MyPicture.png".
        this.query = query == null ? null : query.toLowerCase(Locale.ROOT);
        this.callback = callback;
    }

    @Override
    protected ArrayList<FileItem> doInBackground(Void... voids) {
        ArrayList<FileItem> found = new ArrayList<>();
        // Favourites and recycle bin entries skip the type test of isInShortcut; only the query
        // filter below applies to them.
        if (shortcut == 6) {
            found.addAll(FavoritesManager.getAll());
        } else if (shortcut == 8) {
            // Only the bin's direct entries are listed, each marked as not on the SD card; a
            // missing or unreadable bin gives null and so an empty list.
            File[] files = StorageUtils.listFiles(new File(binPath));
            for (int i = 0; files != null && i < files.length; i++) {
                found.add(new FileItem(files[i], false));
            }
        } else {
            for (String root : roots) {
                // Whether a root is on the SD card is worked out once per root and passed to every
                // item under it.
                walk(new File(root), StorageUtils.isOnSdCard(context, root), found);
            }
        }
        // Filtering after collecting lets one pass serve all three sources; with a null query
        // every item is kept.
        ArrayList<FileItem> items = new ArrayList<>();
        for (FileItem item : found) {
            if (query == null || item.getName().toLowerCase(Locale.ROOT).contains(query)) {
                items.add(item);
            }
        }
        FolderLoadTask.sort(items, AppPreferences.getInstance().getInt(FolderLoadTask.PREF_SORT_TYPE, 0));
        return items;
    }

    private void walk(File dir, boolean onSdCard, ArrayList<FileItem> found) {
        // Stops at a null listing (not a folder, or unreadable) or at a cancelled task, so after a
        // cancel each pending recursion returns at once; cancel is only noticed when a folder is
        // entered.
        File[] files = StorageUtils.listFiles(dir);
        if (files == null || isCancelled()) {
            return;
        }
        // Reported before the children are read, so the path shown is the folder now being walked.
        publishProgress(dir.getAbsolutePath());
        for (File file : files) {
            // A hidden folder is skipped along with its whole subtree, and the recycle bin is
            // never walked here.
            if (file.getName().startsWith(".") || file.getAbsolutePath().equals(binPath)) {
                continue;
            }
            FileItem item = new FileItem(file, onSdCard);
            if (isInShortcut(item.getType())) {
                found.add(item);
            }
            // Folders are descended into whether or not they matched, so a search (-1) keeps both
            // a folder and its content.
            if (file.isDirectory()) {
                walk(file, onSdCard, found);
            }
        }
    }

    private boolean isInShortcut(int type) {
        // Maps a shortcut code to type codes of FileTypes; any code outside -1 to 5 keeps nothing.
        switch (shortcut) {
            case -1:
                return true;
            case 0:
                return type == FileTypes.IMAGE;
            case 1:
                return type == FileTypes.AUDIO;
            case 2:
                return type == FileTypes.VIDEO;
            case 3:
                return type == FileTypes.APK;
            case 4:
                return type == FileTypes.ARCHIVE;
            case 5:
                return type == FileTypes.PDF || type == FileTypes.WORD || type == FileTypes.EXCEL
                        || type == FileTypes.POWERPOINT || type == FileTypes.TEXT;
            default:
                return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... folders) {
        // Only one folder is published per call, so only the first argument is read.
        callback.onProgress(null, folders[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> items) {
        callback.onComplete(items);
    }
}
