/*
 * Lets the user pick a destination folder for copying or moving the items selected in the shared
 * BrowserFragment, listing folders only and starting at storagePath. Taps and breadcrumb picks
 * call loadPath, which moves the PathNavigator to the new folder and reloads the list on a
 * background FolderLoadTask. The action button runs chooseCurrentFolder, which checks write access
 * on the destination and on each source item's parent folder. When a check starts a grant request,
 * onActivityResult (request code 93) saves the granted tree URI and then resumes either folder
 * creation or the paste. Progress and results come back through the CopyMoveTask listener methods,
 * and onCopyMoveTaskFinished refreshes the browser and leaves through onNavigateBack.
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
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dallavan.core.AdManager;
import com.dallavan.filemanagerv2.activities.BrowserFragment;
import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.databinding.FragmentChoosePathBinding;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.models.StorageModel;
import com.dallavan.filemanagerv2.tasks.FolderLoadTask;
import com.dallavan.filemanagerv2.tasks.Listeners;
import com.dallavan.filemanagerv2.ui.dialogs.MoreOptionsDialog;
import com.dallavan.filemanagerv2.ui.dialogs.NewFolderDialog;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.DialogUtils;
import com.dallavan.filemanagerv2.utils.FileUtils;
import com.dallavan.filemanagerv2.utils.Logger;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.dallavan.filemanagerv2.utils.UriUtils;
import com.dallavan.filemanagerv2.tasks.CopyMoveTask;
import com.dallavan.filemanagerv2.utils.file.PathNavigator;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The adapter, navigator, dialogs, storage checks and browser operation all report back to this
 * one instance, so its fields are the state they share.
 */
public class ChoosePathFragment extends BaseFragment implements CopyMoveTask.Listener, PathNavigator.Listener,
        FileListAdapter.ItemActionListener, NewFolderDialog.Listener, StorageUtils.StoragePickListener,
        BrowserFragment.BrowserCallback, View.OnClickListener, Listeners.ActionListener, MoreOptionsDialog.Listener {
    private static final String TAG = ChoosePathFragment.class.getName();
    /**
     * A cancelled result that arrives sooner than this after the volume access intent was launched
     * is treated as an instant refusal, and the SAF guide is offered instead.
     */
    private static final long GRANT_WINDOW_MS = 500;

    private FragmentChoosePathBinding binding;

    private FileListAdapter adapter;
    private PathNavigator pathNavigator;
    /**
     * Backs the adapter, which receives this same list, so onFilesLoaded refills it in place
     * rather than replacing it.
     */
    private ArrayList<FileItem> items = new ArrayList<>();
    /**
     * Root of the storage, taken from the arguments; it serves as the navigator's root and, for SD
     * card paths, as the SD root handed to executeOperation.
     */
    private String storagePath;
    /**
     * First visible index saved before opening another folder and handed to pathNavigator.setPath
     * on each load; onNavigateBack later reads positions back from the path entries.
     */
    private int scrollPosition = 0;
    /**
     * Saved by onCreateFolder so that onActivityResult can retry createFolder once a grant
     * arrives.
     */
    private String destPath, destName;
    private FolderLoadTask loadTask;
    /**
     * 17 selects the copy labels (see isCopyAction) and any other value selects the move labels;
     * the field holds 16 until initViews reads extra_action.
     */
    private int action = 16;
    /**
     * Path from the last SD card access request, reused if that request falls back to the SAF
     * guide.
     */
    private String pendingVolumePath = "";
    private BrowserFragment browser;
    private Callback callback;

    /**
     * Packs the values that initViews reads back; storageModel must not be null, because initViews
     * reads its name without a check.
     */
    public static ChoosePathFragment newInstance(String path, int action, StorageModel storageModel,
                                                 boolean isSdCardPath) {

        Bundle args = new Bundle();
        args.putString("extra_storage_path", path);
        args.putInt("extra_action", action);
        args.putBoolean("extra_is_sdcard_path", isSdCardPath);
        args.putSerializable("extra_storage_model", storageModel);
        ChoosePathFragment fragment = new ChoosePathFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Time the volume access intent was launched, compared against GRANT_WINDOW_MS when a
     * cancelled result comes back.
     */
    private long requestTime = 0;
    private boolean safRequested = false;
    private ProgressDialog progressDialog = null;
    /**
     * Folder or file whose write check started a grant request; onActivityResult accepts the grant
     * only if this path contains the granted path.
     */
    private File pendingSourceFile = null;
    /**
     * List index to scroll to after the next load; back navigation sets it from the path entry
     * being removed, and forward navigation and sorting reset it to 0.
     */
    private int position = 0;
    private MoreOptionsDialog moreDialog;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_choose_path, container, false);
        return binding.getRoot();
    }

    @Override
    public void initViews() {
        // Reset on every setup; onNavigateBack sets it to true, and stores the previous entry's
        // position, each time it goes up one level.
        AppPreferences.getInstance().putBoolean("key_from_back_press_choose_path", false);
        isSdCardPath = getArguments().getBoolean("extra_is_sdcard_path");
        storagePath = getArguments().getString("extra_storage_path");
        action = getArguments().getInt("extra_action");
        this.storageModel = (StorageModel) getArguments().getSerializable("extra_storage_model");
        // The navigator is given storagePath both as the current path and as the root, along with
        // the storage name and a starting scroll position of 0.
        pathNavigator = new PathNavigator(requireContext(), getView()).setListener(this);
        pathNavigator.setPath(storagePath, true, storagePath, storageModel.name,
                requireContext(), 0);
        // A one-column staggered grid lays the items out as a vertical list and still offers the
        // findFirstVisibleItemPositions call that saveScrollPosition uses.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        adapter = new FileListAdapter(requireContext(), items, true);
        adapter.setChoosing(true);
        adapter.setItemListener(this);
        binding.rvFile.setHasFixedSize(true);
        binding.rvFile.setLayoutManager(layoutManager);
        binding.rvFile.setAdapter(adapter);
        binding.buttonType.setOnClickListener(this);
        binding.buttonType.setVisibility(View.VISIBLE);
        binding.textType.setText(getString(action == 17 ? R.string.copy_here : R.string.move_here));
        // Pull to refresh is turned off, so the spinner only runs when code sets it during loads.
        binding.swipeRefreshLayout.setEnabled(false);
        // Without the activity's browser there is nothing to copy or move, so the fragment pops
        // itself and returns before loading anything or setting up the toolbar and the progress
        // dialog.
        browser = ((HomeActivity) requireActivity()).viewModel;
        if (browser == null) {
            requireActivity().getSupportFragmentManager().popBackStack();
            return;
        }
        // The browser routes its choose-path callbacks to this fragment while choosing mode is on;
        // onNavigateBack turns that mode off again.
        browser.setChoosePathCallback(this);
        browser.setChoosingPath(true);
        binding.swipeRefreshLayout.setRefreshing(true);
        loadPath(storagePath);
        setupToolbar();
        setupProgressDialog();
    }

    private boolean hasAction = false;

    /**
     * Applies an option chosen in the more dialog and reloads the current folder
     */
    private void applySortType(int sortType) {
        // Once a sort has been applied, onNavigateBack clears and refreshes the StorageFragment
        // selection instead of restoring it.
        hasAction = true;
        browser.setSortType(sortType);
        String path = pathNavigator.getCurrentPath();
        // With a new order the old index no longer matches, so the reloaded list starts at the
        // top.
        position = 0;
        binding.swipeRefreshLayout.setRefreshing(true);
        loadPath(path);
    }

    private void setupToolbar() {
        binding.toolbar.setTitle(getString(isCopyAction() ? R.string.copy_to : R.string.move_to));
        binding.toolbar.getMenu().clear();
        binding.toolbar.inflateMenu(R.menu.menu_storage);
        // The selection group and search are hidden, leaving the more-options and new-folder items
        // that handleMenuItem handles.
        binding.toolbar.getMenu().setGroupVisible(R.id.group_select, false);
        binding.toolbar.getMenu().findItem(R.id.item_search).setVisible(false);
        binding.toolbar.setOnMenuItemClickListener(this::handleMenuItem);
        binding.toolbar.setNavigationOnClickListener(this::onNavigationClick);
        setStatusBarColor(R.color.colorWhite);
    }

    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        // The listener consumes the back key's release, and setCancelable(false) blocks other ways
        // to dismiss, so the dialog only closes through hideLoading.
        progressDialog.setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP);
        progressDialog.setCancelable(false);
    }

    /**
     * Insert ad placeholders into list
     */
    private void insertAdPlaceholders(ArrayList<FileItem> list) {
        // Placeholders go in only while native ads are loaded. Each insert grows the list, so in
        // 30 folders they land at 9 and then at 28 (size is now 31), and the loop stops at 47.
        if (!AdManager.getInstance().getNativeAds().isEmpty()) {
            for (int i = 9; i < list.size(); i += 19) {
                list.add(i, new FileItem(true));
            }
        }
    }

    private boolean isCopyAction() {
        return this.action == 17;
    }


    /**
     * Copies the browser's current selection and checks write access on the parent folder of each
     * item that still exists on disk, skipping items that no longer exist.
     */
    private boolean checkSdPermissionForItems() {
        ArrayList<FileItem> list = new ArrayList<>();
        list.clear();
        list.addAll(browser.selectedItems.getValue());
        for (int i = 0; i < list.size(); i++) {
            FileItem item = list.get(i);
            File file = new File(item.getPath());
            if (file.exists()) {
                File baseFolder = file.getParentFile();
                int mode = StorageUtils.checkWritePermission(requireActivity(), baseFolder, this);
                // At the first parent that starts a grant request, that item is kept for
                // onActivityResult and true stops the caller; an empty selection, or one that
                // passes every check, returns false.
                if (mode == 2) {
                    pendingSourceFile = file;
                    return true;
                }
            }
        }

        return false;
    }

    private boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_more:
                // A new dialog is built on each tap; its first through seventh options come back
                // as sort types 0 to 6 through applySortType.
                moreDialog = new MoreOptionsDialog(requireContext(), this);
                moreDialog.setup();
                moreDialog.show();
                break;
            case R.id.item_new_folder:
                showNewFolderDialog();
                break;
        }
        return false;
    }

    private void onNavigationClick(View view) {
        browser.closeChoosePath();
    }


    /**
     * Replaces the list contents in place, then scrolls to position, an index that counts the ad
     * placeholders as well; an empty folder skips the scroll.
     */
    private void onFilesLoaded(ArrayList<FileItem> files) {
        items.clear();
        items.addAll(files);
        insertAdPlaceholders(items);
        adapter.notifyDataSetChanged();
        if (files.size() > 0) {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
        binding.swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestSdCardAccess(String path) {
        requestStorageVolumeAccess(path);
    }

    /**
     * Opens a folder without saving the scroll position, unlike onItemClicked; items that are not
     * directories are ignored.
     */
    @Override
    public void onSelectStart(int position, FileItem item) {
        String pathNext = item.getPath();
        if (item.isDirectory()) {
            loadPath(pathNext);
        }
    }

    @Override
    public void onItemClicked(int position, FileItem item, ImageView imageView) {
        String pathNext = item.getPath();
        if (item.isDirectory()) {
            saveScrollPosition();
            loadPath(pathNext);
        }
    }


    /**
     * Breadcrumb picks from the navigator save the scroll position first, as item taps do.
     */
    @Override
    public void onPathSelected(String path) {
        saveScrollPosition();
        loadPath(path);
    }


    /**
     * Cancels a running load first so its results can't overwrite the new folder's list; setPath
     * gets false here, where initViews passes true.
     */
    private void loadPath(String path) {
        cancelLoad();
        Logger.debug(TAG, " previous " + scrollPosition);
        pathNavigator.setPath(path, false, storagePath, storageModel.name,
                requireContext(), scrollPosition);
        binding.swipeRefreshLayout.setRefreshing(true);
        loadTask = new FolderLoadTask(context, path)
                .setOnLoadedListener(this::onFilesLoaded)
                .setFoldersOnly(true);
        // Runs on the thread pool rather than the serial executor, so a folder load doesn't wait
        // behind other AsyncTasks; results arrive in onFilesLoaded.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onNavigateBack(boolean isBack) {
        // The navigator can call back after the fragment is detached, where requireActivity would
        // throw.
        if (!isAdded()) {
            return;
        }
        // The screen closes on an explicit back (true from onCopyMoveTaskFinished) or when fewer
        // than two path entries remain, that is, at the root.
        if (isBack || pathNavigator.getPathEntries().size() < 2) {
            browser.setChoosingPath(false);
            // Resets the browser's action to 16, the value this fragment's action field starts
            // with.
            browser.setAction(16);
            List<Fragment> fragments = requireActivity().getSupportFragmentManager().getFragments();
            // Fragments are visited in manager order; any StorageFragment found before the first
            // DetailFragment2 is handled, and the loop stops at that DetailFragment2.
            for (Fragment fragment : fragments) {
                if (fragment instanceof DetailFragment2) {
                    if (browser.isDetailSelecting()) {
                        // After an explicit back, the detail selection is cleared and the caller
                        // refreshed; when leaving from the root without one, the selection is
                        // restored instead.
                        if (isBack) {
                            browser.clearSelection();
                            if (callback != null) {
                                callback.onRefresh();
                            }
                        } else {
                            browser.restoreDetailSelection(true);
                        }
                    }
                    break;
                } else {
                    if (fragment instanceof StorageFragment) {
                        // After an explicit back or a sort, the storage selection is cleared and
                        // the caller refreshed; otherwise an active storage selection is restored.
                        if (isBack || hasAction) {
                            browser.clearSelection();
                            if (callback != null) {
                                callback.onRefresh();
                            }
                        } else {
                            if (browser.isStorageSelecting()) {
                                browser.restoreStorageSelection(true);
                            }
                        }
                    }
                }
            }
            // Popping the back stack while paused is put off; onResume does the pop when
            // backPressed is set.
            if (isPaused) {
                backPressed = true;
            } else {
                requireActivity().getSupportFragmentManager().popBackStack();
            }
        } else {
            // Goes up one level: with entries [root, A, B], A is loaded, B's entry is removed, and
            // B's saved position becomes the scroll target once A's list arrives.
            int lastIndex = pathNavigator.getPathEntries().size() - 1;
            int previousIndex = pathNavigator.getPathEntries().size() - 2;
            String previousPath = pathNavigator.getPathEntries().get(previousIndex).path;
            position = pathNavigator.getPathEntries().get(lastIndex).position;
            Logger.print("xxx chooose path: " + position);
            AppPreferences.getInstance().putBoolean("key_from_back_press_choose_path", true);
            AppPreferences.getInstance().putInt("key_previous_position_choose_path", pathNavigator.getPathEntries().get(previousIndex).position);
            pathNavigator.getPathEntries().remove(lastIndex);
            loadPath(previousPath);
        }
    }

    @Override
    public void onRefreshRequested() {

    }

    @Override
    public void onAlertDuplicatedFileDialog(String fileName, ArrayList<FileItem> items, int flag) {
        Logger.print("xxx show duplicated: " + 111111);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.file_duplicated));
        builder.setMessage(getString(R.string.fileexist) + "\n" + getString(R.string.fileexist1) + "\n" + fileName);
        builder.setPositiveButton(getString(R.string.overwrite), (dialog, which) -> onOverwriteConfirmed(items, dialog, which));
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> onCancelConfirmed(dialog, which));
        builder.create().show();
    }

    /**
     * Each of the seven option callbacks hands its order on as a sort type, from 0 for the first
     * option to 6 for the seventh.
     */
    @Override
    public void onFourthOptionSelected() {
        applySortType(3);
    }

    @Override
    public void onFifthOptionSelected() {
        applySortType(4);
    }

    @Override
    public void onSecondOptionSelected() {
        applySortType(1);
    }

    @Override
    public void onSixthOptionSelected() {
        applySortType(5);
    }

    @Override
    public void onThirdOptionSelected() {
        applySortType(2);
    }

    @Override
    public void onSeventhOptionSelected() {
        applySortType(6);
    }

    @Override
    public void onFirstOptionSelected() {
        applySortType(0);
    }

    /**
     * May stay null; onNavigateBack calls onRefresh only after it clears a selection.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }


    /**
     * Start Operation in asynctask
     */
    private void startOperation(ArrayList<FileItem> files) {
        // Passes the items and true, whereas chooseCurrentFolder passes null and false; the SD
        // root is sent only for SD card paths.
        showLoading();
        browser.executeOperation(files, this, true,
                pathNavigator.getCurrentPath(), this.isSdCardPath ? storagePath : null, isSdCardPath);
    }

    /**
     * On click Overwrite button, start Operation in asynctask
     *
     * @param dialog which dialog
     */
    private void onOverwriteConfirmed(ArrayList<FileItem> items, DialogInterface dialog, int which) {
        // The operation is started before the dialog is dismissed.
        startOperation(items);
        dialog.dismiss();
    }

    /**
     * Cancelling the overwrite still ends the flow through onCopyMoveTaskFinished, so the list is
     * refreshed and the screen closes.
     */
    private void onCancelConfirmed(DialogInterface dialog, int which) {
        hideLoading();
        onCopyMoveTaskFinished(16);
        dialog.dismiss();
    }

    /**
     * On Operation finish
     */
    @Override
    public void onCopyMoveTaskFinished(int action) {
        Logger.debug(TAG, "onCopyMoveTaskFinished");
        hideLoading();
        // The browser refreshes its search results while searching and its list otherwise, and
        // then this screen closes with its selections cleared.
        if (browser.searching) {
            browser.refreshSearch();
        } else {
            browser.refreshList();
        }
        onNavigateBack(true);
    }

    /**
     * Create folder in destination selected
     */
    private void createFolder(String name, String destination) {
        // Set before the check so that, if the check starts a grant request (mode 2),
        // onActivityResult retries createFolder with destName and destPath. If destination is not
        // a valid directory, nothing happens and the flag stays true until chooseCurrentFolder
        // clears it, so a paste's grant resumes the paste.
        awaitingPermission = true;
        File file = new File(destination);
        if (StorageUtils.isValidDirectory(file)) {
            int mode = StorageUtils.checkWritePermission(requireActivity(), file, this);
            Logger.debug(TAG, "123deleteTo: " + mode + "_name=" + destination);
            if (mode == 2) {
                pendingSourceFile = file;
                Logger.debug(TAG, "start request permission sd card");
            } else {
                // No grant is pending, so the flag is cleared; on success the destination is
                // reloaded so the new folder shows, and a toast reports success or failure.
                awaitingPermission = false;
                File newFile = new File(destination, name);
                String msg;
                if (FileUtils.createDirectory(requireActivity(), newFile)) {
                    msg = "\"" + name + "\" " + getString(R.string.is_created);
                    loadPath(destination);
                } else {
                    msg = getString(R.string.new_folder) + ": " + getString(R.string.operation_unsuccessfully);
                }
                Toast.makeText(requireActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Show dialog only receive update from operation every time
     */
    @Override
    public void onUpdatePercentDone(String text, int action) {
        Logger.debug(TAG, "onUpdatePercentDone");
        String des = FileUtils.getActionName(requireContext(), action);
        // When FileUtils has no name for the action, the message is left unchanged.
        if (des == null) {
            return;
        }
        updateLoadingMessage(des + " " + text);
    }

    private void updateLoadingMessage(String msg) {
        // Updates reach the dialog only while it is showing, so progress that arrives after
        // hideLoading is dropped.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
        }
    }

    /**
     * Show when finish get operation success
     *
     * @param size   total item copy/move
     * @param action to check total item be delete/moved/copy
     */
    @Override
    public void onTaskSuccess(int size, int action) {
        Logger.debug(TAG, "onSuccessCopyMoveAllFiles");
        // The task can finish after the fragment is detached, where requireContext would throw.
        if (!isAdded()) {
            return;
        }
        String actionName = FileUtils.getActionName(requireContext(), action);
        // With an action name and a size of 3, the text is the name, a space, 3, then the item and
        // success strings; with no name it starts at the number.
        String prefix = (actionName != null) ? actionName + " " : "";
        String content = prefix + size + " " + getString(R.string.item) + " " + getString(R.string.operation_successfully);
        Toast.makeText(requireContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * Showw when execute operation fail
     */
    @Override
    public void onAlertFailedFilesDialog(String msg, int action) {
        Logger.debug(TAG, "onAleartFailedFilesDialog");
        hideLoading();
        String content = msg + "\n" + getString(R.string.operation_unsuccessfully);
        // The title is the action name followed by the error string, or just the error string when
        // the action has no name.
        String title = FileUtils.getActionName(requireContext(), action);
        if (title != null) {
            title += " " + getString(R.string.error);
        } else {
            title = getString(R.string.error);
        }
        DialogUtils.showMessageDialog(requireContext(), title, content);
    }

    @Override
    public void onSubfolderError(FileItem fileItem, int action) {
        hideLoading();
        String title = getString(R.string.error);
        // The message puts the subfolder string, then a new line and a tab, then the item's name.
        String content = getString(R.string.subfolder) + "\n\t" + fileItem.getName();
        DialogUtils.showMessageDialog(requireContext(), title, content);
    }


    /**
     * Only folders can be opened here, which onItemClicked and onSelectStart handle; the more,
     * check, long-press, icon, message and selection callbacks do nothing.
     */
    @Override
    public void onMoreClicked(int position, FileItem fileItem, ImageView imageView) {

    }


    @Override
    public void onItemChecked(FileItem fileItem) {

    }

    @Override
    public void onItemLongClick(int position, FileItem fileItem, ImageView iconView) {

    }

    @Override
    public void onIconClick(FileItem fileItem, ImageView iconView, int position) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onSelectAllChanged(boolean checked) {

    }

    @Override
    public void onSelectionCountChanged(int selected) {

    }

    @Override
    public void onCreateFolder(String name, String destination) {
        // Saved before createFolder runs so that a grant request started there can be retried from
        // onActivityResult.
        this.destPath = destination;
        this.destName = name;
        createFolder(name, destination);

    }

    private StaggeredGridLayoutManager layoutManager;
    /**
     * True while a folder creation waits for a grant; onActivityResult uses it to choose between
     * retrying createFolder and resuming the paste.
     */
    private boolean awaitingPermission = false;
    /**
     * Read from the arguments; when true, storagePath is sent to executeOperation as the SD root.
     */
    private boolean isSdCardPath = false;


    /**
     * Request SAF tree permission
     */
    private void requestTreePermission(String path) {
        // Marks that the tree picker was asked for, so a failed result from it is reported instead
        // of opening the guide again.
        safRequested = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("extra_path", path);
            try {
                // Uses the same request code 93 as the volume request, so onActivityResult handles
                // both; a device with no picker only logs the exception.
                startActivityForResult(intent, 93);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show popup permission file content sd card
     */
    private void requestStorageVolumeAccess(String path) {
        int sdkInt = Build.VERSION.SDK_INT;
        pendingVolumePath = path;
        Logger.debug(TAG, "storage volume ");
        // From Android N, the last removable volume in the list is picked; on Q and later its
        // document tree intent is used, and before that createAccessIntent(null), which asks for
        // the whole volume. If no removable volume exists, nothing is launched.
        if (sdkInt >= Build.VERSION_CODES.N) {
            StorageManager sm = (StorageManager) requireContext().getSystemService(Context.STORAGE_SERVICE);
            StorageVolume targetVolume = null;
            Logger.debug(TAG, "storage volume 111");
            if (sm != null) {
                for (StorageVolume v : sm.getStorageVolumes()) {
                    if (v.isRemovable()) {
                        targetVolume = v;
                    }
                    Logger.debug(TAG, "storage volume " + v.getDescription(getContext()));
                }
            }
            if (targetVolume != null) {
                Intent intent = (sdkInt >= Build.VERSION_CODES.Q)
                        ? targetVolume.createOpenDocumentTreeIntent()
                        : targetVolume.createAccessIntent(null);
                // Stamped for the GRANT_WINDOW_MS test in onActivityResult.
                requestTime = System.currentTimeMillis();
                startActivityForResult(intent, 93);
            }
        } else {
            // Before Android N there is no per-volume access intent, so the SAF guide is shown
            // directly.
            requestSafAccess(pendingVolumePath);
        }
    }

    /**
     * Request permission callback
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Logger.debug(TAG, "onActivityResult 000");
        // Only results for request code 93 are handled here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == 93) {
            // If user choose sd card
            if (resultCode == Activity.RESULT_OK && intent != null) {
                Logger.debug(TAG, "onActivityResult result ok");
                // Get Uri from result data
                Uri uri = parseTreeUri(intent);
                if (uri == null) {
                    return;
                }
                safRequested = false;
                String pathGrant = UriUtils.getPathFromTreeUri(uri);
                // A grant that resolves to "/" is mapped to the Download folder of primary
                // external storage, with a separator added only if missing: "/storage/emulated/0"
                // gives "/storage/emulated/0/Download/".
                if (pathGrant != null && pathGrant.equals("/")) {
                    String pathStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String lastChar = pathStorage.substring(pathStorage.length() - 1);
                    if (lastChar.equals("/")) {
                        pathGrant = pathStorage + "Download/";
                    } else {
                        pathGrant = pathStorage + "/Download/";
                    }
                }
                if (pathGrant == null || pendingSourceFile == null) {
                    Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                    return;
                }
                Logger.debug(TAG, "xxx path: src: " + pendingSourceFile.getAbsolutePath() + "___path dst: " + pathGrant);

                // The grant must cover the pending path: for a pending "/storage/X/Music", a grant
                // of "/storage/X/" passes, while a grant of a sibling folder fails with a toast.
                if (!pendingSourceFile.getAbsolutePath().contains(pathGrant) && !pendingSourceFile.getAbsolutePath().equals(pathGrant)) {
                    Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the read and write grant flags from the result are kept to persist the URI
                // permission; if taking it throws, a toast reports the failure and the flow stops.
                final int takeFlags = intent.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                try {
                    requireContext().getContentResolver().takePersistableUriPermission(uri, takeFlags);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(requireContext(), getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (awaitingPermission) {
                    awaitingPermission = false;
                    createFolder(destName, destPath);
                } else {
                    Logger.debug(TAG, " action: " + browser.currentAction);
                    // With no folder creation waiting, the paste resumes only when the browser's
                    // current action is 17 or 18.
                    if (browser.currentAction == 17 || browser.currentAction == 18) {
                        chooseCurrentFolder();
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    long delay = System.currentTimeMillis() - requestTime;
                    // If safRequested is set, this result came from the tree picker, however late,
                    // so the code shows the failure instead of opening the guide again. This keeps
                    // the two requests from looping. Otherwise a cancelled result that arrives
                    // under GRANT_WINDOW_MS after the volume request is treated as the volume intent
                    // being refused at once, and the SAF guide is offered instead. A cancel of the
                    // volume request that arrives later than the window shows nothing.
                    if (safRequested) {
                        safRequested = false;
                        Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (delay < GRANT_WINDOW_MS) {
                        requestSafAccess(pendingVolumePath);
                    }
                } else {
                    Toast.makeText(context, getString(R.string.grantfailed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Request SAF when have have not permission content sd card
     */
    private void requestSafAccess(String path) {
        StorageUtils.showSafGuide(requireContext(), path, this::requestTreePermission);
    }

    private void cancelLoad() {
        // Only a RUNNING task is cancelled, with interruption; a task that is pending or already
        // finished is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /**
     * Cuts the tree uri after the first escaped character and stores it
     */
    private Uri parseTreeUri(Intent intent) {
        Uri treeUri = intent.getData();
        if (treeUri == null) {
            return null;
        }
        String pathString = treeUri.toString();
        Logger.debug("TEST_FOLDER", "treeUri.toString() before=" + pathString);
        // Keeps everything up to the first percent sign and the two characters after it, so a tree
        // URI ending in VOL%3Asub ends in VOL%3A; a URI with no percent sign is kept whole.
        int percentIndex = pathString.indexOf("%");
        if (percentIndex > -1) {
            pathString = pathString.substring(0, percentIndex + 3);
        }
        AppPreferences.getInstance().putString("PREF_URI", pathString);
        treeUri = Uri.parse(pathString);
        Logger.debug("TEST_FOLDER", "treeUri.toString() after=" + pathString);
        return treeUri;
    }

    /**
     * With one column, the first visible position of column 0 is the list's first visible index;
     * it falls back to 0 when there are no positions or no layout manager.
     */
    private void saveScrollPosition() {
        if (layoutManager != null) {
            int[] firstPositions = layoutManager.findFirstVisibleItemPositions(null);
            if (firstPositions.length > 0) {
                scrollPosition = firstPositions[0];
            } else {
                scrollPosition = 0;
            }
        } else {
            scrollPosition = 0;
        }
        // Forward navigation always opens the next folder at the top.
        position = 0;
    }

    private void showNewFolderDialog() {
        // The dialog is seeded with the current folder, and its result comes back through
        // onCreateFolder.
        NewFolderDialog dialog = new NewFolderDialog(requireContext(), this, pathNavigator.getCurrentPath());
        dialog.setup();
        dialog.showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_type:
                chooseCurrentFolder();
                break;
        }
    }

    private StorageModel storageModel;

    /**
     * Check conditions and start operation
     */
    private void chooseCurrentFolder() {
        // Cleared so that a grant started from here resumes the paste in onActivityResult, not
        // folder creation.
        awaitingPermission = false;
        String folderPath = pathNavigator.getCurrentPath();
        int mode = StorageUtils.checkWritePermission(requireActivity(), new File(folderPath), this);
        // The destination is checked first; if it needs a grant, nothing runs until
        // onActivityResult calls this method again.
        if (mode == 2) {
            pendingSourceFile = new File(folderPath);
        } else {
            // Next come the source items' parent folders; with every check passed, the browser
            // runs the operation on its own selection, which is why null and false are passed.
            if (checkSdPermissionForItems()) {
                return;
            }
            showLoading();
            browser.executeOperation(null, this, false,
                    pathNavigator.getCurrentPath(), this.isSdCardPath ? storagePath : null, isSdCardPath);
        }
    }

    /**
     * Show loading dialog when start operation
     */
    private void showLoading() {
        Logger.debug(TAG, "show dialog loading");
        // progressDialog stays null only if initViews returned before setting it up.
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.show();
        }
    }

    /**
     * Hide loading dialog when start operation
     */
    private void hideLoading() {
        Logger.debug(TAG, "hide dialog loading");
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.debug(TAG, "show dialog loading 1111");
            progressDialog.dismiss();
        }
    }

    private boolean backPressed = false;

    @Override
    public void onResume() {
        super.onResume();
        // Finishes a back stack pop that onNavigateBack put off while the fragment was paused.
        if (backPressed) {
            Logger.print("xxx back fragment 111");
            requireActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Lets the host refresh its own list once this screen has cleared a selection.
     */
    public interface Callback {
        void onRefresh();
    }

    /**
     * Request user permission by current path storage to post file later
     */
    private void showNeedsAccessDialog() {
        String currentPath = pathNavigator.getCurrentPath();
        File file = new File(currentPath);
        // The dialog's summary places the name of the storage that holds the current folder
        // between the two summary strings.
        String storageName = StorageUtils.getStorageName(file, requireContext());
        // Update summary for continuing request permission
        String summary = getResources().getString(R.string.needsaccesssummary) + "\n"
                + storageName + "\n" + getResources().getString(R.string.needsaccesssummary1);
        String title = getResources().getString(R.string.needsaccess);
        DialogUtils.showMessageDialog(requireContext(), title, summary);
    }

    /**
     * Notice user that have not enough free space
     */
    @Override
    public void onNotEnoughSpace(int totalFileHaveMoved) {
        // Stops the loading dialog before showing the not-enough-space message, as the other
        // failure callbacks do.
        hideLoading();
        DialogUtils.showMessageDialog(requireContext(), getString(R.string.in_safe), getString(R.string.free_space));
    }
}
