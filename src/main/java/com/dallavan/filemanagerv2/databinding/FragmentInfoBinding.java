/*
 * Gives typed handles to the views of the fragment_info layout, plus static ways to obtain them,
 * either by inflating that layout or by attaching to a view already inflated from it. The
 * protected constructor only stores the views it is handed, and a subclass decides which view goes
 * into which field. Each public factory supplies DataBindingUtil's default component and forwards
 * to a deprecated variant. That variant does the work through ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind and casts the result to this type.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class FragmentInfoBinding extends ViewDataBinding {
    // views
    @NonNull
    public final ImageView ivPreview;
    /**
     * Each view field is final and set once in the constructor, so a binding keeps the same view
     * objects for its whole life.
     */
    @NonNull
    public final FrameLayout layoutAdBanner;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvDateModified;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvPath;
    @NonNull
    public final TextView tvSize;
    @NonNull
    public final ConstraintLayout view;
    @NonNull
    public final LinearLayout viewPath;

    /**
     * A subclass's super call must pass views in exactly this parameter order. Two TextViews sit
     * next to each other here, so a swap would compile yet show a name in the path field.
     */
    protected FragmentInfoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView ivPreview
        , FrameLayout layoutAdBanner
        , Toolbar toolbar
        , TextView tvDateModified
        , TextView tvName
        , TextView tvPath
        , TextView tvSize
        , ConstraintLayout view
        , LinearLayout viewPath
    ) {
        // _localFieldCount tells ViewDataBinding how many observable fields to track; it must be
        // set before the view fields are stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivPreview = ivPreview;
        this.layoutAdBanner = layoutAdBanner;
        this.toolbar = toolbar;
        this.tvDateModified = tvDateModified;
        this.tvName = tvName;
        this.tvPath = tvPath;
        this.tvSize = tvSize;
        this.view = view;
        this.viewPath = viewPath;
    }
    /**
     * Inflates without a parent and without attaching, so the caller must add the returned
     * binding's root view to a hierarchy itself.
     */
    @NonNull
    public static FragmentInfoBinding inflateView(@NonNull LayoutInflater inflater) {
        return inflateViewDetached(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    /**
     * Meant for a view already inflated from fragment_info; it goes through bindViewWithComponent
     * with the default component.
     */
    public static FragmentInfoBinding bindView(@NonNull View view) {
        return bindViewWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentInfoBinding inflateViewDetached(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // The cast holds only when the binding that the library creates for fragment_info is a
        // subtype of this class.
        return (FragmentInfoBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_info, null, false, _bindingComponent);
    }
    /**
     * With a parent, inflation can use that parent's layout params, and attachToParent decides
     * whether the new root is also added to it.
     */
    @NonNull
    public static FragmentInfoBinding inflateViewWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        return inflateViewWithComponent(inflater, root, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentInfoBinding inflateViewWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object _bindingComponent) {
        return (FragmentInfoBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_info, root, attachToParent, _bindingComponent);
    }
    @Deprecated
    public static FragmentInfoBinding bindViewWithComponent(@NonNull View view, @Nullable Object _bindingComponent) {
        // Passing the fragment_info layout id lets the library choose which binding to create for
        // the given view.
        return (FragmentInfoBinding) ViewDataBinding.bind(_bindingComponent, view, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_info);
    }
}
