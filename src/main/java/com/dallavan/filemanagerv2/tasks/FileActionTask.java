/*
 * Walks the item list on a background thread, publishing each name before handling it and
 * collecting the names that fail. Recycling, permanent deletion and restore keep
 * RecycleBinManager's record of bin path to original path in step with the files. A recycle adds a
 * record only once the file is in the bin, and a delete or restore drops it only after success.
 * onPostExecute reports one outcome, then always calls onDeleteRestoreTaskFinished.
 */
package com.dallavan.filemanagerv2.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.FileUtils;
import com.dallavan.filemanagerv2.utils.records.RecycleBinManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes items off the main thread. Mode 0 moves them into the recycle bin and records where
 * they came from, mode 1 deletes them for good, mode 2 moves recycled items back to their
 * original path. action is the action code the listener gets back (19 delete, 21 restore).
 */
public class FileActionTask extends AsyncTask<Void, String, Void> {

    /**
     * Outcome of a delete, recycle or restore. All callbacks run on the main thread.
     */
    public interface Listener {
        /**
         * The task has ended; itemCount items were processed.
         */
        void onDeleteRestoreTaskFinished(int mode, int itemCount);

        void onSuccessDeleteRestoreAllFiles(int mode, int itemCount, int action);

        /**
         * failedNames: the names that failed, one a line.
         */
        void onTaskFailed(int failedCount, String failedNames, int action);

        void onTaskProgress(int mode, String name, int action);
    }

    private final Context context;
    private final ArrayList<FileItem> items;
    private final int mode;
    private final int action;
    private final ArrayList<String> failed = new ArrayList<>();
    /**
     * Not final because setListener may swap it; it must be non-null before progress or results
     * arrive, since both are sent to it without a check.
     */
    private Listener listener;
    private CopyMoveTask.Listener progressListener;
    /**
     * Set by recycle when a move across volumes would not fit; it is never reset, so one shortfall
     * decides the final report.
     */
    private boolean noSpace = false;

    public FileActionTask(Activity activity, ArrayList<FileItem> items, int mode, int action, Listener listener) {
        this.context = activity;
        this.items = items;
        this.mode = mode;
        this.action = action;
        this.listener = listener;
    }

    public FileActionTask setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Told (onNotEnoughSpace) when an item from another volume does not fit into the recycle
     * bin; without it, such items are reported as failed.
     */
    public FileActionTask setProgressListener(CopyMoveTask.Listener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    /**
     * The recycle bin folder, in the app's folder of the primary storage.
     */
    public static String getSafeFolderPath() {
        // Built from the app context held by AppPreferences, so a static caller needs no context
        // of its own.
        return new File(AppPreferences.getInstance().getContext().getExternalFilesDir(null), "RecycleBin").getAbsolutePath();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (FileItem item : items) {
            publishProgress(item.getName());
            File file = new File(item.getPath());
            boolean done;
            // Any mode other than 0 and 2 falls through to permanent deletion.
            if (mode == 0) {
                done = recycle(file);
            } else if (mode == 2) {
                done = restore(file);
            } else {
                done = FileUtils.delete(context, file);
                if (done) {
                    // The record is dropped only after a successful delete, so a file that fails
                    // to delete keeps its original path on record.
                    RecycleBinManager.remove(file.getAbsolutePath());
                }
            }
            if (!done) {
                failed.add(item.getName());
            }
        }
        return null;
    }

    private boolean recycle(File file) {
        File bin = new File(getSafeFolderPath());
        // The result of mkdirs is not checked; it also returns false when the folder already
        // exists.
        bin.mkdirs();
        File target = new File(bin, file.getName());
        // A name already taken in the bin gets a prefix made of the current time in milliseconds
        // and an underscore, so a second a.txt does not replace the first.
        if (target.exists()) {
            target = new File(bin, System.currentTimeMillis() + "_" + file.getName());
        }
        // renameTo works only within one volume and needs no space, so the space check and the
        // copying move run only when it fails.
        if (!file.renameTo(target)) {
            if (FileUtils.getSize(file) > bin.getUsableSpace()) {
                noSpace = true;
                return false;
            }
            if (!FileUtils.move(context, file, target)) {
                return false;
            }
        }
        // The record maps the bin path to the original absolute path, which restore looks up
        // later.
        RecycleBinManager.add(target.getAbsolutePath(), file.getAbsolutePath());
        return true;
    }

    /**
     * Fails when the original path is unknown or taken by another file.
     */
    private boolean restore(File file) {
        String originalPath = RecycleBinManager.getOriginalPath(file.getAbsolutePath());
        // A restore never overwrites: when a file already exists at the original path, the item
        // fails and stays in the bin.
        if (originalPath == null || new File(originalPath).exists()) {
            return false;
        }
        File original = new File(originalPath);
        File parent = original.getParentFile();
        // A missing parent folder is created first; if that or the move fails, the record is kept.
        if ((!parent.exists() && !FileUtils.createDirectory(context, parent)) || !FileUtils.move(context, file, original)) {
            return false;
        }
        RecycleBinManager.remove(file.getAbsolutePath());
        return true;
    }

    @Override
    protected void onProgressUpdate(String... names) {
        listener.onTaskProgress(mode, names[0], action);
    }

    @Override
    protected void onPostExecute(Void result) {
        // Counts the items that did not fail; for example, 5 items with 2 failures report 3.
        int count = items.size() - failed.size();
        // Order decides the report: a space shortage comes first, but only when a progress
        // listener is set; then the failed-names message; otherwise success.
        if (noSpace && progressListener != null) {
            progressListener.onNotEnoughSpace(action);
        } else if (!failed.isEmpty()) {
            listener.onTaskFailed(failed.size(), TextUtils.join("\n", failed), action);
        } else {
            listener.onSuccessDeleteRestoreAllFiles(mode, count, action);
        }
        listener.onDeleteRestoreTaskFinished(mode, count);
    }
}
