/*
 * Sets up one screen's file RecyclerView and stands between its FileListAdapter and the screen.
 * The constructor picks the view, builds the adapter with this object as its item listener, and
 * chooses one column or FileListAdapter.SPAN_COUNT columns from the saved view mode. Item events
 * from the adapter and the scroll direction are passed on to the Listener. setListener must be
 * called before setItems, setViewMode or any item event, because those paths call the listener
 * directly. release detaches the adapter and drops the listener.
 */
package com.dallavan.filemanagerv2.utils.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * A screen's file list: its RecyclerView, the FileListAdapter and the layout manager, in rows or
 * in a grid as PREFERENCE_VIEW_MODE says (0 list, 1 grid).
 */
public class FileOperations implements FileListAdapter.ItemActionListener {

    /**
     * Told what happens on the list.
     */
    public interface Listener {
        void onItemFileClicked(FileItem item, ImageView icon, int position);

        void onItemMoreClicked(FileItem item, ImageView anchor, int position);

        /**
         * A long press started selecting; the item is already checked.
         */
        void onItemLongClicked(FileItem item);

        void onListScrolled(boolean down);

        void showStatusView();

        void hideStatusView();

        default void onLoadThumbnail(File file, int position, ImageView imageView) {
        }

        default void showToast(String message) {
        }

        default void onViewModeChanged(FileListAdapter.ViewMode mode) {
        }
    }

    private final RecyclerView recyclerView;
    private final FileListAdapter adapter;
    private final StaggeredGridLayoutManager layoutManager;
    /**
     * Only the scroll callback tolerates a null listener; the other forwarders call it directly.
     */
    private Listener listener;

    /**
     * The list is the storage screen's recycler_view when storageMode is set, else rv_file.
     */
    public FileOperations(Context context, View root, boolean storageMode, int shortcutType) {
        recyclerView = root.findViewById(storageMode ? R.id.recycler_view : R.id.rv_file);
        adapter = new FileListAdapter(context, new ArrayList<>(), false).setShortcutType(shortcutType).setItemListener(this);
        // A missing preference reads as 1, so the first launch shows the grid; only a stored value
        // equal to LIST's ordinal gives rows.
        boolean list = AppPreferences.getInstance().getInt("PREFERENCE_VIEW_MODE", 1) == FileListAdapter.ViewMode.LIST.ordinal();
        layoutManager = new StaggeredGridLayoutManager(list ? 1 : FileListAdapter.SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Only the direction is reported: dy > 0 means the user scrolled toward the end.
        // RecyclerView also calls onScrolled with dy 0 after a layout, and those calls are
        // ignored.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (listener != null && dy != 0) {
                    listener.onListScrolled(dy > 0);
                }
            }
        });
    }

    public FileOperations setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public FileListAdapter getAdapter() {
        return adapter;
    }

    public StaggeredGridLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public int getFirstVisiblePosition() {
        // StaggeredGridLayoutManager reports one first visible position per span, and the first
        // span's is taken, which in list mode is the only one. The value is
        // RecyclerView.NO_POSITION when nothing is shown.
        return layoutManager.findFirstVisibleItemPositions(null)[0];
    }

    /**
     * The listed files, without ad rows.
     */
    public ArrayList<FileItem> getItems() {
        return adapter.getVisibleFiles();
    }

    public void setItems(ArrayList<FileItem> items) {
        // On every call, showStatusView is called for an empty list and hideStatusView otherwise.
        adapter.setFiles(items);
        if (items.isEmpty()) {
            listener.showStatusView();
        } else {
            listener.hideStatusView();
        }
    }

    public ArrayList<FileItem> getSelectedItems() {
        return adapter.getSelectedFiles();
    }

    /**
     * Leaves selecting with nothing checked.
     */
    public void setSelecting(boolean selecting) {
        adapter.resetSelectionState();
    }

    public void setAllSelected(boolean selected) {
        adapter.setAllSelected(selected);
        // A full data change makes every row rebind to show the new checked state.
        adapter.notifyDataSetChanged();
    }

    public void clearSelection() {
        adapter.resetSelectionState();
    }

    public FileListAdapter.SelectionState getSelectionState() {
        return adapter.getSelectionState();
    }

    /**
     * Switches between rows and a grid of FileListAdapter.SPAN_COUNT columns.
     */
    public void setViewMode(FileListAdapter.ViewMode mode) {
        // The span count changes first, and the adapter is then set again so that every row is
        // rebound with the layout for the new mode.
        layoutManager.setSpanCount(mode == FileListAdapter.ViewMode.LIST ? 1 : FileListAdapter.SPAN_COUNT);
        adapter.setViewMode(mode);
        recyclerView.setAdapter(adapter);
        listener.onViewModeChanged(mode);
    }

    public void release() {
        // Detaching the adapter lets the RecyclerView drop its views. Because the listener is
        // nulled, this object is not usable afterwards: the forwarders need the listener.
        recyclerView.setAdapter(null);
        listener = null;
    }

    @Override
    public void onItemClicked(int pos, FileItem fileItem, ImageView imageView) {
        listener.onItemFileClicked(fileItem, imageView, pos);
    }

    @Override
    public void onMoreClicked(int pos, FileItem fileItem, ImageView imageView) {
        listener.onItemMoreClicked(fileItem, imageView, pos);
    }

    /**
     * The adapter reports the start of a selection, and the screen receives it as a long click.
     */
    @Override
    public void onSelectStart(int pos, FileItem fileItem) {
        listener.onItemLongClicked(fileItem);
    }
}
