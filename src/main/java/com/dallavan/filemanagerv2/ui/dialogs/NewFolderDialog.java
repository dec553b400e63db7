/*
 * Shows a one-line name field and, on OK, checks the trimmed name with StorageUtils.isInvalidName
 * before passing it with parentPath to the listener. setup must run before showDialog, because
 * setup creates the dialog that showDialog shows.
 */
package com.dallavan.filemanagerv2.ui.dialogs;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.fileManager.masterFileExplorer.esFileApp.R;

/**
 * Asks for the name of a new folder in parentPath.
 */
public class NewFolderDialog {

    public interface Listener {
        void onCreateFolder(String name, String parentPath);
    }

    private final Context context;
    private final Listener listener;
    private final String parentPath;
    private AlertDialog dialog;

    public NewFolderDialog(Context context, Listener listener, String parentPath) {
        this.context = context;
        this.listener = listener;
        this.parentPath = parentPath;
    }

    public void setup() {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setHint(R.string.folder_name_hint);
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.new_folder)
                .setView(input)
                .setPositiveButton(R.string.ok, (d, which) -> onNameEntered(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    private void onNameEntered(String name) {
        // An invalid name only shows a toast; the dialog has already closed on OK, so the user has
        // to open it again.
        if (StorageUtils.isInvalidName(name)) {
            Toast.makeText(context, context.getString(R.string.operation_unsuccessfully) + " "
                    + context.getString(R.string.please_use_a_different_name), Toast.LENGTH_SHORT).show();
        } else {
            listener.onCreateFolder(name, parentPath);
        }
    }

    public void showDialog() {
        dialog.show();
    }
}
