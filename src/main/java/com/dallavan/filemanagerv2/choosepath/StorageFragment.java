/*
 * Shows the files of one storage volume, chosen through the StorageModel argument that newInstance
 * stores, and runs the selection, copy, move, delete, rename, favourite, share and search actions
 * on them. Most state lives in the shared model taken from HomeActivity: its path, file and
 * selection LiveData feed this fragment through observers, and fields such as currentAction,
 * pendingItems, creatingFolder and folderName carry an operation across async steps. Renames and
 * deletes run as AsyncTasks, and their results come back through the many listener callbacks this
 * class implements. When a write needs a storage grant (checkWritePermission returns 2), the
 * operation is parked in pendingFile plus the model's fields. It is resumed from onActivityResult
 * under request code 93. onCreateView must run before initViews, because every view method here
 * uses binding.
 */
package com.dallavan.filemanagerv2.choosepath;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dallavan.core.AdManager;
import com.dallavan.filemanagerv2.activities.BrowserFragment;
import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.databinding.FragmentStorageBinding;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.models.StorageModel;
import com.dallavan.filemanagerv2.tasks.CopyMoveTask;
import com.dallavan.filemanagerv2.tasks.FileActionTask;
import com.dallavan.filemanagerv2.tasks.FileLoader;
import com.dallavan.filemanagerv2.ui.StoragePickerDialog;
import com.dallavan.filemanagerv2.ui.dialogs.MoreOptionsDialog;
import com.dallavan.filemanagerv2.ui.dialogs.NewFolderDialog;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.DialogUtils;
import com.dallavan.filemanagerv2.utils.FileTypes;
import com.dallavan.filemanagerv2.utils.FileUtils;
import com.dallavan.filemanagerv2.utils.Logger;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.dallavan.filemanagerv2.utils.UriUtils;
import com.dallavan.filemanagerv2.utils.list.FileOperations;
import com.dallavan.filemanagerv2.utils.list.StorageController;
import com.dallavan.filemanagerv2.utils.records.FavoritesManager;
import com.dallavan.filemanagerv2.utils.records.RecentManager;
import com.dallavan.filemanagerv2.utils.records.RecycleBinManager;
import com.fileManager.masterFileExplorer.esFileApp.R;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * One object serves as the listener for the list controller, the adapter wrapper, the dialogs, the
 * async tasks and the path chooser, so each callback below reads and changes the same fields and
 * the same shared model.
 */
public class StorageFragment extends BaseFragment implements StorageController.Listener, SwipeRefreshLayout.OnRefreshListener,
        FileOperations.Listener,
        BrowserFragment.Listener, Toolbar.OnMenuItemClickListener,
        MoreOptionsDialog.Listener, NewFolderDialog.Listener, View.OnClickListener, PopupMenu.OnMenuItemClickListener,
        CopyMoveTask.Listener, StorageUtils.StoragePickListener, FileActionTask.Listener,
        ChoosePathFragment.Callback {
    public static final String TAG = StorageFragment.class.getSimpleName();

    /**
     * The two values of actionMode: MODE_LIST makes getSelectedItems read the adapter's
     * multi-selection, and MODE_ITEM makes it return only selectedItem from a row's popup menu.
     */
    private static final int MODE_LIST = 0;
    private static final int MODE_ITEM = 1;

    /**
     * Only onItemMoreClicked sets this to MODE_ITEM, and only onItemLongClicked sets it back to
     * MODE_LIST. After a row popup, toolbar actions keep acting on that single row until the next
     * long click.
     */
    private int actionMode = MODE_LIST;
    /**
     * The row whose popup menu was opened last. In item mode, prepareSelection copies it into the
     * model's pendingItems so that copy, move and delete act on it.
     */
    private FileItem selectedItem;

    private StorageController listController;
    private FileOperations listAdapter;
    private FragmentStorageBinding binding;
    private SearchView searchView;
    private BrowserFragment viewModel;
    private StoragePickerDialog actionDialog;
    /**
     * Holds the recycle-bin choice from the delete dialog. It is kept in a field because
     * startDelete can run later, from onActivityResult, after a storage grant.
     */
    private boolean recycleBinMode = false;
    /**
     * The overwrite flag and new name from the rename dialog are kept in fields so that
     * performRename can run again from onActivityResult (action 22) without reopening the dialog.
     * RenameTask reads both fields when it executes.
     */
    private boolean overwriteOnRename = false;
    private String newName = null;
    private MoreOptionsDialog moreDialog;
    /**
     * Read from the fragment arguments in initViews. Its id and storageType are passed to every
     * loadStorage call.
     */
    private StorageModel storageModel;
    private String storageId;
    private ArrayList<FileItem> fileList = new ArrayList<>();

    // file waiting for a storage access grant
    private File pendingFile = null;
    /**
     * True only until the first path is loaded. loadStoragePath passes it to loadStorage and then
     * clears it, so later navigation never sees true.
     */
    private boolean initialLoad = true;
    /**
     * A single dialog is reused for every loading and progress message. It stays null until
     * initProgressDialog runs, and the show, hide and update methods all check for null.
     */
    private ProgressDialog progressDialog = null;
    // Grant window (ms) for interpreting SAF selection as acceptable/cancel
    private static final long GRANT_WINDOW_MS = 500L;
    /**
     * Set only by requestStorageVolume, just before the volume intent starts, and compared in
     * onActivityResult. Example: a request at 10000 ms refused at 10300 gives 300 < 500 and takes
     * the quick-refusal branch; a refusal at 10700 gives 700 and counts as a cancel.
     */
    private long grantRequestTime = 0L;

    // last requested volume path for SAF
    private String pendingVolumePath = "";
    // set while a tree permission request started from the sd card guide is pending
    private boolean awaitingGrant = false;

    /**
     * The toolbar's navigation icon: the shared model goes back one step, and the search field
     * loses focus.
     */
    private void onNavigationClick(View v) {
        viewModel.navigateBack();
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    /**
     * Handles the popup menu of one row. Because onItemMoreClicked has already switched to
     * MODE_ITEM, checkSelection and the actions see exactly that row. Only the writing actions
     * (copy, move, delete, rename) also pass handleReadOnlyAccess. Returning true marks the click
     * as handled for the PopupMenu.
     */
    private boolean onItemMenuClicked(FileItem ofile, MenuItem menuItem) {
        File file = new File(ofile.getPath());
        switch (menuItem.getItemId()) {
            case R.id.item_copy_to:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    // 17 is the action number used for copy-to; the same value is tested in
                    // onItemFileClicked and onActivityResult.
                    startAction(17);
                }
                break;
            case R.id.item_move_to:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    startAction(18);
                }
                break;
            case R.id.item_delete:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    // The delete dialog is told whether the current folder is the path
                    // FileActionTask reports as its safe folder.
                    final boolean isSafeFolder = listController.getCurrentPath().equals(FileActionTask.getSafeFolderPath());
                    confirmDelete(isSafeFolder);
                }
                break;
            case R.id.item_rename:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    actionRename();
                }
                break;
            case R.id.item_detail:
                if (checkSelection()) {
                    showDetails();
                }
                break;
            case R.id.item_open_with:
                // The file is opened inside the app first. The system "open with" chooser appears
                // only when openInApp returns false.
                if (checkSelection() && !StorageUtils.openInApp(ofile, file, requireContext())) {
                    StorageUtils.openWith(file, requireContext(), false);
                }
                break;
            case R.id.item_share:
                if (checkSelection()) {
                    share();
                }
                break;
        }
        return true;
    }

    /**
     * Receives the StoragePickerDialog choice. pos is the picked entry's index. On a device below
     * Lollipop, index 1 shows the read-only dialog instead. Otherwise the action is stored on the
     * shared model, the popup row is moved into pendingItems, and a ChoosePathFragment is pushed
     * into view_container with this fragment as its callback. Its last argument is true for every
     * index except 0.
     */
    private void onActionSelected(final int action, final int pos, final String path, final StorageModel model) {
        final boolean isLegacy = isLegacyDevice();
        if (isLegacy && pos == 1) {
            showReadOnlyDialog();
            actionDialog.dismiss();
        } else {
            viewModel.currentAction = action;
            prepareSelection();
            final ChoosePathFragment fragment = ChoosePathFragment.newInstance(path, action, model, pos != 0);
            fragment.setCallback(this);
            addFragment(fragment, R.id.view_container, 0);
            actionDialog.dismiss();
        }
    }

    /**
     * Runs FileUtils.rename off the main thread. onPreExecute shows the loading dialog, and
     * onPostExecute reports the result on the main thread. As an inner class it reads
     * overwriteOnRename and newName when it runs, not when it is built.
     */
    public class RenameTask extends AsyncTask<Void, Void, Boolean> {
        private File sourceFile;
        private File targetFile;
        private FileItem item;

        public RenameTask(final File source, final File target, final FileItem fileItem) {
            sourceFile = source;
            targetFile = target;
            this.item = fileItem;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // requireContext throws when the fragment is detached, so a detached fragment skips
            // the rename and reports false.
            if (isAdded()) {
                // The destination string is the target's parent plus "/" plus newName. That is the
                // same file as target, because performRename built target from the source's parent
                // and newName.
                return FileUtils.rename(requireContext(), sourceFile, targetFile, overwriteOnRename, targetFile.getParent() + "/" + newName, true, sourceFile.getAbsolutePath());
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            super.onPostExecute(result);
            // The fragment can be detached while the background work runs. In that case nothing
            // here runs, the dialog dismissal included.
            if (isAdded()) {
                hideLoading();
                String message;
                // On success the fragment leaves select mode, sets action 16 and reloads either
                // the search results or the current folder, so the list shows the new name.
                if (result) {
                    message = "\"" + newName + "\" " + getString(R.string.rename) + " " + getString(R.string.operation_successfully).toLowerCase();
                    viewModel.setSelectMode(false);
                    viewModel.clearSelection();
                    viewModel.setAction(16);
                    if (viewModel.searching) {
                        viewModel.refreshSearch();
                    } else {
                        viewModel.loadFiles(listController.getCurrentPath(), new FileLoader.Callback<ArrayList<FileItem>>() {
                            @Override
                            public void onProgress(FileItem file, String reason) {
                                showLoading();
                            }

                            @Override
                            public void onComplete(ArrayList<FileItem> results) {
                                hideLoading();
                            }
                        }, true);
                    }

                    // a renamed file keeps its favorite and recent entries under the new path
                    if (!item.isDirectory()) {
                        // The old path is captured before the item is changed, so that the recent
                        // and favourite managers can find the entry stored under it. Folders skip
                        // this update.
                        final String oldPath = item.getPath();
                        item.setPath(targetFile.getAbsolutePath());
                        item.setName(targetFile.getName());
                        Logger.debug("xxx path: " + oldPath + "___" + targetFile.getAbsolutePath());

                        RecentManager.updatePath(item, oldPath);
                        FavoritesManager.updatePath(item, oldPath);

                        refreshStorageInfo();
                    }
                    // Clears the model's copy items and leaves paste mode, so that no copy or move
                    // stays armed after the rename.
                    finishSelection();
                } else {
                    message = getString(R.string.can_not_rename);
                }
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }

    /**
     * Observer of the model's selectedItems. A null value is ignored. In select mode the toolbar
     * title becomes the count, for example 3 items gives "3 " plus the selected string, and share
     * is hidden whenever the selection holds a folder.
     */
    private void onSelectionChanged(ArrayList<FileItem> selection) {
        if (selection == null) {
            return;
        }

        if (viewModel.selectMode.getValue() != null && viewModel.selectMode.getValue()) {
            Logger.debug("xxxx shareeeeeeeeeeeeeeeeeeeeeeeeeeee");
            if (binding.toolbar.getMenu().findItem(R.id.item_share) != null) {
                binding.toolbar.getMenu().findItem(R.id.item_share).setVisible(!FileUtils.containsDirectory(selection));
            }
            binding.toolbar.setTitle(selection.size() + " " + getString(R.string.selected));
        }
    }

    /**
     * Needs binding, which onCreateView sets. It also needs the "extra_storage_model" argument
     * that newInstance stores; without arguments, bundle is null and the cast line throws. The
     * toolbar and progress dialog are set up before the model lookup. If the activity has no
     * model, the fragment pops itself and returns before listController and listAdapter exist.
     */
    @Override
    public void initViews() {
        AppPreferences.getInstance().putBoolean("key_from_back_press", true);
        final Bundle bundle = getArguments();
        storageModel = (StorageModel) bundle.getSerializable("extra_storage_model");
        storageId = storageModel.id;

        initToolbarMenu();
        initProgressDialog();
        // Shared model held by the activity
        viewModel = ((HomeActivity) requireActivity()).viewModel;
        if (viewModel == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }

        // Set callback for this model so Model can notify this fragment
        viewModel.setListener(this);
        // Screen 1 is set while this fragment is active; onExit sets 0 again when a HomeFragment
        // is present.
        viewModel.setScreen(1);

        // Observe path changes
        viewModel.currentPath.observe(this, path -> loadStoragePath(path));

        // Initialize list controller and adapter
        listController = new StorageController(requireActivity(), viewModel).setListener(this);
        // The adapter wrapper is given the root view, and its inner adapter gets the shared model,
        // so that both the list rows and this fragment work on the same selection state.
        listAdapter = new FileOperations(requireContext(), binding.getRoot(), true, -1).setListener(this);
        listAdapter.getAdapter().setActivity(viewModel);

        // Observe selection and file list
        viewModel.selectedItems.observe(this, this::onSelectionChanged);
        // Each new file list from the model goes through onFilesLoaded, which adds ad rows and
        // fills the RecyclerView.
        viewModel.files.observe(this, files -> onFilesLoaded(files));

        binding.btnType.setOnClickListener(this);
        // The pull-to-refresh spinner starts on. onFilesLoaded turns it off once the first list
        // arrives.
        binding.swipeRefresh.setRefreshing(true);
        binding.swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Inflates the data-binding layout. The binding field it sets is used by initViews and every
     * later view method, so this must run first.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_storage, container, false);
        return binding.getRoot();
    }

    /**
     * Navigation is left to the model's openPath. Callers that move into a folder save the scroll
     * position and reset scrollIndex before calling this.
     */
    private void openFolder(String currentPath, boolean add2History, int historyMode) {
        viewModel.openPath(currentPath);
    }

    /**
     * Stores the model under the "extra_storage_model" key, which initViews reads back. The model
     * therefore has to be Serializable for the Bundle.
     */
    public static StorageFragment newInstance(StorageModel model) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable("extra_storage_model", model);
        final StorageFragment fragment = new StorageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A folder is opened after its first visible position is saved and scrollIndex is reset. A
     * file goes to the image viewer when canOpenFile allows it and it is an image, to openFile
     * when it is another openable type, and otherwise to StorageUtils.openFile.
     */
    private void openItem(FileItem ofile, int position) {
        final String path = ofile.getPath();

        if (ofile.isDirectory()) {
            Logger.debug("xxx previous position save : " + listAdapter.getFirstVisiblePosition());
            viewModel.savePosition(listAdapter.getFirstVisiblePosition());
            viewModel.scrollIndex = 0;
            openFolder(path, false, 0);

        } else {
            final File file = new File(ofile.getPath());
            if (canOpenFile(file)) {
                final int type = FileTypes.getType(file.getPath(), file.isDirectory());
                if (type == FileTypes.IMAGE) {
                    // collect the images of the current list for the viewer
                    ArrayList<FileItem> listImage = new ArrayList<>();
                    listImage.clear();
                    // Only list items of the image type are collected, in list order.
                    for (int i = 0; i < listAdapter.getItems().size(); i++) {
                        final File itemImage = new File(listAdapter.getItems().get(i).getPath());
                        int type_item = FileTypes.getType(itemImage.getAbsolutePath(), itemImage.isDirectory());
                        if (type_item == FileTypes.IMAGE) {
                            listImage.add(listAdapter.getItems().get(i));
                        }
                    }

                    Logger.debug("xxx position before sort: " + position);
                    // The clicked position counts every row in the adapter, but the viewer needs
                    // an index into the images only. Example: rows [folder, a.txt, b.jpg, c.jpg]
                    // with c.jpg clicked at 3 give listImage [b.jpg, c.jpg], so position becomes
                    // 1. When no path matches, the adapter position is kept.
                    for (int i = 0; i < listImage.size(); i++) {
                        if (ofile.getPath().equals(listImage.get(i).getPath())) {
                            position = i;
                            break;
                        }
                    }
                    Logger.debug("xxx position after sort: " + position);

                    openImages(file, listImage, -1, position);

                } else {
                    openFile(file, ofile, -1);
                }
            } else {
                StorageUtils.openFile(requireActivity(), new File(ofile.getPath()));
            }
        }
    }

    private void handleResultCopy() {
    }

    /**
     * Copy and move start by choosing the destination storage. The action number is carried
     * through the picker callback to onActivityResult.
     */
    private void startAction(int action) {

        showActionDialog(action);
    }

    /**
     * Does a full reset: no history limit, no select mode, empty selections, action 16, fresh
     * storage data, a collapsed search, and a reload of the current path with the spinner. It
     * follows favourites, the overwrite confirmation, and an OK result for request 2145.
     */
    private void resetAndReload() {
        viewModel.historyLimit = 0;
        viewModel.setSelectMode(false);
        viewModel.clearSelection();
        viewModel.setAction(16);
        viewModel.clearSelectedItems();
        viewModel.refreshData();
        resetSearch();
        reloadFiles(true, true);
    }

    private void refreshStorageInfo() {
        viewModel.refreshData();
    }

    /**
     * Only a single selection shows details. The item is copied so that the recycle-bin path
     * rewrite does not change the list's own item. In search mode, the mode from before the search
     * decides whether the results came from the recycle bin.
     */
    private void showDetails() {
        final ArrayList<FileItem> selected = getSelectedItems();
        if (selected.size() == 1) {
            final FileItem file = selected.get(0).copy();
            StorageController.Mode mode = listController.getMode();
            Logger.debugTag(TAG, "details modeLayout=" + mode.name());
            if (mode == StorageController.Mode.SEARCH) {
                mode = listController.getPreviousMode();
            }
            if (mode == StorageController.Mode.RECYCLE_BIN) {
                file.setPath(RecycleBinManager.getOriginalPath(file.getPath()));
            }
            DialogUtils.showDetailsDialog(requireContext(), file);
        }
    }

    private void finishSelection() {
        viewModel.setCopyItems(null, true);
        if (viewModel.isPasteMode()) {
            viewModel.setPasteMode(false);
        }
    }

    /**
     * getSelectedItems returns a new list, so removing duplicates does not touch the adapter.
     * Example: a, b and c are selected and b is already a favourite; findExisting returns [b], a
     * and c are added, and a dialog names b. The success toast appears only when nothing was
     * duplicated, and a reset follows in both cases.
     */
    private void addToFavourites() {
        final ArrayList<FileItem> selected = getSelectedItems();
        listAdapter.setSelecting(false);
        Logger.debugTag(TAG, "actionFavourite:listSelected_size=" + selected.size());
        final ArrayList<FileItem> listDuplicated = FavoritesManager.findExisting(selected);

        // Remove duplicate item from listSelected
        selected.removeAll(listDuplicated);

        Logger.debugTag(TAG, "actionFavourite:listDuplicated_size=" + selected.size() + "_dup=" + listDuplicated.size());

        FavoritesManager.addAll(selected);
        if (listDuplicated.size() <= 0) {
            String msg = getString(R.string.add_favorite) + " " + getString(R.string.operation_successfully);
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            String files = FileUtils.joinNames(listDuplicated);
            files = FileUtils.formatNames(files);
            final String title = getString(R.string.file_duplicated);
            DialogUtils.showMessageDialog(requireContext(), title, files);
        }
        resetAndReload();
    }

    /**
     * Entered from the rename dialog and again from onActivityResult. Action 22 is set first so
     * that a grant result comes back here. It does nothing unless newName is set and exactly one
     * item is selected.
     */
    private void performRename() {
        if (newName == null) {
            return;
        }

        viewModel.setAction(22);
        final ArrayList<FileItem> selected = new ArrayList<>();
        selected.clear();
        selected.addAll(getSelectedItems());

        Logger.debug("xxx selectedSize:   " + selected.size());

        if (selected.size() != 1) {
            return; // We have only one file with single rename
        }

        final FileItem ofile = selected.get(0);
        final File source = new File(ofile.getPath());
        final File target = new File(source.getParent(), newName);

        final int accessType = StorageUtils.checkWritePermission(requireActivity(), source.getParentFile(), this);
        Logger.debugTag("TEST_FOLDER", "renameTo: " + accessType + "_name=" + newName);
        // A result of 2 parks the source in pendingFile and clears creatingFolder, so that the
        // grant result goes through the currentAction switch and not to folder creation.
        if (accessType == 2) {
            Logger.debug("xxx rename jumto result");
            pendingFile = source;
            viewModel.creatingFolder = false;
        } else {
            Logger.debug("xxx rename jumto result 111111");

            // An existing target is refused here whatever the overwrite flag says. The task runs
            // on the thread-pool executor, not AsyncTask's default serial executor.
            if (!target.exists()) {
                new RenameTask(source, target, ofile).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(context, getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Works only for a single selection. Supported regular files try the in-app viewer, then the
     * chooser. A folder shows the needselected toast, and an unsupported file does nothing.
     */
    private void openWith() {
        final ArrayList<FileItem> selected = getSelectedItems();
        if (selected.size() == 1) {
            final FileItem ofile = selected.get(0);
            final File file = new File(ofile.getPath());
            if (StorageUtils.isSupported(file) && file.isFile()) {
                if (checkSelection() && !StorageUtils.openInApp(ofile, file, requireContext())) {
                    StorageUtils.openWith(file, requireContext(), false);
                }
            } else if (file.isDirectory()) {
                Toast.makeText(requireContext(), getString(R.string.needselected), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The rename dialog opens with the name part highlighted. Example: "report.pdf" has its last
     * dot at 6, so selectEnd is 6 and "report" is selected. "README" has no dot, so its full
     * length 6 is used. ".bashrc" has its dot at 0, so nothing is selected.
     */
    private void actionRename() {
        final ArrayList<FileItem> selected = new ArrayList<>(getSelectedItems());
        prepareSelection();
        Logger.debug("xxx selectedSize:  1111 " + selected.size());

        if (selected.size() == 1) {
            final FileItem ofile = selected.get(0);
            final String name = ofile.getName();
            // Select the raw file name, without the extension
            int extensionPos = name.lastIndexOf(".");
            if (extensionPos == -1) {
                extensionPos = name.length();
            }
            final int selectEnd = name.substring(0, extensionPos).length();
            DialogUtils.showRenameDialog(requireContext(), new DialogUtils.RenameListener() {
                        @Override
                        public void onRename(final String value, final boolean overwrite) {
                            // A name already in the loaded list, or one StorageUtils calls
                            // invalid, only raises a toast. Any other name is stored with the
                            // overwrite choice, and performRename starts.
                            if (nameExists(value) || StorageUtils.isInvalidName(value)) {
                                String msg = getString(R.string.operation_unsuccessfully) + " " + getString(R.string.please_use_a_different_name);
                                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                            else {
                                overwriteOnRename = overwrite;
                                newName = value;
                                performRename();
                            }
                        }
                    }, getString(R.string.rename), name, selectEnd,
                    ofile);
        }
    }

    /**
     * Stores the new sort type on the model and reopens the current path, so the list reloads in
     * that order from the top.
     */
    private void setModeAndReload(int newMode) {
        viewModel.scrollIndex = 0;
        viewModel.setSortType(newMode);
        openFolder(listController.getCurrentPath(), false, 0);
    }

    /**
     * When shareFiles returns false, the toast asks for a selection.
     */
    private void share() {
        final ArrayList<FileItem> selected = getSelectedItems();
        if (!FileUtils.shareFiles(requireContext(), selected)) {
            String msg = getString(R.string.needselected);
            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The candidate is trimmed and compared case-sensitively with the names now in the adapter.
     * Example: " a.txt " matches a row named "a.txt". The list is copied before the loop. While
     * searching, the check covers only the search results.
     */
    private boolean nameExists(final String newName) {
        if (newName == null) {
            return false;
        }
        final ArrayList<FileItem> files = new ArrayList<>(listAdapter.getItems());
        for (final FileItem ofile : files) {
            if (ofile.getName().equals(newName.trim())) {
                return true;
            }
        }
        return false;
    }

    private void showNewFolderDialog() {
        // Set before the dialog opens, so a grant result during creation goes back to
        // createFolder rather than to currentAction.
        viewModel.creatingFolder = true;
        // The dialog starts at the model's current path. Its result comes back through
        // onCreateFolder.
        final NewFolderDialog dialog = new NewFolderDialog(requireContext(), this, viewModel.currentPath.getValue());
        dialog.setup();
        dialog.showDialog();
    }

    /**
     * An existing name stops with a toast, and an invalid parent folder does nothing. When the
     * parent needs a grant (2), the parent is parked in pendingFile and creatingFolder stays true.
     * onActivityResult then calls this again with the model's folderName and currentPath. A failed
     * create leaves creatingFolder set.
     */
    private void createFolder(final String name, final String parentPath) {
        final File path = new File(parentPath);
        final File file = new File(parentPath, name);
        if (file.exists()) {
            // folder already exists
            Toast.makeText(requireContext(), getString(R.string.folder_exist),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (StorageUtils.isValidDirectory(path)) {
            final int accessType = StorageUtils.checkWritePermission(requireActivity(), path, this);
            Logger.debugTag(TAG, "123deleteTo: " + accessType + "_name=" + parentPath);
            if (accessType == 2) {
                // need request
                Logger.debugTag(TAG, "start request permission sd card");
                pendingFile = path;
            } else {
                final File directory = new File(parentPath, name);
                String msg;
                if (FileUtils.createDirectory(requireActivity(), directory)) {
                    // Cleared on success. A rename or delete that waits for a grant clears it too,
                    // so that grant result resumes them, not folder creation.
                    viewModel.creatingFolder = false;
                    msg = "\"" + name + "\" " + getString(R.string.is_created);
                    // Reopening the parent reloads the list, so the new folder shows up.
                    openFolder(parentPath, false, 0);
                } else {
                    msg = getString(R.string.new_folder) + ": " + getString(R.string.operation_unsuccessfully);
                }
                Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The picker lists the model's storages, and the lambda keeps the action number for
     * onActivityResult to use later. The dialog is kept in actionDialog so that onActionSelected
     * can dismiss it.
     */
    private void showActionDialog(int action) {
        actionDialog = new StoragePickerDialog(requireContext(), viewModel.storages.getValue(), (pos, path, model) -> {
            onActionSelected(action, pos, path, model);
        });
        actionDialog.show();
    }

    /**
     * Flags of 0 keep the toolbar fixed while items are selected. SCROLL with ENTER_ALWAYS lets it
     * scroll away on a downward scroll and return on any upward scroll.
     */
    private void setAppBarPinned(boolean pinned) {
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) binding.toolbar.getLayoutParams();
        if (pinned) {
            params.setScrollFlags(0);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
        }
    }

    /**
     * Reloads the controller's current path through the model. The progress callback shows the
     * loading dialog and completion hides it. The swipe spinner started here is stopped in
     * onFilesLoaded.
     */
    public void reloadFiles(boolean shouldRefresh, boolean showAds) {
        if (shouldRefresh) {
            binding.swipeRefresh.setRefreshing(true);
        }
        viewModel.loadFiles(listController.getCurrentPath(), new FileLoader.Callback<ArrayList<FileItem>>() {
            @Override
            public void onProgress(FileItem file, String reason) {
                showLoading();
            }

            @Override
            public void onComplete(ArrayList<FileItem> results) {
                hideLoading();
            }
        }, true);
    }

    /**
     * Stores the volume path so that a quick refusal can ask again. From Android N on, the intent
     * comes from a removable StorageVolume: createOpenDocumentTreeIntent from Q on, and
     * createAccessIntent(null) for the whole volume before that. It uses request code 93, the same
     * code as requestTreePermission. Below N, the SAF guide path is used.
     */
    private void requestStorageVolume(String volumePath) {
        final int api = Build.VERSION.SDK_INT;
        pendingVolumePath = volumePath;
        // Use android APIs (Nougat+) to get StorageVolume and open a directory tree intent for that volume
        Logger.debugTag(TAG, "storage volume ");
        if (api >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) requireContext().getSystemService(Context.STORAGE_SERVICE);
            Logger.debugTag(TAG, "storage volume 111");
            StorageVolume targetVolume = null;
            if (sm != null) {
                // Every removable volume overwrites the previous one, so the last one listed wins.
                // If none is removable, the method returns without starting anything and without
                // touching grantRequestTime.
                for (StorageVolume vol : sm.getStorageVolumes()) {
                    // prefer removable volumes (external SD)
                    if (vol.isRemovable()) {
                        targetVolume = vol;
                    }
                    Logger.debugTag(TAG, "storage volume " + vol.getDescription(getContext()));
                }
            }
            if (targetVolume != null) {
                Intent intent = null;
                if (api >= Build.VERSION_CODES.Q) {
                    intent = targetVolume.createOpenDocumentTreeIntent();
                } else {
                    intent = targetVolume.createAccessIntent(null);
                }
                // record request time, checked when the result comes back
                grantRequestTime = System.currentTimeMillis();
                startActivityForResult(intent, 93);
                return;
            }
        } else {
            requestSdCardAccess(volumePath); // fallback for older versions
        }
    }

    /**
     * A pull-to-refresh during a search leaves the search first, so the gesture reloads the folder
     * and not the results.
     */
    @Override
    public void onRefresh() {
        if (viewModel.searching) {
            resetSearch();
        }
        viewModel.scrollIndex = 0;
        reloadFiles(true, true);
    }

    /**
     * The seven option callbacks of the more-options dialog map first to seventh onto sort types 0
     * to 6. Each one reopens the current folder through setModeAndReload.
     */
    @Override
    public void onFifthOptionSelected() {
        setModeAndReload(4);
    }

    @Override
    public void onSecondOptionSelected() {
        setModeAndReload(1);
    }

    @Override
    public void onSixthOptionSelected() {
        setModeAndReload(5);
    }

    @Override
    public void onThirdOptionSelected() {
        setModeAndReload(2);
    }

    @Override
    public void onSeventhOptionSelected() {
        setModeAndReload(6);
    }

    @Override
    public void onFirstOptionSelected() {
        setModeAndReload(0);
    }

    @Override
    public void onFourthOptionSelected() {
        setModeAndReload(3);
    }

    /**
     * The controller asks for the path bar: the path goes under the toolbar, the storage name
     * becomes the title, search is enabled and the selection group is hidden.
     */
    @Override
    public void showPathBar(String path, String name) {
        binding.btnType.setVisibility(View.VISIBLE);
        binding.tvPath.setText(path);
        binding.toolbar.setTitle(name);
        binding.toolbar.getMenu().findItem(R.id.item_search).setVisible(true);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, false);
    }

    @Override
    public void hidePathBar() {
        binding.btnType.setVisibility(View.GONE);
        binding.toolbar.getMenu().findItem(R.id.item_search).setVisible(false);
    }

    /**
     * Swaps the search group for the selection group and shows the count with share hidden for
     * folders. It switches to the accent colours. Pull-to-refresh is disabled and the app bar
     * pinned, so that a pull or scroll during selection neither reloads nor hides the actions.
     */
    @Override
    public void showSelectMode() {
        Logger.debugTag(TAG, " show select mode");
        binding.toolbar.getMenu().setGroupVisible(R.id.group_search, false);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, true);

        if (viewModel.selectMode.getValue() != null && viewModel.selectMode.getValue()) {
            if (viewModel.selectedItems != null && viewModel.selectedItems.getValue() != null) {
                binding.toolbar.setTitle(viewModel.selectedItems.getValue().size() + " " + getString(R.string.selected));
                if (binding.toolbar.getMenu().findItem(R.id.item_share)!=null) {
                    binding.toolbar.getMenu().findItem(R.id.item_share).setVisible(!FileUtils.containsDirectory(viewModel.selectedItems.getValue()));
                }
            }
        }

        binding.toolbar.setNavigationIcon(R.drawable.ic_close_black_24dp);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorWhite));
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
        binding.swipeRefresh.setEnabled(false);
        setAppBarPinned(true);
        setStatusBarColor(R.color.colorStatusBar);
    }

    /**
     * Undoes showSelectMode: clears the adapter's selection, restores the app name, the search
     * group and the white colours, and allows refresh and app-bar scrolling again.
     */
    @Override
    public void hideSelectMode() {
        Logger.debugTag(TAG, "hide select mode");

        listAdapter.clearSelection();
        binding.toolbar.setTitle(getString(R.string.app_name));
        binding.toolbar.getMenu().setGroupVisible(R.id.group_search, true);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, false);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack));
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorWhite));
        binding.swipeRefresh.setEnabled(true);
        setAppBarPinned(false);
        setStatusBarColor(R.color.colorWhite);
    }

    /**
     * While choosing a copy or move destination, search and more are hidden and new folder stays
     * visible, so a target folder can be made. Pull-to-refresh stays on.
     */
    @Override
    public void showCopyMoveMode(final String title) {
        Logger.debugTag(TAG, "show copy move mode");

        listAdapter.clearSelection();
        binding.toolbar.setTitle(title);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, false);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_search, true);
        binding.toolbar.getMenu().findItem(R.id.item_search).setVisible(false);
        binding.toolbar.getMenu().findItem(R.id.item_more).setVisible(false);
        binding.toolbar.getMenu().findItem(R.id.item_new_folder).setVisible(true);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(requireContext(), R.color.colorBlack));
        binding.toolbar.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorWhite));
        binding.swipeRefresh.setEnabled(true);
        setStatusBarColor(R.color.colorWhite);
    }

    /**
     * Only while searching with a history limit between 1 and the history size, the history is cut
     * to that many entries and the path jumps to the last one kept. Example: 5 entries and a limit
     * of 3 drop entries 4 and 5 and open entry 3. The current path then reloads with its last
     * argument false.
     */
    @Override
    public void onReturnToParent() {
        if (viewModel == null) {
            return;
        }

        if (viewModel.searching) {
            // drop history entries above the limit and go back to the last one kept
            if (viewModel.getHistory().size() > 0) {
                if (viewModel.historyLimit > 0) {
                    if (viewModel.historyLimit <= viewModel.getHistory().size()) {
                        while (viewModel.getHistory().size() > viewModel.historyLimit) {
                            viewModel.getHistory().remove(viewModel.getHistory().size() - 1);
                        }
                        listController.setCurrentPath(viewModel.getHistory().get(viewModel.getHistory().size() - 1).path);
                    }
                }
            }
        }

        viewModel.scrollIndex = 0;

        FileLoader.Callback<ArrayList<FileItem>> lisenter = new FileLoader.Callback<ArrayList<FileItem>>() {
            @Override
            public void onProgress(FileItem file, String reason) {
                showLoading();
            }

            @Override
            public void onComplete(ArrayList<FileItem> results) {
                hideLoading();
            }
        };

        viewModel.loadFiles(listController.getCurrentPath(), lisenter, false);
    }

    /**
     * The selection is dropped in all cases. A search is refreshed in place; otherwise the folder
     * and storage figures reload and any copy or paste state ends.
     */
    @Override
    public void onDeleteRestoreTaskFinished(int mode, int itemCount) {
        Logger.debugTag(TAG, "onDeleteRestoreTaskFinished");
        hideLoading();
        // reset selection mode
        viewModel.setSelectMode(false);
        viewModel.clearSelectedItems();
        if (viewModel.searching) {
            viewModel.refreshSearch();
        } else {
            reloadFiles(true, true);
            refreshStorageInfo();
            finishSelection();
        }
    }

    /**
     * While currentAction is 17 or 18, a tap only opens folders, so the user can pick a
     * destination, and taps on files do nothing. Otherwise the adapter's selection state decides:
     * NONE or PROCESS opens the item (except in favourite mode), leaves search mode and records a
     * file in the recent list; WAIT pushes the adapter's selection to the model.
     */
    @Override
    public void onItemFileClicked(FileItem ofile, ImageView imageView, int position) {
        dismissSearchFocus();
        Logger.debug("xxx onItemFileClicked :  " + ofile.getPath() + "___" + ofile.isOnSdCard());

        final int action = viewModel.currentAction;
        if (action != 17 && action != 18) {
            switch (getSelectionState()) {
                case NONE:
                case PROCESS: {
                    StorageController.Mode mode = listController.getMode();
                    if (!isFavouriteMode(mode)) {
                        openItem(ofile, position);
                    }
                    Logger.debugTag(TAG, "modeLayout when click=" + mode.name());
                    if (mode == StorageController.Mode.SEARCH) {
                        listController.setSearchMode(false);
                    }

                    if (!ofile.isDirectory()) {
                        // only files go to the recent list
                        RecentManager.add(ofile);
                        refreshStorageInfo();
                    }
                    break;
                }
                case WAIT:
                    viewModel.setSelectedItems(listAdapter.getAdapter().getSelectedFiles());
                    break;
                default:
                    break;
            }
            return;
        }

        Logger.debugTag(TAG, " onItemFileClicked when copy or move");
        final String path = ofile.getPath();
        if (ofile.isDirectory()) {
            // folder
            viewModel.savePosition(listAdapter.getFirstVisiblePosition());
            viewModel.scrollIndex = 0;
            openFolder(path, false, 0);
        }
    }

    @Override
    public void onItemMoreClicked(FileItem file, ImageView imageView, int position) {
        // Switches to item mode so that every action from this popup, and any later toolbar
        // action, works on this row alone.
        actionMode = MODE_ITEM;
        selectedItem = file;
        PopupMenu popupMenu = new PopupMenu(requireContext(), imageView);
        popupMenu.inflate(R.menu.menu_more_item);
        popupMenu.getMenu().findItem(R.id.item_open_with).setVisible(!file.isDirectory());
        popupMenu.getMenu().findItem(R.id.item_share).setVisible(!file.isDirectory());
        popupMenu.getMenu().findItem(R.id.item_remove_from_favorite).setVisible(false);
        popupMenu.setOnMenuItemClickListener(item -> onItemMenuClicked(file, item));

        popupMenu.show();
    }

    /**
     * The dialog cannot be cancelled by touching outside. Overwrite runs onOverwriteConfirmed and
     * then a full reset; cancel only closes the dialog.
     */
    @Override
    public void onAlertDuplicatedFileDialog(String names, ArrayList<FileItem> pasteFiles, int action) {
        Logger.debugTag(TAG, "onAleartDuplicatedFileDialog");
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.file_duplicated));
        builder.setMessage(getString(R.string.fileexist) + "\n" + getString(R.string.fileexist1) + "\n" + names);
        builder.setPositiveButton(getString(R.string.overwrite), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onOverwriteConfirmed(pasteFiles);
                resetAndReload();

                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void onModeChanged(int action) {
    }

    /**
     * The model's currentAction reads 21 only while the dialog is built, and the saved value is
     * put back afterwards, so a later grant result still resumes the earlier action.
     */
    @Override
    public void onTaskFailed(final int fileCount, final String errors, final int action) {
        final int tmpAction = viewModel.currentAction;
        viewModel.currentAction = 21;
        onAlertFailedFilesDialog(errors, action);
        viewModel.currentAction = tmpAction;
    }

    /**
     * Returns at once when the fragment is detached. The title is the action's name, a space and
     * the error string, or the error string alone when getActionName returns null. The message
     * appends the unsuccessful string on a new line.
     */
    @Override
    public void onAlertFailedFilesDialog(final String message, final int action) {
        if (!isAdded()) {
            return;
        }
        // failed files
        hideLoading();
        Logger.debugTag(TAG, "onAleartFailedFilesDialog");
        final String errorMsgPostfix = "\n" + getString(R.string.operation_unsuccessfully);
        final String errorMsg = message + errorMsgPostfix;
        String title = FileUtils.getActionName(requireContext(), action);
        title = (title != null) ? title + " " + getString(R.string.error) : getString(R.string.error);

        DialogUtils.showMessageDialog(requireContext(), title, errorMsg);
    }

    /**
     * A path tap is dropped while the model reports loading. Otherwise the scroll position is
     * saved, and the model opens the path.
     */
    @Override
    public void onPathSelected(String path) {
        if (viewModel.isLoading()) {
            return;
        }
        viewModel.savePosition(listAdapter.getFirstVisiblePosition());
        viewModel.scrollIndex = 0;
        viewModel.openPath(path);
    }

    @Override
    public void onListScrolled(boolean down) {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the model's pendingItems, copied first, which prepareSelection fills in item mode.
     * Called from the delete dialog and from the grant result for action 19. This fragment is both
     * the task listener and the progress listener.
     */
    public void startDelete() {
        showLoading();
        // The mode is 1 when the dialog's recycle bin option was off and 0 when it was on.
        final int deleteMode = !recycleBinMode ? 1 : 0;
        final ArrayList<FileItem> files = new ArrayList<>();
        files.clear();
        files.addAll(viewModel.pendingItems);
        new FileActionTask(requireActivity(), files,
                deleteMode, viewModel.currentAction, this).setProgressListener(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Called after a copy or move: hides the dialog, reloads the folder and storage figures, and
     * ends copy and paste mode.
     */
    @Override
    public void onCopyMoveTaskFinished(final int action) {
        Logger.debugTag(TAG, "onCopyMoveTaskFinished");
        hideLoading();
        reloadFiles(true, true);
        refreshStorageInfo();
        finishSelection();
    }

    /**
     * In copy or move mode, a long press on a folder opens it like a tap, and on a file does
     * nothing. Otherwise it returns to list mode and starts select mode with the adapter's current
     * selection.
     */
    @Override
    public void onItemLongClicked(FileItem file) {
        dismissSearchFocus();
        if (viewModel.isCopyMoveMode()) {
            // copy or move mode
            final String path = file.getPath();
            if (file.isDirectory()) {
                viewModel.savePosition(listAdapter.getFirstVisiblePosition());
                viewModel.scrollIndex = 0;
                openFolder(path, false, 0);
            }
        } else {
            // start selecting
            actionMode = MODE_LIST;
            viewModel.setSelectMode(true);
            viewModel.setSelectedItems(listAdapter.getAdapter().getSelectedFiles());

        }
    }

    @Override
    public void onNotEnoughSpace(final int action) {
        hideLoading();
        // The dialog shows R.string.in_safe as its title and R.string.free_space as its message,
        // after the loading dialog is hidden.
        DialogUtils.showMessageDialog(requireContext(), getString(R.string.in_safe), getString(R.string.free_space));
    }

    @Override
    public void onFolderTooLarge(final int action) {
        if (!isAdded()) {
            return;
        }
        final String title = getString(R.string.error);
        final String message = getString(R.string.folder_too_large);
        DialogUtils.showMessageDialog(requireContext(), title, message);
    }

    @Override
    public void onSubfolderError(FileItem ofile, int action) {
        // not allowed copy/move a folder into within itself
        final String title = getString(R.string.error);
        // The message names the offending folder on a new, tab-indented line.
        final String message = getString(R.string.subfolder) + "\n\t" + ofile.getName();
        DialogUtils.showMessageDialog(requireContext(), title, message);
    }

    /**
     * Updates the open progress dialog with the action's name followed by the progress text.
     * Updates for an action without a name are dropped, and nothing shows if the dialog is closed.
     */
    @Override
    public void onUpdatePercentDone(final String progress, int action) {
        Logger.debugTag(TAG, "onUpdatePercentDone  " + action);
        final String title = FileUtils.getActionName(requireContext(), action);
        if (title == null) {
            return;
        }
        updateProgressMessage(title + " " + progress);
    }

    @Override
    public void onTaskProgress(final int mode, final String message, final int action) {
        int tmpAction;
        // For mode 2 the model's currentAction reads 21 during the update and is restored
        // afterwards; -1 marks the other modes, which leave it alone. Example: currentAction 19
        // becomes 21 during the call and 19 again after it.
        if (mode == 2) {
            tmpAction = viewModel.currentAction;
            viewModel.currentAction = 21;
        } else {
            tmpAction = -1;
        }
        onUpdatePercentDone(message, action);
        if (tmpAction != -1) {
            viewModel.currentAction = tmpAction;
        }
    }

    @Override
    public void onRequestSdCardAccess(String path) {
        // Every sd card access request goes through requestStorageVolume, which records the path
        // for a possible re-request.
        requestStorageVolume(path);
    }

    @Override
    public void onSuccessDeleteRestoreAllFiles(final int deleteMode, final int size, final int action) {
        Logger.debugTag(TAG, "onSuccessDeleteRestoreAllFiles     mode: " + deleteMode + "  size: " + size + "  action:  " + action);

        if (!isAdded()) {
            return;
        }
        String message;
        // The modes match startDelete: 0 is a recycle-bin delete, 1 a plain delete reported with
        // its item count, and 2 a restore. Any other value shows nothing.
        switch (deleteMode) {
            case 0:
                // put file into recycle bin
                message = getString(R.string.put_file_into) + " " + getString(R.string.recycle_bin) + " " + getString(R.string.operation_successfully);
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                break;
            case 1:
                onTaskSuccess(size, action);
                break;
            case 2:
                message = getString(R.string.restore) + " " + getString(R.string.operation_successfully);
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Clears the selection, sets action 16 and refreshes storage data. Example: 3 items and an
     * action with a name give that name, a space, then "3", the item string and the success
     * string.
     */
    @Override
    public void onTaskSuccess(int size, int action) {
        viewModel.clearSelection();
        viewModel.setAction(16);
        refreshStorageInfo();
        String prefix = FileUtils.getActionName(requireContext(), action);
        if (prefix != null) {
            prefix += " ";
        } else {
            prefix = "";
        }
        String message = prefix + size + " " + getString(R.string.item) + " " + getString(R.string.operation_successfully);
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any running load is cancelled before the search starts from the controller's current path.
     * Progress reasons replace the text of the dialog that onQueryTextSubmit already showed.
     */
    public void searchFiles(String query) {
        Logger.debugTag(TAG, " current path to search: " + listController.getCurrentPath());
        FileLoader.Callback<ArrayList<FileItem>> lisenter = new FileLoader.Callback<ArrayList<FileItem>>() {
            @Override
            public void onProgress(FileItem file, String reason) {
                updateProgressMessage(reason);
            }

            @Override
            public void onComplete(ArrayList<FileItem> results) {
                hideLoading();
            }
        };
        viewModel.cancelLoading();
        viewModel.searchFiles(listController.getCurrentPath(), query, lisenter, true);
    }

    private void dismissSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    private void showNoAccessDialog() {
        final String path = listController.getCurrentPath();
        String storageName = StorageUtils.getStorageName(new File(path), requireContext());
        String msg = getResources().getString(R.string.needsaccesssummary) + "\n" + storageName + "\n" + getResources().getString(R.string.needsaccesssummary1);
        String title = getResources().getString(R.string.needsaccess);

        DialogUtils.showMessageDialog(requireContext(), title, msg);
    }


    /**
     * Keeps the URI text up to and including its first percent escape, the "%" and the two
     * characters after it. Example: "ab%12cd" has its marker at 2, which becomes 5, giving
     * "ab%12". The trimmed text is saved under PREF_URI and parsed. Data without a URI returns
     * null, and nothing is saved.
     */
    private Uri parseTreeUri(final Intent intent) {
        final Uri data = intent.getData();
        if (data == null) {
            return null;
        }
        String uriString = data.toString();
        Logger.debugTag("TEST_FOLDER", "treeUri.toString() before=" + uriString);

        // keep the uri only up to the first encoded character
        int indexMarker = uriString.indexOf("%");
        if (indexMarker > -1) {
            indexMarker += 3;
            uriString = uriString.substring(0, indexMarker);
        }
        AppPreferences.getInstance().putString("PREF_URI", uriString);
        final Uri result = Uri.parse(uriString);
        Logger.debugTag("TEST_FOLDER", "treeUri.toString() after=" + uriString);
        return result;
    }

    /**
     * The key listener consumes the release of the back key, and the dialog is not cancelable, so
     * back cannot close it. Only hideLoading closes it.
     */
    private void initProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {

                    return true;
                }

                return false;
            }
        });

        progressDialog.setCancelable(false);
    }


    /**
     * Each show resets the text to the loading string, replacing any progress text from the last
     * use.
     */
    @Override
    public void showLoading() {
        Logger.debugTag(TAG, "show dialog loading");
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void updateProgressMessage(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(message);
        }
    }


    /**
     * The search field is widened to the whole toolbar and recoloured. Closing, focus and submit
     * each get a handler. A search runs only on submit, not while typing.
     */
    private void initSearchView() {
        final MenuItem menuItem = binding.toolbar.getMenu().findItem(R.id.item_search);
        searchView = (SearchView) menuItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        final EditText txtSearch = searchView.findViewById(R.id.search_src_text);
        txtSearch.setTextColor(getResources().getColor(R.color.black));
        txtSearch.setHintTextColor(getResources().getColor(R.color.grey));
        final ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.ic_close);
        if (searchView == null)
            return;
        searchView.setOnCloseListener(() -> onSearchClosed());
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> onSearchFocusChanged(view, hasFocus));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Logger.debug("xxx onQueryTextSubmit    " + query);
                // The loading dialog is shown before searchFiles, because updateProgressMessage
                // changes the text only of a dialog that is showing. The navigation view is hidden
                // and the model marked as searching first.
                viewModel.scrollIndex = 0;
                listController.getNavigationView().setVisibility(View.GONE);
                searchView.clearFocus();
                viewModel.setSearching(true);
                viewModel.setQuery(query);
                showLoading();
                searchFiles(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // searching is performed in onQueryTextSubmit
                return false;
            }
        });
    }


    /**
     * Resets scroll and history, marks the model as not searching and restores the action items.
     * Returning false lets the SearchView finish its own close handling.
     */
    private boolean onSearchClosed() {
        viewModel.scrollIndex = 0;
        viewModel.historyLimit = 0;
        viewModel.setSearching(false);
        setActionItemsVisible(true);
        if (viewModel.searching) {
            viewModel.closeSearch();
        } else {
            viewModel.setSearching(false);
            viewModel.loadFiles(listController.getCurrentPath(), new FileLoader.Callback<ArrayList<FileItem>>() {
                        @Override
                        public void onProgress(FileItem objFile, String reason) {
                            showLoading();
                        }

                        @Override
                        public void onComplete(ArrayList<FileItem> results) {
                            hideLoading();
                        }
                    },
                    true); // refresh current path on close
            listController.getNavigationView().setVisibility(View.VISIBLE);
        }
        return false;
    }

    private void onSearchFocusChanged(View view, boolean hasFocus) {
        Logger.debug("xxx search focus " + hasFocus);
        // New folder and more are hidden while the field has focus. onSearchClosed and resetSearch
        // bring them back.
        if (hasFocus) {
            setActionItemsVisible(false);
        }
    }

    private void setActionItemsVisible(boolean visible) {
        binding.toolbar.getMenu().findItem(R.id.item_new_folder).setVisible(visible);
        binding.toolbar.getMenu().findItem(R.id.item_more).setVisible(visible);
    }

    /**
     * The menu is cleared before inflating, so a second call does not add items twice.
     * initSearchView comes last because it needs the action view of the inflated search item.
     */
    private void initToolbarMenu() {
        binding.toolbar.getMenu().clear();
        binding.toolbar.inflateMenu(R.menu.menu_storage);
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, false);
        binding.toolbar.setOnMenuItemClickListener(this);
        binding.toolbar.setNavigationOnClickListener(view -> onNavigationClick(view));

        setStatusBarColor(R.color.colorWhite);

        initSearchView();

    }

    /**
     * Serves both the toolbar and the popup from showMoreActionsMenu. The writing actions use the
     * same selection and read-only guards as the row popup. Returns false for every item.
     */
    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_add_to_favorite:
                if (checkSelection()) {
                    addToFavourites();
                }
                break;
            case R.id.item_new_folder:
                showNewFolderDialog();
                break;
            case R.id.item_more:
                moreDialog = new MoreOptionsDialog(requireContext(), this);
                moreDialog.setup();
                moreDialog.show();
                break;
            case R.id.item_more_actions:
                showMoreActionsMenu(findToolbarItemView(R.id.item_more_actions));
                break;
            case R.id.item_copy_to:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    startAction(17);
                }
                break;
            case R.id.item_move_to:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    startAction(18);
                }
                break;
            case R.id.item_delete:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    final boolean isSafeFolder = listController.getCurrentPath().equals(FileActionTask.getSafeFolderPath());
                    confirmDelete(isSafeFolder);
                }
                break;
            case R.id.item_rename:
                if (checkSelection() && !handleReadOnlyAccess()) {
                    actionRename();
                }
                break;
            case R.id.item_select_all:
                selectAll();
                break;
            case R.id.item_open_with:
                if (checkSelection()) {
                    openWith();
                }
                break;
            case R.id.item_share:
                if (checkSelection()) {
                    share();
                }
                break;
            case R.id.item_file_info:
                if (checkSelection()) {
                    showDetails();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * After the model toggles select-all, the adapter follows its flag, and the adapter's
     * resulting selection is written back to the model, so the title count updates through the
     * observer.
     */
    private void selectAll() {
        viewModel.toggleSelectAll();
        listAdapter.setAllSelected(viewModel.allSelected);
        viewModel.setSelectedItems(listAdapter.getAdapter().getSelectedFiles());
    }

    private FileListAdapter.SelectionState getSelectionState() {
        return listAdapter.getSelectionState();
    }

    /**
     * Rename, info and open-with show only with at most one selected item, and open-with also
     * needs no folder. Rename is hidden while searching. Add to favourite is hidden when any
     * folder is selected. The model's selectedItems must hold a value here.
     */
    private void showMoreActionsMenu(final View anchorView) {
        final PopupMenu popupMenu = new PopupMenu(requireContext(), anchorView);
        popupMenu.inflate(R.menu.menu_actions);
        popupMenu.getMenu().findItem(R.id.item_select_all).setTitle(viewModel.allSelected ? R.string.select_none : R.string.select_all);
        popupMenu.getMenu().findItem(R.id.item_restore).setVisible(false);
        Logger.debug("xxx size:   " + viewModel.selectedItems.getValue().size());
        popupMenu.getMenu().findItem(R.id.item_rename).setVisible(viewModel.selectedItems.getValue().size() <= 1);
        popupMenu.getMenu().findItem(R.id.item_file_info).setVisible(viewModel.selectedItems.getValue().size() <= 1);
        popupMenu.getMenu().findItem(R.id.item_open_with).setVisible(viewModel.selectedItems.getValue().size() <= 1 && !FileUtils.containsDirectory(getSelectedItems()));
        if (viewModel.searching) {
            popupMenu.getMenu().findItem(R.id.item_rename).setVisible(false);
        }
        popupMenu.getMenu().findItem(R.id.item_add_to_favorite).setVisible(!hasFolderSelected());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    private boolean hasFolderSelected() {
        for (FileItem selectedFile : getSelectedItems()) {
            if (selectedFile.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each call builds a new list, so callers may remove from it or sort it without touching the
     * adapter's selection.
     */
    private ArrayList<FileItem> getSelectedItems() {
        final ArrayList<FileItem> selected = new ArrayList<>();
        if (actionMode == MODE_LIST) {
            selected.addAll(listAdapter.getSelectedItems());
        } else { // action mode is item
            if (selectedItem != null) {
                selected.add(selectedItem);
            }
        }
        return selected;
    }

    /**
     * Returns true, blocking the action, only on a device below Lollipop with at least one
     * selected item on the sd card.
     */
    private boolean handleReadOnlyAccess() {
        if (isLegacyDevice() && getRemovableSelectedItems().size() != 0) {
            showReadOnlyIfNeeded();
            return true;
        }
        return false;
    }

    /**
     * With exactly one sd card item, the single-file dialog is shown. Otherwise every selected
     * name is listed, not only the sd card ones, numbered from 0. Example: a, b and c give "\n0.
     * a\n1. b\n2. c".
     */
    private void showReadOnlyIfNeeded() {
        if (getRemovableSelectedItems().size() == 1) {
            showReadOnlyDialog();
        } else {
            String files = "";
            for (int i = 0; i < getSelectedItems().size(); i++) {
                files += "\n" + i + ". " + getSelectedItems().get(i).getName();
            }
            showReadOnlyListDialog(files);

        }
    }

    private void showReadOnlyListDialog(String s) {
        final String message = getString(R.string.msg_read_only_access_sd_card_list_file) +
                s;
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.read_only_access));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.exit),
                (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private ArrayList<FileItem> getRemovableSelectedItems() {
        final ArrayList<FileItem> selected = new ArrayList<>();
        for (final FileItem ofile : getSelectedItems()) {
            if (ofile.isOnSdCard()) {
                selected.add(ofile);
            }
        }
        return selected;
    }

    /**
     * True below API 21.
     */
    private boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_type) {
            handleResultCopy();
        }
    }


    /**
     * In item mode, pendingItems is replaced by the popup row. In list mode, pendingItems is left
     * as it is.
     */
    private void prepareSelection() {
        if (actionMode == MODE_ITEM) {
            viewModel.pendingItems.clear();
            viewModel.pendingItems.add(selectedItem);
        }
    }



    /**
     * && binds tighter than ||, so this is true in favourite mode, or in search mode entered from
     * favourite mode.
     */
    private boolean isFavouriteMode(StorageController.Mode mode) {
        final StorageController.Mode previousMode = listController.getPreviousMode();
        return mode == StorageController.Mode.FAVOURITE ||
                mode == StorageController.Mode.SEARCH && previousMode == StorageController.Mode.FAVOURITE;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Logger.debugTag(TAG, "onViewStateRestored");
    }

    /**
     * Does nothing while the fragment is detached. Only the first load gets initialLoad as true.
     */
    private void loadStoragePath(final String path) {
        if (isAdded()) {
            listController.loadStorage(path, initialLoad, storageId, storageModel.storageType, requireContext(), viewModel.getSortType());
            if (initialLoad) {
                initialLoad = false;
            }
        }
    }

    /**
     * The model's list is copied, so that inserting ad rows never changes the list the model
     * holds. A null list or a detached fragment is ignored.
     */
    private void onFilesLoaded(final ArrayList<FileItem> files) {
        if (files != null && isAdded()) {
            Logger.info("xxxx file list= " + files.size());
            final ArrayList<FileItem> items = new ArrayList<>();
            items.clear();
            items.addAll(files);
            insertAds(items);
            showList(binding.recyclerView, items);
            binding.swipeRefresh.setRefreshing(false);
        }
    }

    private void insertAds(ArrayList<FileItem> list) {
        if (!AdManager.getInstance().getNativeAds().isEmpty()) {
            // The size is read again after each insert. Example: 30 files get an ad at 9 (size 31)
            // and at 28 (size 32), then i = 47 stops the loop, leaving 18 file rows between ads.
            // Lists of 9 or fewer get none. Nothing is inserted while no native ads are loaded.
            for (int i = 9; i < list.size(); i += 19) {
                list.add(i, new FileItem(true));
            }
        }
    }

    private void showList(RecyclerView listView, final ArrayList<FileItem> files) {
        final LayoutAnimationController animationController =
                AnimationUtils.loadLayoutAnimation(requireContext(), R.anim.layout_animation_fall_down);
        listView.setLayoutAnimation(animationController);
        listAdapter.setItems(files);
        Logger.debug("xxx size: scroll to position " + viewModel.getSavedPosition());
        if (files.size() > 0) {
            // The saved position is restored only when the list has rows.
            listAdapter.getLayoutManager().scrollToPositionWithOffset(viewModel.getSavedPosition(), 0);
        }
        listView.scheduleLayoutAnimation();
    }

    private void confirmDelete(boolean isSafeFolder) {
        // Action 19 is set before the dialog, so that a grant result in onActivityResult resumes
        // the delete.
        viewModel.currentAction = 19;
        final ArrayList<FileItem> selected = new ArrayList<>(getSelectedItems());
        prepareSelection();
        StringBuilder filesMsg = new StringBuilder();
        filesMsg.append("\n");
        // Example: a folder "Docs" and a file "a.txt" give "1. folder \"Docs\"" and "2. file
        // \"a.txt\"", each on its own line, using the lowercased folder and file strings.
        for (int i = 0; i < selected.size(); i++) {
            FileItem file = selected.get(i);
            filesMsg.append(i + 1)
                    .append(". ");
            if (file.isDirectory()) {
                filesMsg.append(getString(R.string.folder).toLowerCase());
            } else {
                filesMsg.append(getString(R.string.file).toLowerCase());
            }
            filesMsg.append(" \"").append(file.getName()).append("\"\n");
        }
        filesMsg.append("\n");

        DialogUtils.showDeleteDialog(requireContext(), filesMsg.toString(),
                isSafeFolder, new DialogUtils.DeleteListener() {
                    @Override
                    public void onConfirm(boolean isRecycleBinMode) {
                        Logger.debugTag(TAG, "action_delete_isRecycleBinMode=" + isRecycleBinMode);
                        recycleBinMode = isRecycleBinMode;
                        // The delete starts now only when no pending item's parent needs a grant.
                        // Otherwise hasPendingSdPermission has parked the item, and the grant
                        // result runs startDelete.
                        if (!hasPendingSdPermission()) {
                            startDelete();
                        }
                    }
                });
    }

    /**
     * Shows the needselected toast and returns false when nothing is selected, in either list or
     * item mode.
     */
    public boolean checkSelection() {
        final ArrayList<FileItem> selected = new ArrayList<>(getSelectedItems());
        if (selected.size() == 0) {
            Toast.makeText(context, getString(R.string.needselected), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    private void showReadOnlyDialog() {
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.read_only_access))
                .setMessage(getString(R.string.msg_read_only_access_sd_card))
                .setPositiveButton(getString(R.string.exit), (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void requestSdCardAccess(String volumePath) {
        // The guide chooses the path and hands it to requestTreePermission, which opens the system
        // tree picker.
        StorageUtils.showSafGuide(requireContext(), volumePath, path -> requestTreePermission(path));
    }

    private void requestTreePermission(final String path) {
        // records that a grant request was started
        awaitingGrant = true;
        // ACTION_OPEN_DOCUMENT_TREE needs API 21. Below that, or when no activity handles the
        // intent, awaitingGrant stays true and no result arrives. Request code 93 routes the
        // answer to the same branch as the volume request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("extra_path", path);
            try {
                startActivityForResult(intent, 93);
            } catch (final ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debugTag(TAG, "onActivityResult 000");
        // An OK result for request code 2145 only triggers a full reset and reload.
        if (requestCode == 2145 && resultCode == Activity.RESULT_OK) {
            resetAndReload();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debugTag(TAG, "onActivityResult 111");
            if (requestCode == 93) {
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    Logger.debugTag(TAG, "onActivityResult result ok");
                    // The URI is first cut down by parseTreeUri, and with no URI the result is
                    // dropped, leaving awaitingGrant as it was.
                    final Uri treeUri = parseTreeUri(intent);

                    if (treeUri == null) {
                        return;
                    }
                    // cancel awaiting flag since we have a result
                    awaitingGrant = false;
                    String path = UriUtils.getPathFromTreeUri(treeUri);
                    // A granted root "/" is mapped to the external storage Download folder.
                    // Example: "/storage/emulated/0" becomes "/storage/emulated/0/Download/", and
                    // a root ending in "/" gets "Download/" alone.
                    if (path != null && path.equals("/")) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath();
                        if (path.substring(path.length() - 1).equals("/")) {
                            path += "Download/";
                        } else {
                            path += "/Download/";
                        }
                    }
                    // A grant with no parked file or no readable path counts as failed, so nothing
                    // is resumed.
                    if (path == null || (pendingFile == null )) {
                        Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Logger.debugTag(TAG, "xxx path: src: " + pendingFile.getAbsolutePath() + "___path dst: " + path);

                    // The grant is accepted when the parked file's path contains the granted path
                    // as text. Example: "/storage/X/Music/a.mp3" with the grant "/storage/X"
                    // matches.
                    if(pendingFile.getAbsolutePath().contains(path)||pendingFile.getAbsolutePath().equals(path)){
                        // Only the read and write grant bits of the result are kept, the only
                        // flags takePersistableUriPermission accepts. A failed take ends with a
                        // toast, and nothing resumes.
                        int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent
                                .FLAG_GRANT_WRITE_URI_PERMISSION);
                        try {
                            requireContext().getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // A folder creation in progress wins over currentAction. Rename and delete
                        // clear creatingFolder when they park a file, so their grants reach the
                        // switch.
                        if (viewModel.creatingFolder) {
                            createFolder(viewModel.folderName, viewModel.currentPath.getValue());

                        } else {
                            // The saved action decides what resumes: 19 deletes the pending items,
                            // 22 reruns the rename with the stored name, and 20 creates the stored
                            // folder. 17 and 18 go to handleResultCopy. Other values resume
                            // nothing.
                            switch (viewModel.currentAction) {
                                case 17:
                                    Logger.debugTag(TAG, " result copy");
                                    handleResultCopy();
                                    break;
                                case 18:
                                    Logger.debugTag(TAG, " result move");
                                    handleResultCopy();
                                    break;
                                case 19:
                                    Logger.debugTag(TAG, " result copy");
                                    startDelete();
                                    break;
                                case 22:
                                    Logger.debugTag(TAG, " result copy");
                                    performRename();
                                    break;
                                case 20:
                                    Logger.debugTag(TAG, " result create folder ");
                                    createFolder(viewModel.folderName, viewModel.currentPath.getValue());
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // result not OK
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // a result within the grant window after the volume request
                        if (System.currentTimeMillis() - grantRequestTime < GRANT_WINDOW_MS) {
                            // the tree picker was already shown: treat as cancel
                            if (awaitingGrant) {
                                // Reached only when the refusal came within GRANT_WINDOW_MS of the
                                // last requestStorageVolume call. grantRequestTime starts at 0,
                                // so this branch needs such a call first. The flag clears here, so
                                // a later quick refusal goes to the re-request below instead.
                                awaitingGrant = false;
                                Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // otherwise, request access again using the last remembered volumePath
                            requestSdCardAccess(pendingVolumePath);
                            // A quick refusal with no tree request pending re-opens the sd card
                            // flow for pendingVolumePath. That flow ends in
                            // requestTreePermission, which sets awaitingGrant. A second quick
                            // refusal therefore ends with the failure toast, not another loop.
                            return;
                        }
                        // outside of grant window -> treat as explicit cancel
                        awaitingGrant = false;
                        Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                    } else {
                        // Below Android N there is no grant window; every refused or empty result
                        // ends with the toast.
                        Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private void onOverwriteConfirmed(final ArrayList<FileItem> files) {
    }


    /**
     * Checks the pending items in order and skips any that no longer exist. The first one whose
     * parent needs a grant (2) is parked in pendingFile, with creatingFolder cleared, and true is
     * returned. An empty list returns false.
     */
    private boolean hasPendingSdPermission() {
        final ArrayList<FileItem> files = new ArrayList<>();
        files.clear();
        files.addAll(viewModel.pendingItems);
        for (int i = 0; i < files.size(); i++) {
            FileItem file = files.get(i);
            final File source = new File(file.getPath());
            if (source.exists()) {
                File deleteParent = source.getParentFile();
                int accessType = StorageUtils.checkWritePermission(requireActivity(), deleteParent, this);
                if (accessType == 2) {
                    pendingFile = source;
                    viewModel.creatingFolder = false;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets action 16. If a HomeFragment is in the fragment manager, it switches the model to
     * screen 0 and, in paste mode, flags a reload. The back stack is popped in every case.
     */
    @Override
    public void onExit() {
        viewModel.setAction(16);
        for (Fragment fragment : requireActivity().getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof HomeFragment)) {
                continue;
            }
            viewModel.setScreen(0);
            if (viewModel.isPasteMode()) {
                viewModel.setNeedReload(true);
            }
            break;
        }
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void hideStatusView() {
        binding.statusView.setVisibility(View.GONE);
    }

    @Override
    public void showStatusView() {
        binding.statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreateFolder(String name, String parentPath) {
        // The name is stored on the model first, because the grant result rebuilds the folder from
        // viewModel.folderName, not from this call's arguments.
        viewModel.setFolderName(name);
        createFolder(name, parentPath);
    }

    /**
     * Clears the search state on the model, collapses the SearchView and restores the navigation
     * view and action items. searchView must already be set by initSearchView.
     */
    @Override
    public void resetSearch() {
        viewModel.setSearching(false);
        viewModel.setQuery("");
        searchView.setIconified(true);
        searchView.onActionViewCollapsed();
        listController.getNavigationView().setVisibility(View.VISIBLE);
        setActionItemsVisible(true);
    }

    @Override
    public void onLoadThumbnail(File file, int position, ImageView imageView) {
    }

    @Override
    public void onDialogDismissed() {
    }

}
