/*
 * Wraps a list dialog of sort choices from R.array.sort_options and turns a tapped row into one of
 * seven Listener calls. setup builds the dialog and must run before show, which otherwise has no
 * dialog to show. The dismiss listener also runs after a choice, because tapping a list item
 * closes the dialog, as well as on back or an outside touch.
 */
package com.dallavan.filemanagerv2.ui.dialogs;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.fileManager.masterFileExplorer.esFileApp.R;

/**
 * The sort dialog. Option n (first to seventh) is sort code n - 1: name A-Z, name Z-A, date
 * newest, date oldest, size largest, size smallest, type.
 */
public class MoreOptionsDialog {

    public interface Listener {
        void onFirstOptionSelected();

        void onSecondOptionSelected();

        void onThirdOptionSelected();

        void onFourthOptionSelected();

        void onFifthOptionSelected();

        void onSixthOptionSelected();

        void onSeventhOptionSelected();

        /**
         * Runs on every close, after any option call.
         */
        default void onDialogDismissed() {
        }
    }

    private final Context context;
    private final Listener listener;
    private AlertDialog dialog;

    public MoreOptionsDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setup() {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.sort)
                .setItems(R.array.sort_options, (d, which) -> onOptionSelected(which))
                .setOnDismissListener(d -> listener.onDialogDismissed())
                .create();
    }

    /**
     * which is the row index; rows 0 to 5 map one to one, and any higher index goes to the seventh
     * option.
     */
    private void onOptionSelected(int which) {
        switch (which) {
            case 0:
                listener.onFirstOptionSelected();
                break;
            case 1:
                listener.onSecondOptionSelected();
                break;
            case 2:
                listener.onThirdOptionSelected();
                break;
            case 3:
                listener.onFourthOptionSelected();
                break;
            case 4:
                listener.onFifthOptionSelected();
                break;
            case 5:
                listener.onSixthOptionSelected();
                break;
            default:
                listener.onSeventhOptionSelected();
                break;
        }
    }

    public void show() {
        dialog.show();
    }
}
