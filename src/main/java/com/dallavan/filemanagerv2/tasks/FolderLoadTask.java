/*
 * Loads one folder on a background thread and hands the sorted items to the listener set with
 * setOnLoadedListener. That listener has to be set before the task finishes, because onPostExecute
 * calls it. The static sort is shared with FileLoader, so both kinds of list are ordered the same
 * way from the stored preference.
 */
package com.dallavan.filemanagerv2.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.FileTypes;
import com.dallavan.filemanagerv2.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists one folder off the main thread, sorted by the sort code stored under PREF_SORT_TYPE, and
 * hands a new list to the listener. A cancelled task hands nothing.
 */
public class FolderLoadTask extends AsyncTask<Void, Void, ArrayList<FileItem>> {
    /**
     * Preference holding the sort code every list load applies: 0 name A-Z, 1 name Z-A, 2 date
     * newest, 3 date oldest, 4 size largest, 5 size smallest, 6 type.
     */
    public static final String PREF_SORT_TYPE = "PREFERENCE_SORT_TYPE";

    private final Context context;
    private final String path;
    /**
     * When true, plain files are dropped and only subfolders are listed.
     */
    private boolean foldersOnly = false;
    private FileLoader.Callback<ArrayList<FileItem>> listener;

    public FolderLoadTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public FolderLoadTask setOnLoadedListener(FileLoader.Callback<ArrayList<FileItem>> listener) {
        this.listener = listener;
        return this;
    }

    public FolderLoadTask setFoldersOnly(boolean foldersOnly) {
        this.foldersOnly = foldersOnly;
        return this;
    }

    @Override
    protected ArrayList<FileItem> doInBackground(Void... voids) {
        ArrayList<FileItem> items = new ArrayList<>();
        File[] files = StorageUtils.listFiles(new File(path));
        // Computed once for the folder and given to every item, since all entries share its
        // volume.
        boolean onSdCard = StorageUtils.isOnSdCard(context, path);
        // A missing or unreadable folder gives null, and so an empty list that is still passed
        // through sort.
        if (files != null) {
            for (File file : files) {
                if (!foldersOnly || file.isDirectory()) {
                    items.add(new FileItem(file, onSdCard));
                }
            }
        }
        // Sort code 0 (name A-Z) applies when no preference is stored.
        sort(items, AppPreferences.getInstance().getInt(PREF_SORT_TYPE, 0));
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<FileItem> items) {
        listener.onComplete(items);
    }

    /**
     * Sorts by a sort code (see PREF_SORT_TYPE). Folders always come first, and items that tie
     * are ordered by name.
     */
    public static void sort(ArrayList<FileItem> items, final int sortType) {
        // Folders before files is decided first, so no sort code can mix them; e.g. with code 4 a
        // small folder still comes before a large file.
        Collections.sort(items, (a, b) -> {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            int result;
            switch (sortType) {
                case 1:
                    // The arguments are swapped for descending order; the same swap gives newest
                    // first (2) and largest first (4).
                    result = b.getName().compareToIgnoreCase(a.getName());
                    break;
                case 2:
                    result = Long.compare(b.getLastModified(), a.getLastModified());
                    break;
                case 3:
                    result = Long.compare(a.getLastModified(), b.getLastModified());
                    break;
                case 4:
                    result = Long.compare(b.getSize(), a.getSize());
                    break;
                case 5:
                    result = Long.compare(a.getSize(), b.getSize());
                    break;
                case 6:
                    // Extensions are compared as lower-case strings, so "b.jpg" comes before
                    // "a.png", and files with no extension ("") come first.
                    result = FileTypes.getExtension(a.getName()).compareTo(FileTypes.getExtension(b.getName()));
                    break;
                default:
                    // Code 0 and unknown codes leave the order to the name tie-break, which gives
                    // A-Z.
                    result = 0;
            }
            // Ties, such as two files of equal size, fall back to name A-Z ignoring case, whatever
            // the sort code.
            return result != 0 ? result : a.getName().compareToIgnoreCase(b.getName());
        });
    }
}
