/*
 * Gives typed handles to the views of the fragment_preview_photo layout, including a
 * GravitySnapRecyclerView for the images, plus static ways to inflate that layout or bind an
 * existing view of it. The protected constructor only stores the views a subclass hands it. Each
 * public factory fills in DataBindingUtil's default component and forwards to a deprecated
 * variant, which calls ViewDataBinding.inflateInternal or ViewDataBinding.bind and casts the
 * result to this type.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dallavan.filemanagerv2.ui.snaphelper.GravitySnapRecyclerView;

public abstract class FragmentPreviewPhotoBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ConstraintLayout root;
    /**
     * Four ImageView fields share one type, so only the subclass's argument order keeps favorite,
     * delete, detail and share apart.
     */
    @NonNull
    public final ImageView ivAddToFavorite;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final ImageView ivDetail;
    @NonNull
    public final ImageView ivShare;
    /**
     * Typed as GravitySnapRecyclerView, so the view in that slot must be of that class or the
     * subclass's cast fails.
     */
    @NonNull
    public final GravitySnapRecyclerView rvImages;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ConstraintLayout view;

    /**
     * Parameters are the contract for a subclass's super call: the root ConstraintLayout first,
     * then the four images, the list, the toolbar and the inner ConstraintLayout.
     */
    protected FragmentPreviewPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout root
        , ImageView ivAddToFavorite
        , ImageView ivDelete
        , ImageView ivDetail
        , ImageView ivShare
        , GravitySnapRecyclerView rvImages
        , Toolbar toolbar
        , ConstraintLayout view
    ) {
        // ViewDataBinding receives the observed-field count before any view field is stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.ivAddToFavorite = ivAddToFavorite;
        this.ivDelete = ivDelete;
        this.ivDetail = ivDetail;
        this.ivShare = ivShare;
        this.rvImages = rvImages;
        this.toolbar = toolbar;
        this.view = view;
    }
    @NonNull
    public static FragmentPreviewPhotoBinding inflateView(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach; the caller must put the returned root into a
        // hierarchy.
        return inflateViewDetached(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPreviewPhotoBinding bindView(@NonNull View view) {
        // For a view already inflated from fragment_preview_photo, using the default component.
        return bindViewWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPreviewPhotoBinding inflateViewDetached(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // The cast holds only if the binding created for fragment_preview_photo is a subtype of
        // this class.
        return (FragmentPreviewPhotoBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_preview_photo, null, false, _bindingComponent);
    }
    @NonNull
    public static FragmentPreviewPhotoBinding inflateViewWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        // The parent, when given, supplies layout params, and attachToParent decides whether the
        // root joins it.
        return inflateViewWithComponent(inflater, root, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPreviewPhotoBinding inflateViewWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object _bindingComponent) {
        return (FragmentPreviewPhotoBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_preview_photo, root, attachToParent, _bindingComponent);
    }
    @Deprecated
    public static FragmentPreviewPhotoBinding bindViewWithComponent(@NonNull View view, @Nullable Object _bindingComponent) {
        // The layout id lets the library pick the binding for the view.
        return (FragmentPreviewPhotoBinding) ViewDataBinding.bind(_bindingComponent, view, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_preview_photo);
    }
}
