/*
 * Gives typed handles to the views of the fragment_preview_gif layout, including a GifImageView
 * from the pl.droidsonroids gif library, plus static ways to inflate that layout or bind an
 * existing view of it. The protected constructor only stores the views it is given. The public
 * factories add DataBindingUtil's default component and forward to deprecated variants, which call
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind and cast the result.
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

import pl.droidsonroids.gif.GifImageView;

public abstract class FragmentPreviewGifBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ConstraintLayout root;
    /**
     * Three ImageView fields of the same type follow, so the subclass's argument order alone
     * decides which image is the delete, detail or share control.
     */
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final ImageView ivDetail;
    @NonNull
    public final GifImageView ivGif;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final ConstraintLayout view;

    /**
     * The view parameters must be passed in exactly this order. The root ConstraintLayout comes
     * first, separate from the View _root, which ViewDataBinding keeps as the binding's root.
     */
    protected FragmentPreviewGifBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout root
        , ImageView ivDelete
        , ImageView ivDetail
        , GifImageView ivGif
        , ImageView ivShare
        , Toolbar toolbar
        , ConstraintLayout view
    ) {
        // Hands the component, root view and observed-field count to ViewDataBinding before the
        // view fields are filled in.
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.ivDelete = ivDelete;
        this.ivDetail = ivDetail;
        this.ivGif = ivGif;
        this.ivShare = ivShare;
        this.toolbar = toolbar;
        this.view = view;
    }
    @NonNull
    public static FragmentPreviewGifBinding inflateView(@NonNull LayoutInflater inflater) {
        // Detached inflation: no parent and no attach, so the caller places the returned root
        // view.
        return inflateViewDetached(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentPreviewGifBinding bindView(@NonNull View view) {
        // Expects a view inflated from fragment_preview_gif; it uses the default component.
        return bindViewWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPreviewGifBinding inflateViewDetached(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // The cast succeeds only when the binding created for fragment_preview_gif is a subtype of
        // this class.
        return (FragmentPreviewGifBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_preview_gif, null, false, _bindingComponent);
    }
    @NonNull
    public static FragmentPreviewGifBinding inflateViewWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        // A non-null parent supplies layout params, and attachToParent decides whether the new
        // root is added to it.
        return inflateViewWithComponent(inflater, root, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentPreviewGifBinding inflateViewWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object _bindingComponent) {
        return (FragmentPreviewGifBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_preview_gif, root, attachToParent, _bindingComponent);
    }
    @Deprecated
    public static FragmentPreviewGifBinding bindViewWithComponent(@NonNull View view, @Nullable Object _bindingComponent) {
        // The layout id tells ViewDataBinding.bind which binding to create for the view.
        return (FragmentPreviewGifBinding) ViewDataBinding.bind(_bindingComponent, view, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_preview_gif);
    }
}
