/*
 * Works on a background thread in two passes over the same items. A check pass adds up the bytes
 * needed and collects name clashes. A work pass then copies or moves each item and records
 * failures by name. onPostExecute switches on the result code and calls exactly one outcome
 * callback, and onCopyMoveTaskFinished follows only on DONE. The fields subfolder, duplicates,
 * failed and count are written in the background and read only afterwards.
 */
package com.dallavan.filemanagerv2.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.FileUtils;
import com.dallavan.filemanagerv2.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Copies (action 17) or moves (action 18) items into a folder off the main thread. Before any
 * file is touched, the task stops with one of three refusals: a folder would go into itself (or
 * its subfolder), a name exists in the folder and overwrite is off (the caller re-runs the task
 * with the whole list and overwrite on), or the folder's volume lacks the space.
 */
public class CopyMoveTask extends AsyncTask<Void, String, Integer> {
    /**
     * Result codes passed from doInBackground to onPostExecute; DONE covers partial failure as
     * well as full success.
     */
    private static final int DONE = 0;
    private static final int SUBFOLDER = 1;
    private static final int DUPLICATE = 2;
    private static final int NO_SPACE = 3;

    /**
     * Outcome of a copy or move. All callbacks run on the main thread.
     */
    public interface Listener {
        /**
         * The task has run to its end (not called after a refusal).
         */
        void onCopyMoveTaskFinished(int action);

        /**
         * names: the names that exist in the folder, one a line; files: the whole list to re-run.
         */
        void onAlertDuplicatedFileDialog(String names, ArrayList<FileItem> files, int action);

        /**
         * message: the names that failed, one a line.
         */
        void onAlertFailedFilesDialog(String message, int action);

        void onNotEnoughSpace(int action);

        /**
         * Kept for the screens that show this error; no task reports it.
         */
        default void onFolderTooLarge(int action) {
        }

        void onSubfolderError(FileItem folder, int action);

        /**
         * progress: "n/total name" of the item being processed.
         */
        void onUpdatePercentDone(String progress, int action);

        /**
         * Every item was copied or moved.
         */
        void onTaskSuccess(int count, int action);
    }

    private final Context context;
    private final ArrayList<FileItem> items;
    private final File destination;
    private final int action;
    private final boolean overwrite;
    private final Listener listener;
    /**
     * Holds names, not paths, so two failed items with the same name both appear in the message.
     */
    private final ArrayList<String> failed = new ArrayList<>();
    private FileItem subfolder;
    private String duplicates;
    private int count = 0;

    public CopyMoveTask(Context context, ArrayList<FileItem> items, String destPath, int action, boolean overwrite, Listener listener) {
        this.context = context;
        this.items = items;
        this.destination = new File(destPath);
        this.action = action;
        this.overwrite = overwrite;
        this.listener = listener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        String destPath = destination.getAbsolutePath();
        ArrayList<FileItem> clashes = new ArrayList<>();
        long needed = 0;
        boolean destOnSdCard = StorageUtils.isOnSdCard(context, destPath);
        for (FileItem item : items) {
            // The first folder that contains the destination stops the task before any clash or
            // space check; for example, copying /a into /a/b returns SUBFOLDER.
            if (item.isDirectory() && StorageUtils.isUnder(destPath, item.getPath())) {
                subfolder = item;
                return SUBFOLDER;
            }
            // Clashes are collected over the whole list so that the dialog can name them all at
            // once.
            if (new File(destination, item.getName()).exists()) {
                clashes.add(item);
            }
            // a move within one volume is a rename and needs no space
            if (action == 17 || StorageUtils.isOnSdCard(context, item.getPath()) != destOnSdCard) {
                needed += FileUtils.getSize(new File(item.getPath()));
            }
        }
        if (!overwrite && !clashes.isEmpty()) {
            duplicates = FileUtils.joinNames(clashes);
            return DUPLICATE;
        }
        // Usable space is read from the destination folder's volume; the sum includes items that
        // clash and would be overwritten.
        if (needed > destination.getUsableSpace()) {
            return NO_SPACE;
        }
        for (int i = 0; i < items.size(); i++) {
            FileItem item = items.get(i);
            // Example: the second of five items, named a.txt, publishes "2/5 a.txt".
            publishProgress((i + 1) + "/" + items.size() + " " + item.getName());
            File source = new File(item.getPath());
            File target = new File(destination, item.getName());
            // an item put back into its own folder is left as it is
            boolean done = target.equals(source)
                    || (action == 18 ? FileUtils.move(context, source, target) : FileUtils.copy(context, source, target));
            if (done) {
                count++;
            } else {
                failed.add(item.getName());
            }
        }
        return DONE;
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        listener.onUpdatePercentDone(progress[0], action);
    }

    @Override
    protected void onPostExecute(Integer result) {
        switch (result) {
            case SUBFOLDER:
                listener.onSubfolderError(subfolder, action);
                break;
            case DUPLICATE:
                listener.onAlertDuplicatedFileDialog(duplicates, items, action);
                break;
            case NO_SPACE:
                listener.onNotEnoughSpace(action);
                break;
            // Both the success and the failed-names outcomes are followed by
            // onCopyMoveTaskFinished, which the three refusal cases never reach.
            default:
                if (failed.isEmpty()) {
                    listener.onTaskSuccess(count, action);
                } else {
                    listener.onAlertFailedFilesDialog(TextUtils.join("\n", failed), action);
                }
                listener.onCopyMoveTaskFinished(action);
        }
    }
}
