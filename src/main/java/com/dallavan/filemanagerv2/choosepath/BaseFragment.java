/*
 * Gives every screen fragment one lifecycle frame: onAttach stores the host Context, onViewCreated
 * calls initViews once the view hierarchy exists, and onPause and onResume keep isPaused current.
 * Subclasses use the helpers to push more fragments onto the activity's back stack and to tint the
 * status bar. They also use them to open files, with images going to PreviewPhotoActivity and
 * every other file handed to StorageUtils.openFile.
 */
package com.dallavan.filemanagerv2.choosepath;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dallavan.filemanagerv2.activities.PreviewPhotoActivity;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.FileTypes;
import com.dallavan.filemanagerv2.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Base of the app's screens: keeps the host context, sets up the views once they exist and opens
 * the screens and viewers the screens share.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach, so it is null until the fragment is attached; the helpers below use
     * requireContext and requireActivity instead, which fail fast when detached.
     */
    protected Context context;
    /**
     * True from onPause until the next onResume; starts false for a fragment that has not yet
     * paused.
     */
    protected boolean isPaused = false;

    /**
     * Called from onViewCreated, so implementations may use the inflated views and
     * getViewLifecycleOwner here, which onAttach could not.
     */
    public abstract void initViews();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    protected void setStatusBarColor(@ColorRes int colorRes) {
        // setStatusBarColor takes a color value, not a resource id, so the resource is resolved
        // against the fragment's context first.
        requireActivity().getWindow().setStatusBarColor(ContextCompat.getColor(requireContext(), colorRes));
    }

    /**
     * Adds fragment over the current screen into the container and puts it on the back stack.
     */
    protected void addFragment(Fragment fragment, @IdRes int containerId, int flag) {
        // The class's simple name serves as both tag and back-stack name, so two fragments of one
        // class share a tag; add rather than replace keeps the screen below alive, and Back pops
        // back to it.
        requireActivity().getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    /**
     * True when the app has a viewer of its own for the file: images.
     */
    protected boolean canOpenFile(File file) {
        return isImageFile(file);
    }

    protected boolean isImageFile(File file) {
        return FileTypes.getType(file.getPath(), file.isDirectory()) == FileTypes.IMAGE;
    }

    /**
     * Opens the photo viewer on images, at index (clicked); a deleted photo comes back as
     * RESULT_OK (2145).
     */
    protected void openImages(File clicked, ArrayList<FileItem> images, int shortcutPosition, int index) {
        // The viewer receives plain path strings, so the FileItem list is flattened here in the
        // same order, which keeps index pointing at the same photo.
        ArrayList<String> paths = new ArrayList<>();
        for (FileItem image : images) {
            paths.add(image.getPath());
        }
        // 2145 is the request code under which the viewer's result returns to this fragment's
        // onActivityResult.
        startActivityForResult(new Intent(requireContext(), PreviewPhotoActivity.class)
                .putExtra("extra_photo_path", clicked.getAbsolutePath())
                .putStringArrayListExtra("extra_list_path", paths)
                .putExtra("extra_position", index), 2145);
    }

    /**
     * Files other than images have no viewer in the app: they open in the default app.
     */
    protected void openFile(File file, FileItem item, int shortcutPosition) {
        StorageUtils.openFile(requireActivity(), file);
    }

    /**
     * The on-screen view of a toolbar action item, or the screen's root when it has none.
     */
    protected View findToolbarItemView(@IdRes int menuItemId) {
        View view = requireActivity().findViewById(menuItemId);
        // requireView throws when the fragment has no view, so on a live screen callers always get
        // an anchor, either the toolbar item or the root.
        return view != null ? view : requireView();
    }
}
