/*
 * Keeps the storage screen's current folder and its mode. Each loadStorage call sets both, updates
 * the path bar and asks BrowserFragment to load the folder. Search is a flag over the saved mode,
 * so getMode reports SEARCH while it is on and getPreviousMode reports the mode beneath, and
 * loadStorage always clears it. The PathNavigator is built lazily on the first storage-mode load
 * and then reused, so the listener set at that time is the one the crumbs report to.
 */
package com.dallavan.filemanagerv2.utils.list;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dallavan.filemanagerv2.activities.BrowserFragment;
import com.dallavan.filemanagerv2.models.StorageModel;
import com.dallavan.filemanagerv2.tasks.FileActionTask;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.dallavan.filemanagerv2.utils.file.PathNavigator;
import com.fileManager.masterFileExplorer.esFileApp.R;

/**
 * The folder the storage screen shows: loads it through the model, knows what kind of folder it
 * is (Mode) and drives the path bar.
 */
public class StorageController {

    public enum Mode {
        STORAGE,
        SEARCH,
        FAVOURITE,
        RECYCLE_BIN,
    }

    public interface Listener extends PathNavigator.Listener {
        void showPathBar(String path, String name);

        void hidePathBar();
    }

    private final FragmentActivity activity;
    private final BrowserFragment viewModel;
    private Listener listener;
    private String currentPath;
    private String storageName;
    private Mode mode = Mode.STORAGE;
    private boolean searchMode = false;
    private PathNavigator pathNavigator;

    public StorageController(FragmentActivity activity, BrowserFragment viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
    }

    public StorageController setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public void setCurrentPath(String path) {
        currentPath = path;
    }

    public Mode getMode() {
        return searchMode ? Mode.SEARCH : mode;
    }

    /**
     * The mode under a search.
     */
    public Mode getPreviousMode() {
        return mode;
    }

    public void setSearchMode(boolean on) {
        searchMode = on;
    }

    /**
     * The path bar of the storage screen.
     */
    public View getNavigationView() {
        return activity.findViewById(R.id.btn_type);
    }

    /**
     * Shows and loads path. The first load of a screen takes the storage's name (storageId) for
     * the title.
     */
    public void loadStorage(String path, boolean initial, String storageId, int storageType, Context context, int sortType) {
        if (initial) {
            // Matches the ids from StorageUtils.getStorages, such as "primary" or a volume folder
            // name. With no match, storageName keeps its earlier value, and non-initial loads
            // reuse it.
            for (StorageModel storage : viewModel.storages.getValue()) {
                if (storage.id.equals(storageId)) {
                    storageName = storage.name;
                }
            }
        }
        currentPath = path;
        searchMode = false;
        // The safe folder itself, and every folder under it, counts as the recycle bin, which
        // hides the path bar and skips the crumbs.
        mode = StorageUtils.isUnder(path, FileActionTask.getSafeFolderPath()) ? Mode.RECYCLE_BIN : Mode.STORAGE;
        if (mode == Mode.STORAGE) {
            if (pathNavigator == null) {
                // setListener must come before the first storage load, because the navigator takes
                // the listener as it is at this moment.
                pathNavigator = new PathNavigator(context, getNavigationView()).setListener(listener);
            }
            // When initial is set, the crumbs restart at path itself, so the first folder opened
            // becomes the crumb root; otherwise path is pushed, or the crumbs after it are
            // trimmed. Scroll position 0 is stored with it.
            pathNavigator.setPath(path, initial, path, storageName, context, 0);
            listener.showPathBar(path, storageName);
        } else {
            listener.hidePathBar();
        }
        // The folder is loaded after the bar is updated, whatever the mode.
        viewModel.loadFiles(path, null, true);
    }
}
