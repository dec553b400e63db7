/*
 * Shows the files of one shortcut inside HomeActivity and runs file actions on them, sharing state
 * with the activity through its BrowserFragment model. initViews ties the model's files,
 * selectedItems and shortcutItem LiveData to the list, the selection title and the toolbar title.
 * Menus lead to copy, move, delete, restore, rename, favourites, share and sorting. Before
 * writing, StorageUtils.checkWritePermission is asked about each folder; a result of 2 parks the
 * file in pendingFile, and the action stored in viewModel.currentAction is resumed from
 * onActivityResult once a tree URI permission has been taken. selectionMode tells getSelectedItems
 * whether to use the list's multi-selection or the single item whose more button was tapped.
 */
package com.dallavan.filemanagerv2.choosepath;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.core.AdManager;
import com.dallavan.core.BannerAd;
import com.dallavan.filemanagerv2.activities.BrowserFragment;
import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.activities.PreviewPhotoActivity;
import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.adapters.FileTypeAdapter;
import com.dallavan.filemanagerv2.databinding.FragmentDetailBinding;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.models.FileTypeItem;
import com.dallavan.filemanagerv2.models.ShortcutItem;
import com.dallavan.filemanagerv2.models.StorageModel;
import com.dallavan.filemanagerv2.tasks.FileActionTask;
import com.dallavan.filemanagerv2.tasks.CopyMoveTask;
import com.dallavan.filemanagerv2.tasks.FileLoader;
import com.dallavan.filemanagerv2.ui.StoragePickerDialog;
import com.dallavan.filemanagerv2.ui.dialogs.MoreOptionsDialog;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.DialogUtils;
import com.dallavan.filemanagerv2.utils.FileTypes;
import com.dallavan.filemanagerv2.utils.FileUtils;
import com.dallavan.filemanagerv2.utils.Logger;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.dallavan.filemanagerv2.utils.UriUtils;
import com.dallavan.filemanagerv2.utils.records.FavoritesManager;
import com.dallavan.filemanagerv2.utils.records.RecentManager;
import com.dallavan.filemanagerv2.utils.list.FileOperations;
import com.fileManager.masterFileExplorer.esFileApp.R;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * The fragment implements every listener its collaborators call back on, so the list manager, the
 * menus, the dialogs, the tasks and the model all report here and share its fields. These include
 * pendingFile, pendingName, selectionMode and singleItem, so a callback can act on state that an
 * earlier step left behind.
 */
public class DetailFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Toolbar.OnMenuItemClickListener, FileOperations.Listener, MoreOptionsDialog.Listener, PopupMenu.OnMenuItemClickListener, BrowserFragment.Listener, StorageUtils.StoragePickListener, CopyMoveTask.Listener, FileActionTask.Listener, ChoosePathFragment.Callback {

    private static final String TAG = DetailFragment2.class.getName();
    /**
     * The 500 ms window for spotting an immediate refusal of a storage grant.
     */
    private static final long GRANT_WINDOW_MS = 500L;
    /**
     * Positions reported by the storage picker. Position 0 makes pasteToSelectedPath write to
     * viewModel.internalPath and any other position makes it write to viewModel.externalPath. On
     * devices below Lollipop, position 1 is refused with the read-only dialog.
     */
    private static final int STORAGE_INTERNAL = 0;
    private static final int STORAGE_EXTERNAL = 1;
    /**
     * Chooses where getSelectedItems reads from. Multi mode uses the list manager's checked items.
     * Single mode uses singleItem alone. onItemLongClicked switches to multi and onItemMoreClicked
     * switches to single.
     */
    private static final int SELECTION_MULTI = 0;
    private static final int SELECTION_SINGLE = 1;

    /**
     * Set in onCreateView. Every method that touches a view reads it, so none of them may run
     * before that.
     */
    private FragmentDetailBinding binding;
    /**
     * Built in setupFileList, then released and set to null in onDestroy. It supplies the
     * multi-mode selection, the listed items used for duplicate-name checks and the adapter that
     * onFileItemsChanged fills.
     */
    private FileOperations fileListManager;
    /**
     * Taken from HomeActivity.viewModel in initViews, so the activity and this fragment read and
     * write the same selection, action code and pending items.
     */
    private BrowserFragment viewModel;
    /**
     * The name accepted in the rename dialog. RenameTask builds its target path from it and shows
     * it in the success toast, and onActivityResult passes it to renameFile again once a grant
     * arrives for action 22.
     */
    private String pendingName;
    private SearchView searchView;
    /**
     * Filled once by setupFileTypeList with six entries, then handed to the horizontal
     * FileTypeAdapter.
     */
    private ArrayList<FileTypeItem> fileTypeFilters = new ArrayList<>();
    /**
     * The storage picker last opened by showActionDialog. onActionSelected dismisses it on both of
     * its paths.
     */
    private StoragePickerDialog popupDialog;
    /**
     * Makes showBannerAd load a banner at most once for each fragment instance, however many lists
     * arrive.
     */
    private boolean bannerShown = false;
    /**
     * The recycle-bin choice made in the delete dialog. startDelete turns it into the task mode: 0
     * when set, 1 when not.
     */
    private boolean recycleBinMode = false;
    /**
     * Makes onFileItemsChanged drop the first value it receives after the observer starts. The
     * list is therefore not drawn from whatever the model held at that moment, and the spinner
     * started in initViews stays on until a later load delivers.
     */
    private boolean skipInitialUpdate = true;
    /**
     * Read from the arguments in initViews. This file compares it with 0, 6 and 8 to choose menus,
     * the image list passed to the viewer and the recent-file handling.
     */
    private int shortcutPosition = 0;
    /**
     * The extension of the last chosen type filter. It is "" when the first entry, the All entry,
     * is chosen.
     */
    private String fileTypeExtension = null;
    private int sortMode = 0;
    /**
     * The overwrite flag returned by the rename dialog. RenameTask passes it to FileUtils.rename.
     */
    private boolean overwriteOnRename = false;
    /**
     * The picker position last chosen. It selects the destination path and sets the last
     * executeOperation argument, which is true for every value but STORAGE_INTERNAL.
     */
    private int selectedStorage = STORAGE_INTERNAL;
    /**
     * The file or folder whose write check returned 2. onActivityResult accepts a granted tree
     * only when this path contains the granted path, and it refuses the grant when this field is
     * null.
     */
    private File pendingFile = null;
    private int selectionMode = SELECTION_MULTI;
    /**
     * The item whose more button was tapped. In single mode it is the whole selection, and
     * syncSelectionToViewModel copies it into viewModel.pendingItems.
     */
    private FileItem singleItem = null;
    /**
     * Created by setupProgressDialog near the end of initViews. showProgress, dismissProgress and
     * updateProgressMessage each do nothing while it is null.
     */
    private ProgressDialog progressDialog = null;
    /**
     * The path last passed to requestStorageAccess. onActivityResult passes it to the guide dialog
     * again when a refusal comes back at once.
     */
    private String pendingStoragePath = "";
    /**
     * Set only just before requestStorageAccess starts its volume intent. onActivityResult
     * measures the time to a refusal against GRANT_WINDOW_MS using this value.
     */
    private long grantRequestTime = 0;
    /**
     * Set by requestTreeAccess and cleared by onActivityResult. While it is set, a quick refusal
     * ends with the grant-failed toast instead of reopening the guide, so the guide and the picker
     * cannot keep opening each other.
     */
    private boolean awaitingTreeResult = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned root
        // view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_detail, container, false);
        return binding.getRoot();
    }

    @Override
    public void initViews() {
        // The spinner stays on until a list passes through onFileItemsChanged, which turns it off.
        binding.swipeRefreshLayout.setRefreshing(true);
        // newInstance stores the arguments that are read here. Bundle.getInt returns 0 when the
        // key is missing, and 0 is the position isImagesShortcut looks for.
        shortcutPosition = getArguments().getInt("extra_shortcut_position");
        // The cast succeeds only when the fragment is hosted by HomeActivity; any other host
        // throws ClassCastException here.
        HomeActivity homeActivity = (HomeActivity) requireActivity();
        viewModel = homeActivity.viewModel;
        // Nothing below can run without the model, so it leaves through the same call onExit
        // uses.
        if (viewModel == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // Clears the shared file list so that files from an earlier shortcut are not shown.
        // postValue applies the change later on the main thread, not at once.
        viewModel.files.postValue(new ArrayList<>());
        viewModel.setShortcutPosition(shortcutPosition);
        // Registers this fragment as the model's listener, so calls such as onExit, showSelectMode
        // and hideSelectMode arrive here.
        viewModel.setListener(this);
        viewModel.setSelectionType(SELECTION_MULTI);
        // The three observers are bound to this fragment's lifecycle. LiveData delivers to them
        // only while the fragment is started and removes them when it is destroyed.
        viewModel.selectedItems.observe(this, this::updateSelectionTitle);
        viewModel.shortcutItem.observe(this, this::updateToolbarTitle);
        viewModel.files.observe(this, this::onFileItemsChanged);
        binding.swipeRefreshLayout.setOnRefreshListener(this);
        // The order of these calls matters. setupFileList must build fileListManager before
        // onFileItemsChanged uses its adapter. setupToolbar inflates the menu before it wires the
        // search view that lives inside that menu.
        setupFileTypeList();
        setupFileList();
        setupToolbar();
        setupProgressDialog();
    }

    private void updateToolbarTitle(ShortcutItem item) {
        // A null shortcut gives an empty title rather than an exception.
        binding.toolbar.setTitle(item == null ? "" : item.title);
    }

    /**
     * Handles each new list from the model. It resets the toolbar and the selection, copies the
     * items, adds ad placeholders, animates the rows in and stops the spinner. The first delivery
     * is skipped through skipInitialUpdate, and a null list changes nothing.
     */
    private void onFileItemsChanged(ArrayList list) {
        Logger.log(TAG, "observer fileItems short cut: " + (list == null));
        if (skipInitialUpdate) {
            skipInitialUpdate = false;
            return;
        }
        if (list == null) return;
        updateToolbarForNormal(true);
        // A fresh list is used so that insertAds adds its placeholders to this copy and not to the
        // list the model holds.
        ArrayList<FileItem> items = new ArrayList<>();
        items.clear();
        items.addAll(list);
        insertAds(items);
        showListWithAnimation(binding.rvFile, fileListManager.getAdapter(), items);
        binding.swipeRefreshLayout.setRefreshing(false);
        // The banner appears only when the shown list, placeholders included, holds 1 to 9
        // entries. With 5 files it is loaded; with 0 or 12 it is not.
        if (items.size() > 0 && items.size() < 10) {
            showBannerAd();
        }
    }

    private void onFileTypeSelected(int position, FileTypeItem item) {
        // The All entry carries "", and that empty extension is passed on to the model's filter.
        fileTypeExtension = item.extension;
        filterByExtension(fileTypeExtension, position);
    }

    /**
     * Called when the search view closes. It clears the model's search flag and reloads with force
     * set to true. The progress dialog is shown as items arrive and dismissed on completion.
     * Returning false lets SearchView finish its own close handling.
     */
    private boolean onSearchClosed() {
        Logger.debug("xxx search: 2221111 onClose");
        viewModel.setSearching(false);
        viewModel.loadFiles(new FileLoader.Callback<ArrayList<FileItem>>() {
            @Override
            public void onProgress(FileItem item, String name) {
                showProgress();
            }

            @Override
            public void onComplete(ArrayList<FileItem> items) {
                dismissProgress();
            }
        }, true);
        return false;
    }

    private void onNavigationClick(View view) {
        // Focus is cleared before leaving so that the keyboard does not stay open over the next
        // screen.
        if (searchView != null) searchView.clearFocus();
        viewModel.navigateBack();
    }

    private void toggleViewType() {
        viewModel.changeViewType();
    }

    private void pasteToSelectedPath() {
        // In single mode this copies singleItem into viewModel.pendingItems before the model runs
        // the operation.
        syncSelectionToViewModel();
        String destination;
        // STORAGE_INTERNAL picks internalPath; any other picker position picks externalPath.
        if (selectedStorage == STORAGE_INTERNAL) {
            destination = viewModel.internalPath;
        } else {
            destination = viewModel.externalPath;
        }
        // The destination is checked first and then each source through sourceNeedsGrant. Pasting
        // starts only when neither check parks a file in pendingFile. A parked file is resumed
        // from onActivityResult.
        if (StorageUtils.checkWritePermission(requireActivity(), new File(destination), this) == 2) {
            pendingFile = new File(destination);
        } else if (!sourceNeedsGrant()) {
            showProgress();
            // The third argument is false on this first attempt. pasteSelected repeats the call
            // with true once the user has chosen to overwrite. The last argument is true for any
            // storage but the first.
            viewModel.executeOperation(null, this, false, destination, viewModel.hasExternalPath ? viewModel.externalPath : null, selectedStorage != STORAGE_INTERNAL);
        }
    }

    /**
     * Called by the Overwrite button of the duplicate dialog. It runs the paste again through
     * pasteSelected with the files that clashed.
     */
    private void confirmOverwrite(ArrayList pasteFiles, DialogInterface dialog, int which) {
        pasteSelected(pasteFiles);
        dialog.dismiss();
    }

    /**
     * Runs after the user has chosen to overwrite. It checks the sources again and then passes the
     * clashing list to the model. The first attempt in pasteToSelectedPath passes null instead.
     */
    private void pasteSelected(ArrayList<FileItem> itemList) {
        if (sourceNeedsGrant()) return;
        showProgress();
        viewModel.executeOperation(itemList, this, true, selectedStorage == STORAGE_INTERNAL ? viewModel.internalPath : viewModel.externalPath, viewModel.hasExternalPath ? viewModel.externalPath : null, selectedStorage != STORAGE_INTERNAL);
    }

    /**
     * Called by the Cancel button of the duplicate dialog. It hides the progress dialog and ends
     * the whole operation, so the selection is cleared and the list reloads.
     */
    private void cancelOverwrite(DialogInterface dialog, int which) {
        dismissProgress();
        finishOperation();
        dialog.dismiss();
    }

    /**
     * Does anything only when exactly one item is selected. The details dialog receives the item's
     * copy(), not the listed object.
     */
    private void showDetails() {
        ArrayList<FileItem> selected = new ArrayList<>(getSelectedItems());
        if (selected.size() == 1) {
            FileItem item = selected.get(0).copy();
            DialogUtils.showDetailsDialog(requireContext(), item);
        }
    }

    /**
     * Adds the selection to favourites. Each item is first unselected, and items that
     * FavoritesManager already knows are removed from the batch before the rest are added. For
     * example, with three selected and one already a favourite, two are added and a dialog names
     * the one that was skipped. When none are duplicates, a success toast appears. finishOperation
     * ends select mode either way.
     */
    private void addToFavourites() {
        ArrayList<FileItem> selected = new ArrayList<>();
        selected.clear();
        selected.addAll(getSelectedItems());
        for (FileItem item : selected) {
            item.setSelected(false);
        }
        Logger.log(TAG, "actionFavourite:listSelected_size=" + getSelectedItems().size());
        ArrayList<FileItem> listDuplicated = FavoritesManager.findExisting(selected);
        selected.removeAll(listDuplicated);
        Logger.log(TAG, "actionFavourite:listDuplicated_size= " + selected.size() + " _dup= " + listDuplicated.size() + "___" + getSelectedItems().size());
        FavoritesManager.addAll(selected);
        Logger.log(TAG, "actionFavourite:listDuplicated_size=11111 " + selected.size() + " _dup= " + listDuplicated.size() + "___" + getSelectedItems().size());
        if (listDuplicated.size() <= 0) {
            String message = getString(R.string.add_favorite) + " " + getString(R.string.operation_successfully);
            Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            String content = FileUtils.joinNames(listDuplicated);
            String title = getString(R.string.file_duplicated);
            DialogUtils.showMessageDialog(requireContext(), title, content);
        }
        finishOperation();
    }

    /**
     * Handles the menu of a single item's more button. The item arrives through the lambda set in
     * onItemMoreClicked. It always returns true, so the popup counts every click as handled,
     * including ids with no case.
     */
    private boolean onItemMenuClick(FileItem item, MenuItem menuItem) {
        File file = new File(item.getPath());
        switch (menuItem.getItemId()) {
            case R.id.item_remove_from_favorite:
                // Removing from favourites works only on shortcut position 6; on any other
                // position this item does nothing.
                if (shortcutPosition == 6) {
                    FavoritesManager.removeAll(new ArrayList<>(getSelectedItems()));
                    String statusMsg = getString(R.string.remove_from_list) + " " + getString(R.string.operation_successfully);
                    viewModel.setSelectMode(false);
                    dismissProgress();
                    updateToolbarForNormal(true);
                    reloadFileList(true, true);
                    refreshStorageInfo();
                    Toast.makeText(requireContext(), statusMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.item_restore:
                restoreSelected();
                break;
            case R.id.item_rename:
                // On devices below Lollipop with an SD-card item selected,
                // handleMultiSelectWarning shows the read-only dialog and the action is skipped.
                if (handleMultiSelectWarning()) break;
                renameSelected();
                break;
            case R.id.item_detail:
                showDetails();
                break;
            case R.id.item_copy_to:
                if (handleMultiSelectWarning()) break;
                // The code 17 passed here, like 18 for Move to, reaches viewModel.setAction
                // through the storage picker. onActivityResult later switches on these same codes
                // to resume the paste.
                showActionDialog(17);
                break;
            case R.id.item_move_to:
                if (handleMultiSelectWarning()) break;
                showActionDialog(18);
                break;
            case R.id.item_delete:
                if (handleMultiSelectWarning()) break;
                // The flag is true on shortcut position 8, the same test that isRecycleBinTab
                // makes.
                deleteSelected(shortcutPosition == 8);
                break;
            case R.id.item_open_with:
                // Folders are skipped; files the app cannot show itself go to an external viewer
                if (!file.isDirectory() && !StorageUtils.openInApp(item, file, requireContext())) {
                    StorageUtils.openWith(file, requireContext(), false);
                }
                break;
            case R.id.item_share:
                shareSelected();
                break;
        }
        return true;
    }

    private void showMoreMenu() {
        // The dialog reports the chosen sort through the seven option callbacks, each of which
        // calls reloadWithMode.
        MoreOptionsDialog dialog = new MoreOptionsDialog(requireContext(), this);
        dialog.setup();
        dialog.show();
    }

    /**
     * Works on the first selected item; the toolbar path checks with hasSelectionWithWarning first
     * that one exists. A supported file opens in the app, or else in an external viewer. A folder
     * shows the needselected toast.
     */
    private void openWith() {
        FileItem item = getSelectedItems().get(0);
        File file = new File(item.getPath());
        if (StorageUtils.isSupported(file) && file.isFile()) {
            if (!StorageUtils.openInApp(item, file, requireContext())) {
                StorageUtils.openWith(file, requireContext(), false);
            }
        } else if (file.isDirectory()) {
            Toast.makeText(requireContext(), getString(R.string.needselected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the picker's choice for action 17 or 18. On devices below Lollipop, choosing
     * position STORAGE_EXTERNAL shows the read-only dialog and stops there. Otherwise the action
     * and storage are stored before pasteToSelectedPath reads them. The picker is dismissed on
     * both paths.
     */
    private void onActionSelected(int action, int position, String path, StorageModel storage) {
        if (isPreLollipop() && position == STORAGE_EXTERNAL) {
            showReadOnlyDialog();
            popupDialog.dismiss();
            return;
        }
        viewModel.setAction(action);
        selectedStorage = position;
        pasteToSelectedPath();
        popupDialog.dismiss();
    }

    private void renameSelected() {
        // Action 22 is stored first, so that if the write check parks the file, onActivityResult
        // resumes with renameFile.
        viewModel.setAction(22);
        ArrayList<FileItem> selectedItemList = new ArrayList<>(getSelectedItems());
        syncSelectionToViewModel();
        Logger.log(TAG, " selected files " + selectedItemList.size());
        if (selectedItemList.size() == 1) {
            FileItem item = selectedItemList.get(0);
            String rawName = item.getName();
            int dotIndex = rawName.lastIndexOf(".");
            // The dialog preselects the name up to its last dot. For "report.final.pdf",
            // lastIndexOf gives 12, so "report.final" is selected. For "README", which has no dot,
            // all 6 characters are selected.
            int selectionCount = dotIndex == -1 ? rawName.length() : dotIndex;
            DialogUtils.RenameListener callback = new DialogUtils.RenameListener() {
                @Override
                public void onRename(String name, boolean rename) {
                    // A name is refused when it trims to the name of any listed item or when
                    // StorageUtils calls it invalid. An accepted name and the overwrite flag are
                    // stored before renameFile runs, because RenameTask reads both fields later.
                    if (isDuplicateName(name) || StorageUtils.isInvalidName(name)) {
                        String errorMsg = getString(R.string.operation_unsuccessfully) + " " + getString(R.string.please_use_a_different_name);
                        Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        overwriteOnRename = rename;
                        pendingName = name;
                        renameFile(name);
                    }
                }
            };
            DialogUtils.showRenameDialog(requireContext(), callback, getString(R.string.rename), rawName, selectionCount, item);
        }
    }

    /**
     * Restores the selection. It sets action 21, shows progress and runs FileActionTask with mode
     * 2 on a thread-pool executor. This fragment is passed both to the constructor and to
     * setListener.
     */
    private void restoreSelected() {
        viewModel.currentAction = 21;
        showProgress();
        ArrayList<FileItem> selected = getSelectedItems();
        FileActionTask task = new FileActionTask(requireActivity(), selected, 2, 21, this);
        task.setListener(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Opens the system folder picker with the same request code 93 as requestStorageAccess, so a
     * single branch of onActivityResult handles both results. The flag is set before the Lollipop
     * check, so on older devices it stays set although nothing is launched. A missing picker
     * activity is caught and logged.
     */
    private void requestTreeAccess(String path) {
        awaitingTreeResult = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("extra_path", path);
            try {
                startActivityForResult(intent, 93);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void selectAll() {
        // The model flips its select-all state, the adapter is set to match, and the adapter's
        // checked files are pushed back into the model so that the selection title observer
        // updates.
        viewModel.toggleSelectAll();
        fileListManager.setAllSelected(viewModel.allSelected);
        viewModel.setSelectedItems(fileListManager.getAdapter().getSelectedFiles());
    }

    private void shareSelected() {
        ArrayList<FileItem> selectedList = getSelectedItems();
        // shareFiles returns true when it has handled the share; otherwise the needselected toast
        // is shown.
        if (FileUtils.shareFiles(requireContext(), selectedList)) return;
        String errorMsg = getString(R.string.needselected);
        Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares the trimmed new name with each listed item's name using String.equals, so the check
     * is case-sensitive. A null name never counts as a duplicate. The loop runs over a snapshot of
     * the manager's items.
     */
    private boolean isDuplicateName(String name) {
        if (name == null) return false;
        Logger.log(TAG, " check doplicated file: " + fileListManager.getItems().size());
        ArrayList<FileItem> safeCopy = new ArrayList<>(fileListManager.getItems());
        for (FileItem item : safeCopy) {
            if (item.getName().equals(name.trim())) {
                Logger.debug("xxx path: " + item.getPath() + "___" + name.trim());
                return true;
            }
        }
        return false;
    }

    private boolean isListViewMode() {
        // The stored int is used as an index into ViewMode.values(), so it must be a valid
        // ordinal. The value 1 is used when nothing is stored.
        int pref = AppPreferences.getInstance().getInt("PREFERENCE_VIEW_MODE", 1);
        FileListAdapter.ViewMode currentMode = FileListAdapter.ViewMode.values()[pref];
        return currentMode == FileListAdapter.ViewMode.LIST;
    }

    private void restoreNavState() {
        // Called on every failed or refused grant. It sets action 16, the same code
        // finishOperation stores, but only while the model reports an action as pending.
        if (viewModel != null && viewModel.isActionPending()) {
            viewModel.setAction(16);
        }
    }

    private void showBannerAd() {
        if (bannerShown) return;
        bannerShown = true;
        // The banner is loaded into layoutAdBanner with the unit id from resources.
        BannerAd ad = BannerAd.with(requireActivity(), binding.layoutAdBanner);
        ad.setAdUnitId(getString(R.string.admob_banner_id)).load();
    }

    private void filterByExtension(String extension, int position) {
        viewModel.filterByExtension(extension, position);
    }

    /**
     * Shrinks the view from its measured height to nothing, and at the final frame sets it to GONE
     * instead of to zero height. The duration in ms equals the height in dp; for example, 300 px
     * at density 2 gives 150 ms. willChangeBounds returns true because the layout height changes
     * on every frame.
     */
    public static void collapseView(final View view) {
        final int initialHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            protected void applyTransformation(float factor, Transformation transformation) {
                if (factor == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * factor);
                    view.requestLayout();
                }
            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        int durationMs = (int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density);
        animation.setDuration(durationMs);
        view.startAnimation(animation);
    }

    /**
     * The extras should carry "extra_shortcut_position", which initViews reads.
     */
    public static DetailFragment2 newInstance(Bundle extras) {
        DetailFragment2 fragment = new DetailFragment2();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Selection mode pins the toolbar so that the selection actions cannot scroll away. Normal
     * mode lets the toolbar scroll off and come back on any reverse scroll.
     */
    private void setAppBarPinned(boolean pinned) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) binding.toolbar.getLayoutParams();
        if (pinned) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    /**
     * The common ending of an operation. It leaves select mode, clears the model's selection and
     * copy items, stores action 16, reloads with force set to true and refreshes the storage data.
     */
    private void finishOperation() {
        viewModel.setSelectMode(false);
        viewModel.clearSelection();
        viewModel.setAction(16);
        viewModel.setCopyItems(null, false);
        reloadFileList(true, true);
        refreshStorageInfo();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Sets action 19 first so that a delete parked for a grant resumes through startDelete. In
     * single mode the item is synced into pendingItems. The dialog text numbers each entry from 1
     * with the lowercased folder or file label and the quoted name, for example a first line of 1,
     * then a label, then "a.txt" in quotes. A blank line starts and ends the list.
     */
    private void deleteSelected(boolean isRecycleBinMode) {
        viewModel.currentAction = 19;
        ArrayList<FileItem> deleteList = new ArrayList<>(getSelectedItems());
        syncSelectionToViewModel();
        StringBuilder nameList = new StringBuilder("\n");
        for (int i = 0; i < deleteList.size(); i++) {
            FileItem item = deleteList.get(i);
            nameList.append(i + 1).append(". ");
            if (item.isDirectory()) {
                nameList.append(getString(R.string.folder).toLowerCase());
            } else {
                nameList.append(getString(R.string.file).toLowerCase());
            }
            nameList.append(" \"").append(item.getName()).append("\"\n");
        }
        nameList.append("\n");
        // The dialog returns the recycle-bin choice, and onDeleteConfirmed stores it before
        // startDelete reads it.
        DialogUtils.showDeleteDialog(requireContext(), nameList.toString(), isRecycleBinMode, isRecycleBin -> onDeleteConfirmed(isRecycleBin));
    }

    private void refreshStorageInfo() {
        viewModel.refreshData();
    }

    /**
     * Measures the view at its parent's exact width with an unbounded height to find the full
     * height, then grows it from 1 px. At the final frame the height becomes WRAP_CONTENT so that
     * later content changes can resize it. The duration follows the same dp-to-ms rule as
     * collapseView.
     */
    public static void expandView(final View view) {
        final int width = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            protected void applyTransformation(float factor, Transformation transformation) {
                view.getLayoutParams().height = factor == 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (targetHeight * factor);
                view.requestLayout();
            }

            public boolean willChangeBounds() {
                return true;
            }
        };
        int durationMs = (int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density);
        animation.setDuration(durationMs);
        view.startAnimation(animation);
    }

    /**
     * Removes the selection from favourites, leaves select mode, resets the toolbar, reloads,
     * refreshes storage and confirms with a toast. Unlike finishOperation, it does not store
     * action 16 or clear the copy items.
     */
    private void removeFromFavourites() {
        FavoritesManager.removeAll(getSelectedItems());
        String feedback = getString(R.string.remove_from_list) + " " + getString(R.string.operation_successfully);
        viewModel.setSelectMode(false);
        dismissProgress();
        updateToolbarForNormal(true);
        reloadFileList(true, true);
        refreshStorageInfo();
        Toast.makeText(requireContext(), feedback, Toast.LENGTH_SHORT).show();
    }

    /**
     * Always returns a new list. Single mode with no singleItem set yields an empty list, which
     * callers such as hasSelectionWithWarning treat as nothing selected.
     */
    private ArrayList<FileItem> getSelectedItems() {
        ArrayList<FileItem> items = new ArrayList<>();
        if (selectionMode == SELECTION_MULTI) {
            items.addAll(fileListManager.getSelectedItems());
        } else if (singleItem != null) {
            items.add(singleItem);
        }
        return items;
    }

    /**
     * Renames only when exactly one item is selected. The write check is made on the parent
     * folder. A result of 2 parks the source and returns, and onActivityResult calls this method
     * again with pendingName. An existing target stops with a toast. Otherwise RenameTask does the
     * work on the thread pool.
     */
    private void renameFile(String name) {
        ArrayList<FileItem> selectedItemList = new ArrayList<>(getSelectedItems());
        Logger.log(TAG, " selected files 111 " + selectedItemList.size());
        if (selectedItemList.size() != 1) return;
        FileItem selectedItem = selectedItemList.get(0);
        File source = new File(selectedItem.getPath());
        String parentPath = source.getParent();
        File target = new File(parentPath, name);
        int accessType = StorageUtils.checkWritePermission(requireActivity(), source.getParentFile(), this);
        Logger.log("TEST_FOLDER", "renameTo: " + accessType + "_name=" + name);
        if (accessType == 2) {
            pendingFile = source;
            Logger.debug("xxx rename jumto result");
            return;
        }
        Logger.debug("xxx rename jumto result 111111");
        if (target.exists()) {
            Toast.makeText(requireContext(), getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
            return;
        }
        RenameTask task = new RenameTask(source, target, selectedItem);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Throws IndexOutOfBoundsException when nothing is selected, because it reads index 0 without
     * a check.
     */
    private FileItem getFirstSelectedItem() {
        return getSelectedItems().get(0);
    }

    /**
     * Below Android N, it shows the guide dialog, which leads to requestTreeAccess. From N
     * onwards, it takes the last removable volume listed by StorageManager. It opens a tree picker
     * on Q and later, and otherwise asks for access to the whole volume through
     * createAccessIntent(null). With no removable volume, nothing is started.
     */
    private void requestStorageAccess(String path) {
        int osVersion = Build.VERSION.SDK_INT;
        pendingStoragePath = path;
        if (osVersion < Build.VERSION_CODES.N) {
            showStorageDialog(path);
        } else {
            StorageManager sm = (StorageManager) requireContext().getSystemService(Context.STORAGE_SERVICE);
            StorageVolume targetSdcard = null;
            if (sm != null) {
                for (StorageVolume volume : sm.getStorageVolumes()) {
                    if (volume.isRemovable()) targetSdcard = volume;
                }
            }
            if (targetSdcard != null) {
                Intent intent = osVersion >= Build.VERSION_CODES.Q
                        ? targetSdcard.createOpenDocumentTreeIntent()
                        : targetSdcard.createAccessIntent(null);
                // The time is stored just before the launch so that onActivityResult can tell an
                // instant refusal from one the user made.
                grantRequestTime = System.currentTimeMillis();
                Logger.log(TAG, "xxx start activity: ");
                startActivityForResult(intent, 93);
            }
        }
    }

    /**
     * Keeps only selected items for which isOnSdCard is true. handleMultiSelectWarning and
     * showSelectionWarning use this list.
     */
    private ArrayList<FileItem> getRemovableSelectedItems() {
        ArrayList<FileItem> removable = new ArrayList<>();
        ArrayList<FileItem> selection = getSelectedItems();
        for (FileItem item : selection) {
            if (item.isOnSdCard()) removable.add(item);
        }
        return removable;
    }

    private void showListWithAnimation(RecyclerView recyclerView, FileListAdapter adapter, ArrayList<FileItem> items) {
        // The controller is set before the items change and the animation is scheduled after, so
        // the new rows play the fall-down animation.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.layout_animation_fall_down);
        recyclerView.setLayoutAnimation(controller);
        fileListManager.setItems(items);
        recyclerView.scheduleLayoutAnimation();
    }

    private FileListAdapter.SelectionState getSelectionState() {
        return fileListManager.getSelectionState();
    }

    /**
     * Only single mode replaces pendingItems. In multi mode the view model keeps whatever it
     * already holds.
     */
    private void syncSelectionToViewModel() {
        if (selectionMode == SELECTION_SINGLE) {
            viewModel.pendingItems.clear();
            viewModel.pendingItems.add(singleItem);
        }
    }

    // Keeps the tree URI up to the first encoded character and stores it
    private Uri parseTreeUri(Intent intent) {
        // A result with no data URI returns null, and onActivityResult then stops without clearing
        // awaitingTreeResult.
        Uri treeUri = intent.getData();
        if (treeUri == null) return null;
        String uriString = treeUri.toString();
        Logger.log("TEST_FOLDER", "treeUri.toString() before=" + uriString);
        int encodedIndex = uriString.indexOf("%");
        if (encodedIndex > -1) uriString = uriString.substring(0, encodedIndex + 3);
        AppPreferences.getInstance().putString("PREF_URI", uriString);
        Uri finalUri = Uri.parse(uriString);
        Logger.log("TEST_FOLDER", "treeUri.toString() after=" + uriString);
        return finalUri;
    }

    private void showActionDialog(int action) {
        // Does nothing until the model has loaded its storage list. The picker's callback carries
        // the action code through to onActivityResult's switch.
        if (viewModel.storages == null || viewModel.storages.getValue() == null) return;
        popupDialog = new StoragePickerDialog(requireContext(), viewModel.storages.getValue(),
                (pos, path, model) -> onActionSelected(action, pos, path, model));
        popupDialog.show();
    }

    private void showProgress() {
        // Does nothing before setupProgressDialog has run. Each call resets the message to the
        // loading text, replacing any progress text left from an earlier task.
        if (progressDialog == null) return;
        String loadingText = getString(R.string.loading);
        progressDialog.setMessage(loadingText);
        progressDialog.show();
    }

    private boolean hasFolderSelected() {
        // True as soon as any selected item is a directory. It hides Share, Open with and Add to
        // favourite.
        ArrayList<FileItem> selection = getSelectedItems();
        for (FileItem item : selection) {
            if (item.isDirectory()) return true;
        }
        return false;
    }

    private void showStorageDialog(String path) {
        Logger.log(TAG, "show dialog for lexa");
        // The guide returns a path, and requestTreeAccess opens the folder picker with it.
        StorageUtils.showSafGuide(requireContext(), path, resolvedPath -> requestTreeAccess(resolvedPath));
    }

    private void setupFileTypeList() {
        // The document-type strip is made visible only for shortcut type 5. For every other type
        // it keeps its layout visibility.
        if (viewModel.shortcutType == 5) {
            binding.viewDocument.setVisibility(View.VISIBLE);
        }

        // The three arrays are parallel and matched by index. The loop runs over iconIds.length,
        // so labels and extensions must hold at least as many entries. Entry 0 is All with an
        // empty extension.
        int[] iconIds = new int[]{
                R.drawable.ic_doc_all,
                R.drawable.ic_btn_pdf,
                R.drawable.ic_btn_word,
                R.drawable.ic_btn_excel,
                R.drawable.ic_btn_ppt,
                R.drawable.ic_btn_txt,
        };
        String[] labels = new String[]{
                requireContext().getString(R.string.all),
                "PDF", "WORD", "EXCEL", "PPT", "TXT",
        };
        String[] extensions = new String[]{
                "", ".pdf", ".docx", ".xlsx", ".pptx", ".txt",
        };

        for (int i = 0; i < iconIds.length; i++) {
            FileTypeItem item = new FileTypeItem();
            item.iconRes = iconIds[i];
            item.label = labels[i];
            item.extension = extensions[i];
            fileTypeFilters.add(item);
        }

        // A click on a chip reports its position and item to onFileTypeSelected, which filters the
        // list by that entry's extension.
        FileTypeAdapter fileTypeAdapter = new FileTypeAdapter(fileTypeFilters, (position, item) -> onFileTypeSelected(position, item), requireContext());
        binding.rvDocument.setHasFixedSize(true);
        binding.rvDocument.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rvDocument.setAdapter(fileTypeAdapter);
    }

    private void showReadOnlyDialog() {
        // Shown below Lollipop when an SD-card item or the external storage is chosen for a write.
        new AlertDialog.Builder(requireContext()).setTitle(getString(R.string.read_only_access)).setMessage(getString(R.string.msg_read_only_access_sd_card)).setPositiveButton(getString(R.string.exit), (dialog, which) -> dialog.dismiss()).show();
    }

    private void setupFileList() {
        // The manager is built on this fragment's root view with the shortcut type, and it reports
        // list events back to this fragment.
        fileListManager = new FileOperations(requireContext(), binding.getRoot(), false, viewModel.shortcutType).setListener(this);
    }

    private void showReadOnlyListDialog(String selectedList) {
        String str = getString(R.string.msg_read_only_access_sd_card_list_file) + selectedList;
        new AlertDialog.Builder(requireContext()).setTitle(getString(R.string.read_only_access)).setMessage(str).setPositiveButton(getString(R.string.exit), (dialog, which) -> dialog.dismiss()).show();
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        // The key listener consumes Back key-up events, and the dialog is not cancelable, so it
        // stays open until dismissProgress is called.
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP);
        progressDialog.setCancelable(false);
    }

    /**
     * With exactly one SD-card item the short dialog is shown. Otherwise every selected name is
     * listed, numbered from 0. For example, with two selected the text reads "\n0. a.txt\n1.
     * b.txt".
     */
    private void showSelectionWarning() {
        ArrayList<FileItem> removableList = getRemovableSelectedItems();
        if (removableList.size() == 1) {
            showReadOnlyDialog();
        } else {
            String selectedList = "";
            for (int i = 0; i < getSelectedItems().size(); i++) {
                selectedList += "\n" + i + ". " + getSelectedItems().get(i).getName();
            }
            showReadOnlyListDialog(selectedList);
        }
    }

    private void setupSearchView() {
        // The search view is the action view of the item_search menu item, so the menu must be
        // inflated before this runs, which setupToolbar does.
        searchView = (SearchView) binding.toolbar.getMenu().findItem(R.id.item_search).getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.black));
        editText.setHintTextColor(getResources().getColor(R.color.grey));
        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.ic_close);
        ImageView searchButton = searchView.findViewById(R.id.search_button);
        searchButton.setImageResource(R.drawable.ic_search);
        if (searchView == null) return;
        searchView.setOnCloseListener(() -> onSearchClosed());

        // Search runs only on submit. It sets the search flag, the query and the spinner first.
        // Returning false from both methods leaves the SearchView's own default handling in place.
        SearchView.OnQueryTextListener searchListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                viewModel.setSearching(true);
                viewModel.setQuery(query);
                binding.swipeRefreshLayout.setRefreshing(true);
                searchFiles(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        };
        searchView.setOnQueryTextListener(searchListener);
    }

    /**
     * Builds the toolbar's actions menu from the current selection. The general visibility rules
     * come first. The blocks for shortcut types 8 and 6 then override them. For example, type 8
     * shows Restore and hides Copy, Move, Rename, Favourite and Open with, while type 6 renames
     * the favourite entry to Remove from favourite.
     */
    private void showActionsMenu(View anchor) {
        PopupMenu popup = new PopupMenu(requireContext(), anchor);
        popup.inflate(R.menu.menu_actions);
        int selectAllTextRes = viewModel.allSelected ? R.string.select_none : R.string.select_all;
        popup.getMenu().findItem(R.id.item_select_all).setTitle(selectAllTextRes);
        MenuItem actionRename = popup.getMenu().findItem(R.id.item_rename);
        boolean isRenameVisible = !viewModel.renameDisabled;
        actionRename.setVisible(isRenameVisible);
        // Rename needs both the model's rename switch and exactly one selected item in the model.
        popup.getMenu().findItem(R.id.item_rename).setVisible(isRenameVisible && hasSingleSelection());
        popup.getMenu().findItem(R.id.item_file_info).setVisible(hasSingleSelection());
        popup.getMenu().findItem(R.id.item_open_with).setVisible(hasSingleSelection() && !hasFolderSelected());
        popup.getMenu().findItem(R.id.item_restore).setVisible(false);
        popup.getMenu().findItem(R.id.item_add_to_favorite).setVisible(!hasFolderSelected());
        if (viewModel.shortcutType == 8) {
            popup.getMenu().findItem(R.id.item_restore).setVisible(true);
            popup.getMenu().findItem(R.id.item_file_info).setVisible(hasSingleSelection());
            popup.getMenu().findItem(R.id.item_copy_to).setVisible(false);
            popup.getMenu().findItem(R.id.item_move_to).setVisible(false);
            popup.getMenu().findItem(R.id.item_rename).setVisible(false);
            popup.getMenu().findItem(R.id.item_add_to_favorite).setVisible(false);
            popup.getMenu().findItem(R.id.item_open_with).setVisible(false);
        }
        if (viewModel.shortcutType == 6) {
            popup.getMenu().findItem(R.id.item_add_to_favorite).setTitle(getString(R.string.remove_from_favorite));
            popup.getMenu().findItem(R.id.item_file_info).setVisible(hasSingleSelection());
            boolean isOpenWithVisible = hasSingleSelection() && !hasFolderSelected();
            popup.getMenu().findItem(R.id.item_open_with).setVisible(isOpenWithVisible);
            popup.getMenu().findItem(R.id.item_restore).setVisible(false);
            popup.getMenu().findItem(R.id.item_copy_to).setVisible(false);
            popup.getMenu().findItem(R.id.item_move_to).setVisible(false);
            popup.getMenu().findItem(R.id.item_rename).setVisible(false);
        }
        popup.setOnMenuItemClickListener(this);
        popup.show();
    }

    /**
     * The menu is cleared before inflating so that repeated setups do not add duplicate items. The
     * item at index 1 is the view-type item. It shows ic_view_2 in list mode and ic_view_1 in grid
     * mode, which matches onListViewSelected and onGridViewSelected. The select group stays hidden
     * until showSelectMode.
     */
    private void setupToolbar() {
        binding.toolbar.getMenu().clear();
        binding.toolbar.inflateMenu(R.menu.menu_detail);
        Drawable toolbarIcon = isListViewMode() ? ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_2) : ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_1);
        binding.toolbar.getMenu().getItem(1).setIcon(toolbarIcon);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, false);
        binding.toolbar.setOnMenuItemClickListener(this);
        binding.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));
        setStatusBarColor(R.color.colorWhite);
        setupSearchView();
    }

    // Inserts ad placeholder items into the list when ads are available
    private void insertAds(ArrayList<FileItem> items) {
        if (AdManager.getInstance().getNativeAds().isEmpty()) return;
        // Placeholders go in at index 9, then every 19 places, and the bound is read again after
        // each insertion. With 30 files, one goes in at 9 to make 31 entries, one at 28 to make
        // 32, and the loop stops at 47.
        for (int index = 9; index < items.size(); index += 19) {
            items.add(index, new FileItem(true));
        }
    }

    /**
     * Backs the seven sort options. It sets the sort type and reloads without forcing, with the
     * progress dialog shown while items arrive.
     */
    private void reloadWithMode(int mode) {
        viewModel.setSortType(mode);
        viewModel.loadFiles(new FileLoader.Callback() {
            @Override
            public void onProgress(FileItem item, String name) {
                showProgress();
            }

            @Override
            public void onComplete(Object data) {
                dismissProgress();
            }
        }, false);
    }

    /**
     * Returns true when some selected file still exists and its parent folder gets result 2 from
     * checkWritePermission. That file is parked in pendingFile and the rest are not checked.
     * Callers continue only on false. Files that no longer exist are skipped.
     */
    private boolean sourceNeedsGrant() {
        ArrayList<FileItem> selected = new ArrayList<>();
        selected.clear();
        selected.addAll(getSelectedItems());
        // The loop walks a copy of the selection, so parking a file cannot change the list being
        // walked.
        for (int i = 0; i < selected.size(); i++) {
            FileItem item = selected.get(i);
            File file = new File(item.getPath());
            if (file.exists()) {
                int result = StorageUtils.checkWritePermission(requireActivity(), file.getParentFile(), this);
                if (result == 2) {
                    pendingFile = file;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Blocks an action only below Lollipop and only when at least one SD-card item is selected,
     * after showing the matching read-only dialog. Callers skip the action when it returns true.
     */
    private boolean handleMultiSelectWarning() {
        if (isPreLollipop() && getRemovableSelectedItems().size() != 0) {
            showSelectionWarning();
            return true;
        }
        return false;
    }

    private void updateProgressMessage(String message) {
        // Updates the message only while the dialog is shown, so a late progress report cannot
        // reopen it.
        if (progressDialog == null || !progressDialog.isShowing()) return;
        progressDialog.setMessage(message);
    }

    private boolean isRecycleBinTab() {
        return shortcutPosition == 8;
    }

    /**
     * Reads the model's selectedItems, not getSelectedItems, so the state of the single item's
     * more popup plays no part.
     */
    private boolean hasSingleSelection() {
        if (viewModel.selectedItems != null && viewModel.selectedItems.getValue() != null && viewModel.selectedItems.getValue().size() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Stores the dialog's choice, then deletes at once unless a source is parked for a grant. A
     * parked delete resumes from onActivityResult through action 19.
     */
    private void onDeleteConfirmed(boolean recycleBin) {
        Logger.log(TAG, "action_delete_isRecycleBinMode=" + recycleBin);
        recycleBinMode = recycleBin;
        if (!sourceNeedsGrant()) startDelete();
    }

    /**
     * Runs on each selection change, but only in select mode. Share is shown only when no
     * directory is selected and the shortcut position is not 8. The title becomes the count
     * followed by the selected label, for example 3 and then the label.
     */
    private void updateSelectionTitle(ArrayList list) {
        if (viewModel.selectMode.getValue() != null && viewModel.selectMode.getValue() == true) {
            if (binding.toolbar.getMenu().findItem(R.id.item_share) != null) {
                boolean isNoFolder = !FileUtils.containsDirectory(list);
                boolean notRecycleBin = shortcutPosition != 8;
                boolean needsShare = isNoFolder && notRecycleBin;
                binding.toolbar.getMenu().findItem(R.id.item_share).setVisible(needsShare);
            }
        }
        if (viewModel.selectMode.getValue() != null && viewModel.selectMode.getValue() == true) {
            int selectedCount = list.size();
            String msg = selectedCount + " " + getString(R.string.selected);
            binding.toolbar.setTitle(msg);
        }
    }

    @Override
    public void onExit() {
        // Pops this fragment off the back stack, the same exit initViews uses when the model is
        // missing.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onRefresh() {
        // Pull to refresh forces a fresh load with the spinner on.
        reloadFileList(true, true);
    }

    @Override
    public void onSubfolderError(FileItem item, int position) {
        String error = getString(R.string.error);
        String errorMsg = getString(R.string.subfolder) + "\n\t" + item.getName();
        DialogUtils.showMessageDialog(requireContext(), error, errorMsg);
    }

    @Override
    public void onDeleteRestoreTaskFinished(int mode, int itemCount) {
        dismissProgress();
        updateToolbarForNormal(true);
        finishOperation();
    }

    @Override
    public void onCopyMoveTaskFinished(int actionType) {
        dismissProgress();
        finishOperation();
    }

    @Override
    public void onItemLongClicked(FileItem item) {
        selectionMode = SELECTION_MULTI;
        clearSearchFocus();
        viewModel.setSelectMode(true);
        viewModel.setSelectedItems(fileListManager.getAdapter().getSelectedFiles());
    }

    @Override
    public void onAlertDuplicatedFileDialog(String fileName, ArrayList<FileItem> pasteFiles, int action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.file_duplicated));
        builder.setMessage(getString(R.string.fileexist) + "\n" + getString(R.string.fileexist1) + "\n" + fileName);
        builder.setPositiveButton(getString(R.string.overwrite), (dialog, which) -> confirmOverwrite(pasteFiles, dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> cancelOverwrite(dialog, which));
        builder.create().show();
    }

    @Override
    public void onLoadThumbnail(File file, int fileType, ImageView imageView) {
        // Only images open the preview; other file types are ignored here. Request code 2145 makes
        // onActivityResult reload when the preview returns RESULT_OK. From Lollipop the thumbnail
        // animates into the preview as a shared element named "playvideo".
        if (fileType == FileTypes.IMAGE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(requireActivity(), imageView, "playvideo");
                startActivityForResult(new Intent(requireContext(), PreviewPhotoActivity.class)
                                .putExtra("extra_photo_path", file.getAbsolutePath())
                                .putExtra("extra_date_modified", file.lastModified()).putExtra("extra_size", file.length()),
                        2145, options.toBundle());
            } else {
                startActivityForResult(new Intent(requireContext(), PreviewPhotoActivity.class)
                                .putExtra("extra_photo_path", file.getAbsolutePath())
                                .putExtra("extra_date_modified", file.lastModified()).putExtra("extra_size", file.length()),
                        2145);
            }
        }
    }

    @Override
    public void onFolderTooLarge(int actionType) {
        // A report that arrives after the fragment has detached is ignored, because getString
        // would fail at that point.
        if (!isAdded()) return;
        String title = getString(R.string.error);
        String message = getString(R.string.folder_too_large);
        DialogUtils.showMessageDialog(requireContext(), title, message);
    }

    @Override
    public void onReturnToParent() {
        // Reloads without the spinner and without forcing.
        reloadFileList(false, false);
    }

    @Override
    public void resetSearch() {
        // Collapses the search view. It uses searchView, which setupSearchView assigns, so it
        // should not be called before that.
        searchView.onActionViewCollapsed();
    }

    /**
     * A non-static inner class, so it reads the fragment's pendingName and overwriteOnRename when
     * it runs, not when it is created. Each phase checks isAdded because the fragment may detach
     * while the rename is running.
     */
    public class RenameTask extends AsyncTask<Void, Void, Boolean> {
        private File source;
        private File target;
        private FileItem fileItem;

        public RenameTask(File source, File target, FileItem fileItem) {
            this.source = source;
            this.target = target;
            this.fileItem = fileItem;
        }

        protected Boolean doInBackground(Void... args) {
            if (!isAdded()) return false;
            // The full target path joins the target's parent folder with pendingName. It is passed
            // to FileUtils.rename together with both File objects.
            String targetPath = target.getParent() + "/" + pendingName;
            return FileUtils.rename(requireContext(), source, target, overwriteOnRename, targetPath, true, source.getAbsolutePath());
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            dismissProgress();
            String statusMsg;
            // On success the stored item takes the new path and name. Recent and favourite records
            // are then moved from the old path, so entries saved under the old path follow the
            // file.
            if (result) {
                statusMsg = "\"" + pendingName + "\" " + getString(R.string.rename) + " " + getString(R.string.operation_successfully).toLowerCase();
                finishOperation();
                String oldPath = fileItem.getPath();
                fileItem.setPath(target.getAbsolutePath());
                fileItem.setName(target.getName());
                Logger.debug("xxx path: " + oldPath + "___" + target.getAbsolutePath());
                RecentManager.updatePath(fileItem, oldPath);
                FavoritesManager.updatePath(fileItem, oldPath);
                reloadFileList(true, true);
                refreshStorageInfo();
            } else {
                statusMsg = getString(R.string.can_not_rename);
            }
            Toast.makeText(requireActivity(), statusMsg, Toast.LENGTH_SHORT).show();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            if (isAdded()) showProgress();
        }
    }

    @Override
    public void showStatusView() {
        binding.viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideStatusView() {
        binding.viewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onUpdatePercentDone(String name, int action) {
        if (!isAdded()) return;
        String actionMessage = FileUtils.getActionName(requireContext(), action);
        if (actionMessage == null) return;
        String finalMsg = actionMessage + " " + name;
        updateProgressMessage(finalMsg);
    }

    @Override
    public void onAlertFailedFilesDialog(String errorMsg, int action) {
        if (!isAdded()) return;
        dismissProgress();
        String content = errorMsg + "\n" + getString(R.string.operation_unsuccessfully);
        String actionNames = FileUtils.getActionName(requireContext(), action);
        String title = getString(R.string.error);
        if (actionNames != null) title = actionNames + " " + getString(R.string.error);
        DialogUtils.showMessageDialog(requireContext(), title, content);
    }

    @Override
    public void onTaskSuccess(int count, int action) {
        if (!isAdded()) return;
        String actionVerb = FileUtils.getActionName(requireContext(), action);
        String message = "";
        if (actionVerb != null) message = actionVerb + " ";
        String finalMsg = message + count + " " + getString(R.string.item) + " " + getString(R.string.operation_successfully);
        Toast.makeText(requireContext(), finalMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * In the WAIT selection state a tap only changes the selection, which is copied into the
     * model. In the NONE and PROCESS states the file is opened. Folders return early in the
     * fallback branches, and each opened non-folder outside shortcut position 8 is added to recent
     * files.
     */
    @Override
    public void onItemFileClicked(FileItem item, ImageView icon, int position) {
        Logger.debug("xxx onItemFileClicked :  " + item.getPath());
        switch (getSelectionState()) {
            case WAIT:
                clearSearchFocus();
                viewModel.setSelectedItems(fileListManager.getAdapter().getSelectedFiles());
                break;
            case NONE:
            case PROCESS:
                File file = new File(item.getPath());
                if (canOpenFile(file)) {
                    if (isImageFile(file)) {
                        ArrayList<FileItem> imageFileList = new ArrayList();
                        // On the images shortcut every listed item is handed to the viewer.
                        // Elsewhere, only image items are passed, the same type
                        // onLoadThumbnail previews.
                        if (isImagesShortcut()) {
                            imageFileList.clear();
                            imageFileList.addAll(fileListManager.getItems());
                        } else {
                            imageFileList.clear();
                            for (int i = 0; i < fileListManager.getItems().size(); i++) {
                                if (FileTypes.getType(new File(fileListManager.getItems().get(i).getPath()).getAbsolutePath(), new File(fileListManager.getItems().get(i).getPath()).isDirectory()) == FileTypes.IMAGE) {
                                    imageFileList.add(fileListManager.getItems().get(i));
                                }
                            }
                        }
                        // The adapter position is replaced by the file's index in imageFileList,
                        // and it stays unchanged when no match is found. For example, on a
                        // non-image shortcut with [doc, img1, img2], tapping img2 at position 2
                        // gives the list [img1, img2] and position 1.
                        Logger.debug("xxx position before: " + position);
                        for (int i = 0; i < imageFileList.size(); i++) {
                            if (file.getPath().equals(imageFileList.get(i).getPath())) {
                                position = i;
                                break;
                            }
                        }
                        Logger.debug("xxx position after: " + position);
                        openImages(file, imageFileList, shortcutPosition, position);
                    } else {
                        openFile(file, item, shortcutPosition);
                    }
                } else if (isRecycleBinTab()) {
                    if (item.isDirectory()) return;
                    StorageUtils.openFile(requireActivity(), new File(item.getPath()));
                } else {
                    if (item.isDirectory()) return;
                    StorageUtils.openFile(requireActivity(), new File(item.getPath()));
                }
                // Recent files are skipped for folders and for shortcut position 8, and
                // refreshStorageInfo runs only when a file is recorded.
                if (!isRecycleBinTab() && !item.isDirectory()) {
                    RecentManager.add(item);
                    refreshStorageInfo();
                }
                break;
        }
    }

    public void clearSearchFocus() {
        if (searchView != null) searchView.clearFocus();
    }

    /**
     * showRefreshing only turns the spinner on; onFileItemsChanged turns it off when the new list
     * arrives. forceReload is passed to the model unchanged. The progress dialog is shown on each
     * progress report and dismissed on completion.
     */
    public void reloadFileList(boolean showRefreshing, boolean forceReload) {
        if (showRefreshing) {
            binding.swipeRefreshLayout.setRefreshing(true);
        }
        viewModel.loadFiles(new FileLoader.Callback<ArrayList<FileItem>>() {
            @Override
            public void onProgress(FileItem item, String name) {
                showProgress();
                Logger.log(TAG, "xxx onUpdateSearch: 1111 ");
            }

            @Override
            public void onComplete(ArrayList<FileItem> items) {
                Logger.log(TAG, "xxx onPostSearch: 1111");
                dismissProgress();
            }
        }, forceReload);
    }

    public void searchFiles(String query) {
        FileLoader.Callback callback = new FileLoader.Callback<ArrayList<FileItem>>() {
            @Override
            public void onProgress(FileItem item, String name) {
                showProgress();
            }

            @Override
            public void onComplete(ArrayList<FileItem> items) {
                dismissProgress();
            }
        };
        // Searches with a null first argument and without forcing. Results reach the list through
        // the files observer.
        viewModel.searchFiles(null, query, callback, false);
    }

    /**
     * Switches to single mode and records the item, so the menu's actions act on this item even
     * when items are checked in the list. Shortcut position 8 uses its own menu. Position 6 hides
     * Copy, Move and Rename and shows Remove from favourite. Any other position hides that entry
     * and hides Open with and Share for folders.
     */
    @Override
    public void onItemMoreClicked(FileItem item, ImageView icon, int position) {
        selectionMode = SELECTION_SINGLE;
        singleItem = item;
        PopupMenu popup = new PopupMenu(requireContext(), icon);
        int menuRes = shortcutPosition == 8 ? R.menu.menu_more_recycle : R.menu.menu_more_item;
        popup.inflate(menuRes);
        if (shortcutPosition == 6) {
            popup.getMenu().findItem(R.id.item_copy_to).setVisible(false);
            popup.getMenu().findItem(R.id.item_move_to).setVisible(false);
            popup.getMenu().findItem(R.id.item_rename).setVisible(false);
            popup.getMenu().findItem(R.id.item_remove_from_favorite).setVisible(true);
        } else if (shortcutPosition != 8) {
            popup.getMenu().findItem(R.id.item_remove_from_favorite).setVisible(false);
            popup.getMenu().findItem(R.id.item_open_with).setVisible(!item.isDirectory());
            popup.getMenu().findItem(R.id.item_share).setVisible(!item.isDirectory());
        }
        popup.setOnMenuItemClickListener(menuItem -> onItemMenuClick(item, menuItem));
        popup.show();
    }

    @Override
    public void onTaskFailed(int failedCount, String failedNames, int action) {
        // viewModel.currentAction is set to 21 only for the duration of the call and is then
        // restored.
        int oldAction = viewModel.currentAction;
        viewModel.currentAction = 21;
        onAlertFailedFilesDialog(failedNames, action);
        viewModel.currentAction = oldAction;
    }

    @Override
    public void onTaskProgress(int mode, String name, int action) {
        // The value -1 marks that nothing was saved. Only mode 2 sets action 21 while the progress
        // text is built, then restores the saved action.
        int oldAction = -1;
        if (mode == 2) {
            oldAction = viewModel.currentAction;
            viewModel.currentAction = 21;
        }
        onUpdatePercentDone(name, action);
        if (oldAction != -1) viewModel.currentAction = oldAction;
    }

    @Override
    public void onFirstOptionSelected() {
        // The seven sort options map in order to sort types 0 to 6; for example, the fifth option
        // passes 4.
        reloadWithMode(0);
    }

    @Override
    public void onSecondOptionSelected() {
        reloadWithMode(1);
    }

    @Override
    public void onSixthOptionSelected() {
        reloadWithMode(5);
    }

    @Override
    public void onFifthOptionSelected() {
        reloadWithMode(4);
    }

    @Override
    public void onThirdOptionSelected() {
        reloadWithMode(2);
    }

    @Override
    public void onFourthOptionSelected() {
        reloadWithMode(3);
    }

    @Override
    public void onSeventhOptionSelected() {
        reloadWithMode(6);
    }

    @Override
    public void onListScrolled(boolean queryTextChange) {
        // Scrolling the list drops focus from the search field so that the keyboard closes.
        if (searchView != null) searchView.clearFocus();
    }

    @Override
    public void onViewModeChanged(FileListAdapter.ViewMode mode) {
    }

    @Override
    public void onNotEnoughSpace(int resId) {
        // The progress dialog is closed before the message dialog, so the message is not left
        // underneath it.
        dismissProgress();
        DialogUtils.showMessageDialog(requireContext(), getString(R.string.in_safe), getString(R.string.free_space));
    }

    @Override
    public void onSuccessDeleteRestoreAllFiles(int mode, int totalItems, int actionType) {
        Logger.log(TAG, "onSuccessDeleteRestoreAllFiles     mode: " + mode + "  size: " + totalItems + "  action:  " + actionType);
        // Modes 0, 1 and 2 are the values startDelete and restoreSelected hand to FileActionTask.
        // Mode 0 gets the recycle-bin toast, 1 the generic count toast and 2 the restore toast.
        // Any other mode shows nothing.
        if (mode == 0) {
            String statusMsg = getString(R.string.put_file_into) + " " + getString(R.string.recycle_bin) + " " + getString(R.string.operation_successfully);
            Toast.makeText(requireContext(), statusMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mode == 1) {
            onTaskSuccess(totalItems, actionType);
            return;
        }
        if (mode == 2) {
            String statusMsg = getString(R.string.restore) + " " + getString(R.string.operation_successfully);
            Toast.makeText(requireContext(), statusMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDialogDismissed() {
    }

    @Override
    public void onRequestSdCardAccess(String path) {
        // Forwards to requestStorageAccess, which stores the path so that the guide can be shown
        // again after an instant refusal.
        requestStorageAccess(path);
    }

    @Override
    public void onModeChanged(int action) {
    }

    @Override
    public void onGridViewSelected() {
        if (!isAdded()) return;
        // The icon here is the one setupToolbar uses for grid mode, so the toggle always shows the
        // other view.
        binding.toolbar.getMenu().getItem(1).setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_1));
        fileListManager.setViewMode(FileListAdapter.ViewMode.GRID);
    }

    @Override
    public void onListViewSelected() {
        if (!isAdded()) return;
        binding.toolbar.getMenu().getItem(1).setIcon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_view_2));
        fileListManager.setViewMode(FileListAdapter.ViewMode.LIST);
    }

    /**
     * Enters selection styling. It shows the count title, swaps the search group for the select
     * group and hides Share on shortcut type 8 or when a folder is selected. It applies the accent
     * colours, disables pull to refresh and pins the app bar. updateToolbarForNormal undoes each
     * of these steps.
     */
    @Override
    public void showSelectMode() {
        if (!isAdded()) return;
        if (viewModel.selectMode.getValue() != null && viewModel.selectMode.getValue() == true && viewModel.selectedItems != null && viewModel.selectedItems.getValue() != null) {
            int selectedCount = viewModel.selectedItems.getValue().size();
            String msg = selectedCount + " " + getString(R.string.selected);
            binding.toolbar.setTitle(msg);
        }
        setStatusBarColor(R.color.colorStatusBar);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_search, false);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, true);
        if (viewModel.shortcutType == 8) {
            binding.toolbar.getMenu().findItem(R.id.item_share).setVisible(false);
        } else {
            boolean shareVisible = !hasFolderSelected();
            binding.toolbar.getMenu().findItem(R.id.item_share).setVisible(shareVisible);
        }
        binding.toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite));
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        binding.swipeRefreshLayout.setEnabled(false);
        setAppBarPinned(true);
    }

    @Override
    public void hideSelectMode() {
        updateToolbarForNormal(true);
    }

    /**
     * Returns to normal styling. With resetSelection true it also clears the adapter's selection.
     * The title is the shortcut's title, or the file manager string when none is loaded.
     */
    public void updateToolbarForNormal(boolean resetSelection) {
        if (!isAdded()) return;
        if (resetSelection) fileListManager.clearSelection();
        setStatusBarColor(R.color.colorWhite);
        if (viewModel.shortcutItem != null && viewModel.shortcutItem.getValue() != null) {
            binding.toolbar.setTitle(viewModel.shortcutItem.getValue().title);
        } else {
            String fallbackTitle = getString(R.string.file_manager);
            binding.toolbar.setTitle(fallbackTitle);
        }
        binding.toolbar.getMenu().setGroupVisible(R.id.group_search, true);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, false);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack));
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorWhite));
        binding.swipeRefreshLayout.setEnabled(true);
        setAppBarPinned(false);
    }

    /**
     * Returns false and shows the needselected toast when the current selection, single or multi,
     * is empty. Every toolbar action that needs a selection checks it first.
     */
    public boolean hasSelectionWithWarning() {
        ArrayList<FileItem> selected = new ArrayList<>(getSelectedItems());
        int selectedCount = selected.size();
        Logger.debug("xxx list size: " + selectedCount);
        if (selectedCount == 0) {
            String errorMsg = getString(R.string.needselected);
            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public boolean isImagesShortcut() {
        return shortcutPosition == 0;
    }

    /**
     * Serves both the toolbar and the actions popup, since both register this fragment, and always
     * returns false. On shortcut position 6 the favourite item removes instead of adding, which
     * matches the retitle done in showActionsMenu for type 6.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.item_add_to_favorite:
                if (hasSelectionWithWarning()) {
                    if (shortcutPosition == 6) removeFromFavourites();
                    else addToFavourites();
                }
                break;
            case R.id.item_more_actions:
                View view = findToolbarItemView(R.id.item_more_actions);
                showActionsMenu(view);
                break;
            case R.id.item_move_to:
                if (hasSelectionWithWarning()) {
                    if (handleMultiSelectWarning()) break;
                    showActionDialog(18);
                }
                break;
            case R.id.item_open_with:
                if (hasSelectionWithWarning()) openWith();
                break;
            case R.id.item_view_type:
                toggleViewType();
                break;
            case R.id.item_file_info:
                if (hasSelectionWithWarning()) showDetails();
                break;
            case R.id.item_select_all:
                selectAll();
                break;
            case R.id.item_share:
                if (hasSelectionWithWarning()) shareSelected();
                break;
            case R.id.item_delete:
                if (hasSelectionWithWarning()) {
                    if (handleMultiSelectWarning()) break;
                    deleteSelected(isRecycleBinTab());
                }
                break;
            case R.id.item_rename:
                if (hasSelectionWithWarning()) {
                    if (handleMultiSelectWarning()) break;
                    renameSelected();
                }
                break;
            case R.id.item_more:
                showMoreMenu();
                break;
            case R.id.item_copy_to:
                if (hasSelectionWithWarning()) {
                    if (handleMultiSelectWarning()) break;
                    showActionDialog(17);
                }
                break;
            case R.id.item_restore:
                if (hasSelectionWithWarning()) restoreSelected();
                break;
        }
        return false;
    }

    /**
     * Empties the model's cached list and releases the list manager before the base class tears
     * down. Setting fileListManager to null leaves it unusable after this point.
     */
    @Override
    public void onDestroy() {
        if (viewModel != null) {
            ArrayList<FileItem> cached = viewModel.cachedItems;
            if (cached != null) {
                cached.clear();
            }
        }
        if (fileListManager != null) {
            fileListManager.release();
            fileListManager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "onActivityResult 000");
        if (!isAdded()) return;
        // A preview that returns RESULT_OK leads to a reload and a storage refresh. Every other
        // result goes on to the grant handling, and nothing below Lollipop is handled.
        if (requestCode == 2145 && resultCode == Activity.RESULT_OK) {
            Logger.log(TAG, "reload file after delete from preview");
            reloadFileList(true, true);
            refreshStorageInfo();
            return;
        }
        int osVersion = Build.VERSION.SDK_INT;
        if (osVersion < Build.VERSION_CODES.LOLLIPOP) return;
        Logger.debug("xxx start activity: 111");
        if (requestCode == 93) {
            // The picker returned no grant. From Android N a quick refusal reopens the guide,
            // unless the folder picker was already awaited, in which case it ends with the failure
            // toast. A slower refusal also ends with the toast. Below N it always ends with the
            // toast.
            if (resultCode != Activity.RESULT_OK || data == null) {
                if (osVersion >= Build.VERSION_CODES.N) {
                    Logger.log(TAG, "show dialog when check never ask again");
                    // A refusal that comes back within GRANT_WINDOW_MS (500 ms) of the volume
                    // request is treated as the picker never having been shown. grantRequestTime
                    // is set only by requestStorageAccess, so this timing refers to the last
                    // volume request.
                    long timeDiff = System.currentTimeMillis() - grantRequestTime;
                    if (timeDiff < GRANT_WINDOW_MS) {
                        if (awaitingTreeResult) {
                            awaitingTreeResult = false;
                            String errorMsg = getString(R.string.grantfailed);
                            Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                            restoreNavState();
                            return;
                        }
                        showStorageDialog(pendingStoragePath);
                    } else {
                        awaitingTreeResult = false;
                        String errorMsg = getString(R.string.grantfailed);
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                        restoreNavState();
                    }
                } else {
                    restoreNavState();
                    String errorMsg = getString(R.string.grantfailed);
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            Uri resultUri = parseTreeUri(data);
            if (resultUri == null) return;
            awaitingTreeResult = false;
            // The granted tree is turned into a file path. A path of "/" becomes the primary
            // storage's Download folder, with a slash added only when the base lacks one. For
            // example, "/storage/emulated/0" becomes "/storage/emulated/0/Download/".
            String resolvedPath = UriUtils.getPathFromTreeUri(resultUri);
            if (resolvedPath != null && resolvedPath.equals("/")) {
                String primaryPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                boolean isSlashEnd = primaryPath.substring(primaryPath.length() - 1).equals("/");
                resolvedPath = isSlashEnd ? primaryPath + "Download/" : primaryPath + "/Download/";
            }
            if (resolvedPath == null || pendingFile == null) {
                restoreNavState();
                String errorMsg = getString(R.string.grantfailed);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            Logger.log(TAG, "xxx path: src: " + pendingFile.getAbsolutePath() + "___path dst: " + resolvedPath);
            // The grant counts only when the parked file's absolute path contains the granted
            // path. For example, a parked "/storage/1234-ABCD/Music/a.mp3" matches a granted
            // "/storage/1234-ABCD". Any other folder gives the failure toast and resets a pending
            // action to 16.
            boolean isPathMatch = pendingFile.getAbsolutePath().contains(resolvedPath) || pendingFile.getAbsolutePath().equals(resolvedPath);
            if (!isPathMatch) {
                String errorMsg = getString(R.string.grantfailed);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                if (viewModel != null && viewModel.isActionPending()) {
                    viewModel.setAction(16);
                }
                return;
            }
            // Only the read and write grant bits present on the result intent are kept, since
            // takePersistableUriPermission accepts only flags that were granted. A failure while
            // taking them is caught and reported like a refusal.
            int takeFlags = (data.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) | (data.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            try {
                requireContext().getContentResolver().takePersistableUriPermission(resultUri, takeFlags);
            } catch (Exception e) {
                e.printStackTrace();
                restoreNavState();
                String errorMsg = getString(R.string.grantfailed);
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            // Resumes the parked work according to the stored action: 17 or 18 paste again, 19
            // deletes and 22 renames with pendingName. Any other action code leaves the grant
            // taken and starts nothing.
            switch (viewModel.currentAction) {
                case 17:
                case 18:
                    pasteToSelectedPath();
                    break;
                case 19:
                    startDelete();
                    break;
                case 22:
                    renameFile(pendingName);
                    break;
            }
        }
    }

    public void startDelete() {
        // The progress dialog shown here is closed by the finish and failure callbacks that call
        // dismissProgress.
        showProgress();
        // The task gets 1 unless recycleBinMode is set, in which case it gets 0. It works on a
        // copy of pendingItems and on the stored action code.
        int deleteMode = !recycleBinMode ? 1 : 0;
        ArrayList<FileItem> files = new ArrayList<>();
        files.clear();
        // pendingItems holds what syncSelectionToViewModel placed there in single mode. In multi
        // mode it holds whatever the model already had.
        files.addAll(viewModel.pendingItems);
        Logger.debug("xxx ttttt    1111   " + files.size());
        FileActionTask task = new FileActionTask(requireActivity(), files, deleteMode, viewModel.currentAction, this);
        task.setListener(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
