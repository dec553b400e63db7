/*
 * Builds the home screen in initViews from a navigation drawer and three RecyclerViews: storage
 * volumes, six category shortcuts and recent files. Storages and recent files come as LiveData
 * from the activity's shared BrowserFragment object and are observed with the view lifecycle. The
 * shortcuts are built locally from two parallel resource arrays. Tapping a storage or shortcut
 * adds a StorageFragment or DetailFragment2 over this screen in view_container. Drawer rows open
 * favourites, the recycle bin, a feedback mail, a share sheet and a version toast. A recent-file
 * click opens the file, records it again, then asks the shared object to refresh.
 */
package com.dallavan.filemanagerv2.choosepath;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dallavan.filemanagerv2.activities.BrowserFragment;
import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.adapters.FileTypeAdapter;
import com.dallavan.filemanagerv2.databinding.FragmentHomeBinding;
import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.models.FileTypeItem;
import com.dallavan.filemanagerv2.models.StorageModel;
import com.dallavan.filemanagerv2.utils.StorageUtils;
import com.dallavan.filemanagerv2.utils.records.RecentManager;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The home screen: the storages, the file-type shortcuts, the recent files and the drawer.
 */
public class HomeFragment extends BaseFragment implements FileListAdapter.ItemActionListener {
    /**
     * Parallel to SHORTCUT_LABELS: index i of both arrays makes shortcut i, and that index is the
     * position passed to openShortcut, so both arrays must keep the same length and order.
     */
    private static final int[] SHORTCUT_ICONS = {R.drawable.ic_img_def, R.drawable.ic_btn_audio_2,
            R.drawable.ic_btn_video, R.drawable.bg_apk_grid, R.drawable.ic_btn_copy_folder, R.drawable.ic_doc_all};
    private static final int[] SHORTCUT_LABELS = {R.string.shortcut_images, R.string.shortcut_audio,
            R.string.shortcut_videos, R.string.shortcut_apps, R.string.shortcut_archives, R.string.shortcut_documents};

    private FragmentHomeBinding binding;
    /**
     * Taken from the host activity, which must be a HomeActivity or the cast in initViews throws;
     * it owns the LiveData this screen observes.
     */
    private BrowserFragment viewModel;
    /**
     * Backing list handed to recentAdapter at creation; later content arrives through setFiles
     * from the recent-files observer.
     */
    private final ArrayList<FileItem> recentFiles = new ArrayList<>();
    private FileListAdapter recentAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding is kept in a field because initViews runs later, from onViewCreated, and
        // reaches every view through it.
        binding = FragmentHomeBinding.inflateView(inflater);
        return binding.getRoot();
    }

    @Override
    public void initViews() {
        viewModel = ((HomeActivity) requireActivity()).viewModel;
        viewModel.setScreen(0);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(requireActivity(), binding.drawerLayout,
                binding.toolbar, R.string.drawer_open, R.string.drawer_close);
        binding.drawerLayout.addDrawerListener(toggle);
        // syncState makes the toolbar's drawer icon match the drawer's present open or closed
        // state.
        toggle.syncState();

        binding.gravitySnapRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // Observed with the view lifecycle owner, so the observer ends with the view and is added
        // again when the view is recreated; each emission rebuilds the storage adapter.
        viewModel.storages.observe(getViewLifecycleOwner(), this::showStorages);

        ArrayList<FileTypeItem> shortcuts = new ArrayList<>();
        for (int i = 0; i < SHORTCUT_LABELS.length; i++) {
            shortcuts.add(newEntry(SHORTCUT_ICONS[i], getString(SHORTCUT_LABELS[i])));
        }
        binding.rvFirst.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        // The click callback ignores the item and passes only the position, which equals the index
        // into the two shortcut arrays, 0 to 5.
        binding.rvFirst.setAdapter(new FileTypeAdapter(shortcuts, (position, item) -> openShortcut(position), requireContext()));

        recentAdapter = new FileListAdapter(requireContext(), recentFiles, true).setItemListener(this);
        recentAdapter.setChoosing(true);
        binding.rvSecond.setLayoutManager(new LinearLayoutManager(requireContext()));
        binding.rvSecond.setAdapter(recentAdapter);
        viewModel.recentFiles.observe(getViewLifecycleOwner(), files -> recentAdapter.setFiles(files));
        binding.ivSecondIcon.setOnClickListener(v -> clearRecentFiles());

        // 6 and 8 lie past the six category positions; they open the favourites and recycle-bin
        // lists through the same path as the shortcuts.
        binding.linearLayoutFirst.setOnClickListener(v -> openShortcut(6));
        binding.linearLayoutThird.setOnClickListener(v -> openShortcut(8));
        binding.linearLayoutSecond.setOnClickListener(v -> sendFeedback());
        binding.linearLayoutFourth.setOnClickListener(v -> shareApp());
        binding.linearLayoutFifth.setOnClickListener(v -> showVersion());
    }

    private FileTypeItem newEntry(int iconRes, String label) {
        FileTypeItem item = new FileTypeItem();
        item.iconRes = iconRes;
        item.label = label;
        return item;
    }

    /**
     * A new adapter is built on every emission, and its lambda captures this very list, so a
     * tapped position always indexes the list its entries came from; with two volumes, tapping
     * position 1 opens storages.get(1).
     */
    private void showStorages(final ArrayList<StorageModel> storages) {
        ArrayList<FileTypeItem> entries = new ArrayList<>();
        for (StorageModel storage : storages) {
            entries.add(newEntry(R.drawable.ic_sd_card, storage.name));
        }
        binding.gravitySnapRecyclerView.setAdapter(new FileTypeAdapter(entries, (position, item) -> openStorage(storages.get(position)), requireContext()));
    }

    /**
     * The shared object is told about the storage first, then the StorageFragment is pushed over
     * home, so Back returns here.
     */
    private void openStorage(StorageModel storage) {
        viewModel.openStorage(storage);
        addFragment(StorageFragment.newInstance(storage), R.id.view_container, 0);
    }

    /**
     * Opens a shortcut list: 0..5 the file types, 6 favourites, 8 the recycle bin.
     */
    private void openShortcut(int position) {
        // Drawer rows also land here, so the drawer is closed first to keep it from staying open
        // over the new screen.
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        Bundle extras = new Bundle();
        extras.putInt("extra_shortcut_position", position);
        addFragment(DetailFragment2.newInstance(extras), R.id.view_container, 0);
    }

    /**
     * Closes the drawer; false when it was not open.
     */
    public boolean closeDrawer() {
        // The boolean tells a caller, such as a Back handler, whether the press was used up by
        // closing the drawer.
        if (!binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            return false;
        }
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    private void clearRecentFiles() {
        // RecentManager is cleared first, then refreshData asks the shared object to reload, so
        // the change reaches the observed data.
        RecentManager.clear();
        viewModel.refreshData();
    }

    private void sendFeedback() {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        // ACTION_SENDTO with a bare mailto: URI limits the choice to mail apps; only the subject
        // is filled in.
        startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject)));
    }

    private void showVersion() {
        String version;
        try {
            // On NameNotFoundException the fallback is an empty string, so the toast still shows
            // with no version text.
            version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        Toast.makeText(context, getString(R.string.version_name, version), Toast.LENGTH_SHORT).show();
    }

    private void shareApp() {
        binding.drawerLayout.closeDrawer(GravityCompat.START);
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text, requireContext().getPackageName()));
        startActivity(Intent.createChooser(intent, getString(R.string.share_app)));
    }

    /**
     * A recent file opens as from its folder: images in the viewer, the rest in another app.
     */
    @Override
    public void onItemClicked(int pos, FileItem item, ImageView imageView) {
        File file = new File(item.getPath());
        // openInApp returning false means no in-app viewer took the file, so the system's default
        // handler is tried instead.
        if (!StorageUtils.openInApp(item, file, requireContext())) {
            StorageUtils.openFile(requireActivity(), file);
        }
        // The opened file is added to RecentManager again and the shared object refreshes, so the
        // recent list picks up the change.
        RecentManager.add(item);
        viewModel.refreshData();
    }

    /**
     * The more button and long-press selection do nothing on the home recent list.
     */
    @Override
    public void onMoreClicked(int pos, FileItem item, ImageView imageView) {
    }

    @Override
    public void onSelectStart(int pos, FileItem item) {
    }
}
