/*
 * Builds a list dialog of storage names once, in the constructor, and reports a tapped row with
 * its index, path and model. show and dismiss act only on that one dialog.
 */
package com.dallavan.filemanagerv2.ui;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.dallavan.filemanagerv2.models.StorageModel;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.util.ArrayList;

/**
 * Lists the storages (0 internal, then the removable ones) and reports the one picked.
 */
public class StoragePickerDialog {

    public interface OnStorageSelected {
        void onSelected(int position, String path, StorageModel storage);
    }

    private final AlertDialog dialog;

    public StoragePickerDialog(Context context, final ArrayList<StorageModel> storages, final OnStorageSelected listener) {
        // Row i shows storages.get(i).name, so the index passed back picks the same entry from the
        // same list.
        String[] names = new String[storages.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = storages.get(i).name;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.choose_storage)
                .setItems(names, (d, which) -> listener.onSelected(which, storages.get(which).path, storages.get(which)))
                .create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
