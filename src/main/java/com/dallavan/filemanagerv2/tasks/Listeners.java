/*
 * Holds the callback interface a file list uses to report row taps, long presses, icon taps,
 * messages and selection changes to its screen.
 */
package com.dallavan.filemanagerv2.tasks;

import android.widget.ImageView;

import com.dallavan.filemanagerv2.models.FileItem;

/**
 * Listener types shared by the screens.
 */
public class Listeners {

    /**
     * Row and selection events of a file list.
     */
    public interface ActionListener {
        void onItemChecked(FileItem item);

        void onItemLongClick(int position, FileItem item, ImageView iconView);

        void onIconClick(FileItem item, ImageView iconView, int position);

        void onMessage(String msg);

        void onSelectAllChanged(boolean checked);

        void onSelectionCountChanged(int selected);
    }
}
