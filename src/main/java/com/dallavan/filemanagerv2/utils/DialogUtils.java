/*
 * Builds the app's small AlertDialogs: a plain message, file details, a rename field and a delete
 * confirmation. The details dialog composes its text and reuses showMessageDialog. Rename and
 * delete pass the user's answer to a listener only when the positive button is pressed; cancel
 * calls nothing.
 */
package com.dallavan.filemanagerv2.utils;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dallavan.filemanagerv2.models.FileItem;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;

public class DialogUtils {

    public interface RenameListener {
        /**
         * checked is always false: the dialog offers no overwrite.
         */
        void onRename(String newName, boolean checked);
    }

    public interface DeleteListener {
        void onConfirm(boolean isRecycleBinMode);
    }

    public static void showMessageDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Name, path, size (item count for a folder) and date of the item.
     */
    public static void showDetailsDialog(Context context, FileItem item) {
        File file = new File(item.getPath());
        String size;
        if (item.isDirectory()) {
            // A folder's size line counts only its direct entries, hidden ones included, and an
            // unreadable folder shows as 0 items.
            File[] children = StorageUtils.listFiles(file);
            size = StorageUtils.formatItemCount(context, children == null ? 0 : children.length);
        } else {
            size = Formatter.formatFileSize(context, item.getSize());
        }
        String message = context.getString(R.string.detail_name) + ": " + item.getName()
                + "\n" + context.getString(R.string.detail_path) + ": " + item.getPath()
                + "\n" + context.getString(R.string.detail_size) + ": " + size
                + "\n" + context.getString(R.string.detail_modified) + ": "
                + DateUtils.format(item.getLastModified(), "MMM dd, yyyy hh:mm a");
        showMessageDialog(context, context.getString(R.string.detail_title), message);
    }

    /**
     * A name field holding currentName with [0, selectionEnd) selected.
     */
    public static void showRenameDialog(Context context, RenameListener listener, String title, String currentName, int selectionEnd, FileItem item) {
        EditText nameView = new EditText(context);
        nameView.setSingleLine(true);
        nameView.setText(currentName);
        // selectionEnd must lie between 0 and the length of currentName, or setSelection throws;
        // e.g. "photo.jpg" with 5 selects "photo", so typing keeps the extension.
        nameView.setSelection(0, selectionEnd);
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(nameView)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> listener.onRename(nameView.getText().toString(), false))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Confirms a delete with a "move to recycle bin" option, checked at first. Inside the recycle
     * bin the option is hidden and the answer is false (delete for good).
     */
    public static void showDeleteDialog(Context context, String message, boolean inRecycleBin, DeleteListener listener) {
        CheckBox recycleView = new CheckBox(context);
        recycleView.setText(R.string.delete_to_recycle_bin);
        // Unchecked inside the recycle bin and never shown there, so isChecked stays false and
        // onConfirm gets false.
        recycleView.setChecked(!inRecycleBin);
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.action_delete)
                .setMessage(message)
                .setPositiveButton(R.string.action_delete, (dialog, which) -> listener.onConfirm(recycleView.isChecked()))
                .setNegativeButton(android.R.string.cancel, null);
        if (!inRecycleBin) {
            builder.setView(recycleView);
        }
        builder.show();
    }
}
