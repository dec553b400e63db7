/*
 * Reads a photo path, an optional list of paths and a start index from the intent, turns them into
 * FileItem entries, and shows either a horizontally paged photo viewer or a single GIF. The
 * toolbar and pager keep the field position in step with the page shown, and every action (share,
 * info, favorite, delete) works on the entry at that position. Delete runs FileActionTask with
 * this activity as listener; when it finishes, the entry is removed and the pager is updated, or
 * the activity closes once nothing is left or a GIF was shown.
 */
package com.dallavan.filemanagerv2.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dallavan.filemanagerv2.databinding.ActivityPreviewListPhotoBinding;
import com.dallavan.filemanagerv2.databinding.FragmentInfoBinding;
import com.dallavan.filemanagerv2.databinding.FragmentPreviewGifBinding;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.tasks.FileActionTask;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.DateUtils;
import com.dallavan.filemanagerv2.utils.DialogUtils;
import com.dallavan.filemanagerv2.utils.FileUtils;
import com.dallavan.filemanagerv2.utils.records.FavoritesManager;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Shows the photo of extra_photo_path, paged over the photos of extra_list_path from
 * extra_position, or a GIF on its own screen. A deleted photo makes the result RESULT_OK, so the
 * opener (request code 2145) reloads its list.
 */
public class PreviewPhotoActivity extends AppCompatActivity implements FileActionTask.Listener {
    private final ArrayList<FileItem> images = new ArrayList<>();
    private int position;
    private ActivityPreviewListPhotoBinding binding;
    private FragmentPreviewGifBinding gifBinding;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences.init(this);
        String path = getIntent().getStringExtra("extra_photo_path");
        ArrayList<String> paths = getIntent().getStringArrayListExtra("extra_list_path");
        // Without a path list, the single photo path becomes a one-entry list, so position 0
        // points at it.
        for (String imagePath : paths == null ? Collections.singletonList(path) : paths) {
            images.add(new FileItem(new File(imagePath), false));
        }
        position = getIntent().getIntExtra("extra_position", 0);
        // extra_photo_path must be present, since it is lowercased without a null check; a GIF
        // gets its own screen even when a list was given.
        if (path.toLowerCase(Locale.ROOT).endsWith(".gif")) {
            showGif(new File(path));
        } else {
            showPhotos();
        }
    }

    private void showPhotos() {
        binding = ActivityPreviewListPhotoBinding.inflateView(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewCompat.setTransitionName(binding.rvImages, "playvideo");
        binding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        binding.rvImages.setLayoutManager(layoutManager);
        binding.rvImages.setAdapter(new PhotoAdapter());
        // PagerSnapHelper snaps each swipe to a whole page, so the horizontal list behaves like a
        // pager.
        new PagerSnapHelper().attachToRecyclerView(binding.rvImages);
        binding.rvImages.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // mid-swipe no page is fully shown: the title stays until the pager settles
                int shown = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (shown != RecyclerView.NO_POSITION) {
                    position = shown;
                    binding.toolbar.setTitle(images.get(position).getName());
                }
            }
        });
        // Jumps to the starting page without animation; the title is set directly because a jump
        // may not produce a fully visible page for onScrolled to report.
        binding.rvImages.scrollToPosition(position);
        binding.toolbar.setTitle(images.get(position).getName());
        setActions(binding.ivShare, binding.ivDetail, binding.ivDelete);
        binding.ivAddToFavorite.setOnClickListener(v -> {
            FavoritesManager.addAll(current());
            Toast.makeText(this, R.string.preview_added_to_favorites, Toast.LENGTH_SHORT).show();
        });
    }

    private void showGif(File file) {
        gifBinding = FragmentPreviewGifBinding.inflateView(getLayoutInflater());
        setContentView(gifBinding.getRoot());
        ViewCompat.setTransitionName(gifBinding.ivGif, "playvideo");
        gifBinding.toolbar.setTitle(file.getName());
        gifBinding.toolbar.setNavigationOnClickListener(v -> onBackPressed());
        Glide.with(this).asGif().load(file).into(gifBinding.ivGif);
        setActions(gifBinding.ivShare, gifBinding.ivDetail, gifBinding.ivDelete);
    }

    private void setActions(View share, View detail, View delete) {
        share.setOnClickListener(v -> FileUtils.shareFiles(this, current()));
        detail.setOnClickListener(v -> showInfo());
        // deletes as the lists do: into the recycle bin unless the user unticks it
        delete.setOnClickListener(v -> DialogUtils.showDeleteDialog(this, images.get(position).getName(), false,
                toRecycleBin -> new FileActionTask(this, current(), toRecycleBin ? 0 : 1, 19, this)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)));
    }

    private ArrayList<FileItem> current() {
        // Returns a new modifiable one-entry list of the photo now shown, since the share,
        // favorite and delete calls take an ArrayList.
        return new ArrayList<>(Collections.singletonList(images.get(position)));
    }

    private void showInfo() {
        FileItem item = images.get(position);
        Bundle args = new Bundle();
        args.putString("extra_photo_path", item.getPath());
        args.putLong("extra_date_modified", item.getLastModified());
        args.putLong("extra_size", item.getSize());
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        // Added over the whole window with a back-stack entry, so Back or the info toolbar's back
        // closes the info screen first.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onDeleteRestoreTaskFinished(int mode, int itemCount) {
        // Nothing was deleted, so the result and the list stay as they were.
        if (itemCount == 0) {
            return;
        }
        setResult(RESULT_OK);
        images.remove(position);
        // A GIF screen has no pager to update, so it closes after the delete.
        if (images.isEmpty() || gifBinding != null) {
            finish();
            return;
        }
        // Example: with 3 photos, deleting the one at index 2 leaves 2, and min(2, 1) moves
        // position to the new last photo at 1.
        position = Math.min(position, images.size() - 1);
        binding.rvImages.getAdapter().notifyDataSetChanged();
        binding.toolbar.setTitle(images.get(position).getName());
    }

    @Override
    public void onSuccessDeleteRestoreAllFiles(int mode, int itemCount, int action) {
    }

    @Override
    public void onTaskFailed(int failedCount, String failedNames, int action) {
        // The failed file names go first, then the error message on the next line.
        DialogUtils.showMessageDialog(this, getString(R.string.error), failedNames + "\n" + getString(R.string.operation_unsuccessfully));
    }

    @Override
    public void onTaskProgress(int mode, String name, int action) {
    }

    private class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around the
            // plain ImageView.
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each page is bound by index into images, so after a delete the pages shift to match
            // the shortened list.
            Glide.with(PreviewPhotoActivity.this).load(new File(images.get(position).getPath())).into((ImageView) holder.itemView);
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * The info screen: preview, name, path, size and date of the photo in its arguments.
     */
    public static class InfoFragment extends Fragment {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FragmentInfoBinding info = FragmentInfoBinding.inflateView(inflater);
            String path = requireArguments().getString("extra_photo_path");
            info.toolbar.setTitle(R.string.detail_title);
            info.toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());
            Glide.with(this).load(new File(path)).into(info.ivPreview);
            info.tvName.setText(new File(path).getName());
            // Each detail line joins its label text, a colon and the value.
            info.tvPath.setText(getString(R.string.detail_path) + ": " + path);
            info.tvSize.setText(getString(R.string.detail_size) + ": "
                    + Formatter.formatFileSize(requireContext(), requireArguments().getLong("extra_size")));
            info.tvDateModified.setText(getString(R.string.detail_modified) + ": "
                    + DateUtils.format(requireArguments().getLong("extra_date_modified"), "MMM dd, yyyy hh:mm a"));
            return info.getRoot();
        }
    }
}
