/*
 * Holds the state the browsing screens share: the storages, the history of opened folders, the
 * listed files, the selection, the action in progress and the search. Screens write the current
 * path and read results through LiveData fields, while a Listener, set by the open screen, is told
 * to show or hide select mode, reload, or close. Only one load runs at a time: each load, listing
 * or search cancels the previous task, and every result passes through deliver(), which posts it
 * to files and, for a shortcut list, caches it. refreshData() must run before any shortcut load or
 * search, because getRoots() reads the storages it fills.
 */
package com.dallavan.filemanagerv2.activities;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.models.ShortcutItem;
import com.dallavan.filemanagerv2.models.StorageModel;
import com.dallavan.filemanagerv2.tasks.CopyMoveTask;
import com.dallavan.filemanagerv2.tasks.FileLoader;
import com.dallavan.filemanagerv2.tasks.FolderLoadTask;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.dallavan.filemanagerv2.utils.file.PathNavigator;
import com.dallavan.filemanagerv2.utils.records.RecentManager;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The model the screens share, created once by HomeActivity: the storages, the open folder and
 * its history, the listed files, the selection, the action in progress and the search.
 */
public class BrowserFragment {

    /**
     * Told by the model what the open screen shows.
     */
    public interface Listener {
        void showSelectMode();

        void hideSelectMode();

        /**
         * Back at the first folder: the screen closes.
         */
        void onExit();

        /**
         * Back one folder: the screen reloads the current one.
         */
        void onReturnToParent();

        void resetSearch();

        void onModeChanged(int action);

        default void showCopyMoveMode(String title) {
        }

        default void showLoading() {
        }

        default void hideLoading() {
        }

        default void onGridViewSelected() {
        }

        default void onListViewSelected() {
        }
    }

    /**
     * The destination chooser (ChoosePathFragment), told of Back while it is open.
     */
    public interface BrowserCallback {
        void onNavigateBack(boolean isBack);

        void onRefreshRequested();
    }

    /**
     * Indexed by the shortcut position passed to setShortcutPosition, so the order here must match
     * the order of the shortcut entries, from 0 for images to 8 for the recycle bin.
     */
    private static final int[] SHORTCUT_TITLES = {R.string.shortcut_images, R.string.shortcut_audio,
            R.string.shortcut_videos, R.string.shortcut_apps, R.string.shortcut_archives,
            R.string.shortcut_documents, R.string.favorites, R.string.recent_files, R.string.recycle_bin};

    public final MutableLiveData<String> currentPath = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<FileItem>> files = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<FileItem>> selectedItems = new MutableLiveData<>(new ArrayList<>());
    public final MutableLiveData<Boolean> selectMode = new MutableLiveData<>(false);
    public final MutableLiveData<ArrayList<StorageModel>> storages = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<FileItem>> recentFiles = new MutableLiveData<>();
    public final MutableLiveData<ShortcutItem> shortcutItem = new MutableLiveData<>();

    /**
     * Starts as 16, the "no action" code listed at setAction, and resetState() puts it back to 16.
     */
    public int currentAction = 16;
    public final ArrayList<FileItem> pendingItems = new ArrayList<>();
    public int scrollIndex = 0;
    /**
     * The history size when the search started; navigateBack ends the search once the history
     * shrinks back to this size.
     */
    public int historyLimit = 0;
    public boolean searching = false;
    public boolean allSelected = false;
    public boolean renameDisabled = false;
    public boolean creatingFolder = false;
    public String folderName;
    public int shortcutType = -1;
    /**
     * The complete last result of a shortcut list, kept unfiltered, so a filter or a sort can be
     * applied again without reloading.
     */
    public ArrayList<FileItem> cachedItems;
    public String internalPath;
    public String externalPath;
    public boolean hasExternalPath = false;

    private final Context context;
    private final ArrayList<PathNavigator.PathEntry> history = new ArrayList<>();
    private Listener listener;
    private BrowserCallback choosePathCallback;
    private boolean choosingPath = false;
    private boolean pasteMode = false;
    private boolean needReload = false;
    private int screen = 0;
    private int savedPosition = 0;
    private String query = "";
    private String searchRoot;
    private String extension = "";
    private String loadedPath;
    private AsyncTask<Void, ?, ArrayList<FileItem>> loadTask;

    public BrowserFragment(Context context) {
        // Keeps the application context, so this long-lived model holds no reference to an
        // activity that may be destroyed.
        this.context = context.getApplicationContext();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * 0 home, 1 storage, 2 shortcut list.
     */
    public void setScreen(int screen) {
        this.screen = screen;
        // A reload asked for while another screen was open is done only when the home screen comes
        // back, and the flag is cleared first so it runs once.
        if (screen == 0 && needReload) {
            needReload = false;
            refreshData();
        }
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    /**
     * Re-reads what the home screen shows: the storages and the recent files.
     */
    public void refreshData() {
        ArrayList<StorageModel> list = StorageUtils.getStorages(context);
        // Assumes the storage list has at least one entry: the first is taken as internal and the
        // second, if present, as external.
        internalPath = list.get(0).path;
        hasExternalPath = list.size() > 1;
        externalPath = hasExternalPath ? list.get(1).path : null;
        storages.setValue(list);
        recentFiles.setValue(RecentManager.getAll());
    }

    /**
     * Starts browsing a storage at its root with a fresh history.
     */
    public void openStorage(StorageModel storage) {
        resetState();
        openPath(storage.path);
    }

    /**
     * Starts a shortcut list (DetailFragment2) and loads it.
     */
    public void setShortcutPosition(int position) {
        resetState();
        screen = 2;
        shortcutType = position;
        cachedItems = null;
        extension = "";
        shortcutItem.setValue(new ShortcutItem(context.getString(SHORTCUT_TITLES[position])));
        // A null callback means the result reaches the screen only through the files LiveData.
        loadFiles(null, true);
    }

    private void resetState() {
        // Cancels first, so a load still running for the previous folder or list cannot post its
        // result after the state is cleared.
        cancelLoading();
        history.clear();
        loadedPath = null;
        files.setValue(null);
        searching = false;
        query = "";
        historyLimit = 0;
        scrollIndex = 0;
        savedPosition = 0;
        currentAction = 16;
        clearSelection();
        clearSelectedItems();
    }

    /**
     * Opens path: a new folder is pushed on the history, a folder already in it (the current one,
     * or one back) drops the entries after it.
     */
    public void openPath(String path) {
        // The scroll row is reset to 0 only when PathNavigator.open returns true; otherwise the
        // row saved by navigateBack stays for the next listing.
        if (PathNavigator.open(history, path, savedPosition)) {
            savedPosition = 0;
        }
        currentPath.setValue(path);
    }

    /**
     * Toolbar back and Back: leaves select mode first, then a search on the folder or list it
     * started in, then goes back one folder, and closes the screen from its first folder.
     */
    public void navigateBack() {
        if (Boolean.TRUE.equals(selectMode.getValue())) {
            clearSelection();
            return;
        }
        // Example: a search starts with 3 folders in the history, so historyLimit is 3; opening a
        // result pushes a 4th, and Back pops it; the next Back finds size 3 <= 3 and ends the
        // search instead of leaving the folder.
        if (searching && history.size() <= historyLimit) {
            closeSearch();
            listener.resetSearch();
            refreshList();
            return;
        }
        if (history.size() > 1) {
            // Removing the last entry exposes the parent folder, and the removed entry's position
            // becomes the row the reloaded parent scrolls to.
            savedPosition = history.remove(history.size() - 1).position;
            currentPath.setValue(history.get(history.size() - 1).path);
            listener.onReturnToParent();
        } else {
            // With only one entry left, Back leaves the screen instead of emptying the history.
            listener.onExit();
        }
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes the navigation state.
     */
    public List<PathNavigator.PathEntry> getHistory() {
        return history;
    }

    /**
     * Remembers the first visible row of the folder being left.
     */
    public void savePosition(int firstVisible) {
        savedPosition = firstVisible;
    }

    /**
     * Where the next listing scrolls to: 0 after a step forward, the saved row after a step back.
     */
    public int getSavedPosition() {
        return savedPosition;
    }

    /**
     * Lists path and posts it to files. Without force, a path already loaded is handed back as it
     * is.
     */
    public void loadFiles(String path, FileLoader.Callback<ArrayList<FileItem>> callback, boolean force) {
        // path must not be null when force is false, because equals is called on it; refreshList
        // passes force true.
        if (!force && path.equals(loadedPath) && (isLoading() || files.getValue() != null)) {
            // While the same path is still loading, this callback is not called; the finished
            // result reaches the screen through files.
            if (!isLoading()) {
                callback.onComplete(files.getValue());
            }
            return;
        }
        cancelLoading();
        loadedPath = path;
        // The returned task is kept so the next load or search can cancel it.
        loadTask = new FolderLoadTask(context, path).setOnLoadedListener(deliver(callback))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the current shortcut. Without force, the cached list is sorted again and filtered as
     * the chosen extension says.
     */
    public void loadFiles(FileLoader.Callback<ArrayList<FileItem>> callback, boolean force) {
        if (!force && cachedItems != null) {
            // Sorts the cached list in place with the stored sort code, then filters it again with
            // the last chosen extension.
            FolderLoadTask.sort(cachedItems, getSortType());
            filterByExtension(extension, 0);
            if (callback != null) {
                callback.onComplete(files.getValue());
            }
            return;
        }
        cancelLoading();
        loadTask = new FileLoader(context, getRoots(), shortcutType, null, deliver(callback))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Searches names under root, or in the current shortcut when root is null.
     */
    public void searchFiles(String root, String query, FileLoader.Callback<ArrayList<FileItem>> callback, boolean b) {
        cancelLoading();
        searchRoot = root;
        this.query = query;
        // A root searches only that folder tree with type -1; a null root searches every storage,
        // limited to the current shortcut type.
        List<String> roots = root != null ? Collections.singletonList(root) : getRoots();
        loadTask = new FileLoader(context, roots, root != null ? -1 : shortcutType, query, deliver(callback))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void refreshSearch() {
        // Repeats the last search with the same root and query and no callback, so the result
        // arrives only through files.
        searchFiles(searchRoot, query, null, true);
    }

    /**
     * Reloads what the open screen lists.
     */
    public void refreshList() {
        if (screen == 2) {
            loadFiles(null, true);
        } else if (loadedPath != null) {
            // Does nothing when no folder has been loaded yet and the screen is not a shortcut
            // list.
            loadFiles(loadedPath, null, true);
        }
    }

    /**
     * Wraps a caller's callback, which may be null, so every load result is posted to files and
     * cached before the caller hears of it.
     */
    private FileLoader.Callback<ArrayList<FileItem>> deliver(final FileLoader.Callback<ArrayList<FileItem>> callback) {
        return new FileLoader.Callback<ArrayList<FileItem>>() {
            @Override
            public void onProgress(FileItem item, String reason) {
                if (callback != null) {
                    callback.onProgress(item, reason);
                }
            }

            @Override
            public void onComplete(ArrayList<FileItem> result) {
                if (screen == 2 && !searching) {
                    // Only an unsearched shortcut list is cached, and as a copy, so later
                    // filtering never changes the cached full list; search results never replace
                    // it.
                    cachedItems = new ArrayList<>(result);
                }
                files.setValue(result);
                if (callback != null) {
                    callback.onComplete(result);
                }
            }
        };
    }

    private List<String> getRoots() {
        ArrayList<String> roots = new ArrayList<>();
        // Reads storages without a null check, so refreshData() must have run first.
        for (StorageModel storage : storages.getValue()) {
            roots.add(storage.path);
        }
        return roots;
    }

    public void cancelLoading() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public boolean isLoading() {
        // A cancelled task counts as not loading even before it stops, so a new load for the same
        // path starts again.
        return loadTask != null && !loadTask.isCancelled() && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    public void closeSearch() {
        setSearching(false);
        setQuery("");
    }

    /**
     * Starting a search remembers the history size to trim back to when it ends.
     */
    public void setSearching(boolean searching) {
        this.searching = searching;
        if (searching) {
            historyLimit = history.size();
        }
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * Shows only the items of the shortcut list whose name ends with ext ("" shows all).
     */
    public void filterByExtension(String ext, int position) {
        extension = ext;
        if (cachedItems == null) {
            return;
        }
        ArrayList<FileItem> filtered = new ArrayList<>();
        for (FileItem item : cachedItems) {
            // The name is lowercased but ext is not, so ext must be given in lower case; ""
            // matches every name.
            if (item.getName().toLowerCase().endsWith(ext)) {
                filtered.add(item);
            }
        }
        files.setValue(filtered);
    }

    public void setSelectMode(boolean on) {
        selectMode.setValue(on);
        if (listener != null) {
            if (on) {
                listener.showSelectMode();
            } else {
                listener.hideSelectMode();
            }
        }
    }

    /**
     * The selection is also what the next action works on.
     */
    public void setSelectedItems(ArrayList<FileItem> items) {
        // pendingItems gets its own copy of the selection; clearSelection() leaves it intact, so
        // an action chosen from select mode still has its items after the mode closes, while
        // clearSelectedItems() empties both.
        selectedItems.setValue(items);
        pendingItems.clear();
        pendingItems.addAll(items);
    }

    /**
     * Leaves select mode with nothing selected.
     */
    public void clearSelection() {
        if (Boolean.TRUE.equals(selectMode.getValue())) {
            setSelectMode(false);
        }
        // Always replaces the selection with a new empty list instead of clearing the old one, so
        // observers see a new value.
        selectedItems.setValue(new ArrayList<>());
        allSelected = false;
    }

    public void clearSelectedItems() {
        selectedItems.setValue(new ArrayList<>());
        pendingItems.clear();
    }

    public void toggleSelectAll() {
        allSelected = !allSelected;
    }

    /**
     * 0 several items can be selected, 1 one: the lists always allow several.
     */
    public void setSelectionType(int selectionType) {
    }

    public boolean isStorageSelecting() {
        return screen == 1 && Boolean.TRUE.equals(selectMode.getValue());
    }

    public boolean isDetailSelecting() {
        return screen == 2 && Boolean.TRUE.equals(selectMode.getValue());
    }

    /**
     * Shows the kept selection again after the destination chooser closed.
     */
    public void restoreStorageSelection(boolean on) {
        setSelectMode(on);
    }

    public void restoreDetailSelection(boolean on) {
        setSelectMode(on);
    }

    /**
     * The action in progress (16 none, 17 copy, 18 move, 19 delete, 20 new folder, 21 restore,
     * 22 rename).
     */
    public void setAction(int action) {
        currentAction = action;
        if (listener != null) {
            listener.onModeChanged(action);
        }
    }

    /**
     * Any code other than 16 counts as an action in progress.
     */
    public boolean isActionPending() {
        return currentAction != 16;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * Sort codes: 0 name A-Z, 1 name Z-A, 2 date newest, 3 date oldest, 4 size largest, 5 size
     * smallest, 6 type. Every list load applies the stored one.
     */
    public void setSortType(int sortType) {
        AppPreferences.getInstance().putInt(FolderLoadTask.PREF_SORT_TYPE, sortType);
    }

    public int getSortType() {
        return AppPreferences.getInstance().getInt(FolderLoadTask.PREF_SORT_TYPE, 0);
    }

    /**
     * Switches the lists between rows and a grid (PREFERENCE_VIEW_MODE 0 list, 1 grid).
     */
    public void changeViewType() {
        // The stored mode defaults to 1; a stored 0 is switched to 1 and reported as grid, and
        // anything else is switched to 0 and reported as list.
        boolean grid = AppPreferences.getInstance().getInt("PREFERENCE_VIEW_MODE", 1) == 0;
        AppPreferences.getInstance().putInt("PREFERENCE_VIEW_MODE", grid ? 1 : 0);
        if (grid) {
            listener.onGridViewSelected();
        } else {
            listener.onListViewSelected();
        }
    }

    /**
     * Clears the items the next action works on (both callers pass null).
     */
    public void setCopyItems(ArrayList<FileItem> items, boolean copy) {
        pendingItems.clear();
    }

    public boolean isPasteMode() {
        return pasteMode;
    }

    public void setPasteMode(boolean pasteMode) {
        this.pasteMode = pasteMode;
    }

    public void setChoosePathCallback(BrowserCallback callback) {
        choosePathCallback = callback;
    }

    public void setChoosingPath(boolean choosing) {
        choosingPath = choosing;
    }

    /**
     * True while a copy or move destination is being chosen.
     */
    public boolean isCopyMoveMode() {
        // Reflects only what setChoosingPath last set; it does not look at currentAction.
        return choosingPath;
    }

    public void closeChoosePath() {
        // Requires a callback to have been set with setChoosePathCallback; unlike onBackInChooser,
        // there is no null check.
        choosePathCallback.onNavigateBack(true);
    }

    /**
     * Back while the destination chooser is open steps it up one folder; false when it is not
     * open.
     */
    public boolean onBackInChooser() {
        // Returns false so the caller handles Back itself when no chooser is open or none has
        // registered.
        if (!choosingPath || choosePathCallback == null) {
            return false;
        }
        choosePathCallback.onNavigateBack(false);
        return true;
    }

    /**
     * Copies (currentAction 17) or moves (18) files, or the pending items when files is null,
     * into destPath.
     */
    public void executeOperation(ArrayList<FileItem> files, CopyMoveTask.Listener callback, boolean overwrite, String destPath, String sdRootPath, boolean isSdCard) {
        // Copies the items before starting the task, so later changes to pendingItems or to the
        // caller's list do not reach the running copy or move.
        ArrayList<FileItem> items = new ArrayList<>(files != null ? files : pendingItems);
        new CopyMoveTask(context, items, destPath, currentAction, overwrite, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
