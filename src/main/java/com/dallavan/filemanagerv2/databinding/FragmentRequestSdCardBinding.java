/*
 * Gives typed handles to the views of the fragment_request_sd_card layout, which holds a
 * ViewPager, a CircleIndicator from the me.relex library, and text and layout views. It also
 * offers static ways to inflate that layout or bind a view already inflated from it. The protected
 * constructor only stores the views a subclass hands it. Each public factory supplies
 * DataBindingUtil's default component and forwards to a deprecated variant, which calls
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind and casts the result.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

public abstract class FragmentRequestSdCardBinding extends ViewDataBinding {
    // views
    @NonNull
    public final CircleIndicator circleIndicator;
    /**
     * Three TextView fields share one type, so a subclass must pass them in the first, second,
     * third order of the constructor to land in the right fields.
     */
    @NonNull
    public final TextView textViewFirst;
    @NonNull
    public final TextView textViewSecond;
    @NonNull
    public final TextView textViewThird;
    @NonNull
    public final ConstraintLayout layoutFirst;
    @NonNull
    public final ConstraintLayout layoutSecond;
    @NonNull
    public final ViewPager viewPager;

    /**
     * Parameter order is the contract for a subclass's super call; the two ConstraintLayouts are
     * also interchangeable by type, so only their position tells them apart.
     */
    protected FragmentRequestSdCardBinding(Object _bindingComponent, View _root, int _localFieldCount
        , CircleIndicator circleIndicator
        , TextView textViewFirst
        , TextView textViewSecond
        , TextView textViewThird
        , ConstraintLayout layoutFirst
        , ConstraintLayout layoutSecond
        , ViewPager viewPager
    ) {
        // ViewDataBinding receives the component, root view and observed-field count before the
        // view fields are assigned.
        super(_bindingComponent, _root, _localFieldCount);
        this.circleIndicator = circleIndicator;
        this.textViewFirst = textViewFirst;
        this.textViewSecond = textViewSecond;
        this.textViewThird = textViewThird;
        this.layoutFirst = layoutFirst;
        this.layoutSecond = layoutSecond;
        this.viewPager = viewPager;
    }
    @NonNull
    public static FragmentRequestSdCardBinding inflateView(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and no attach; the caller must add the returned root view to a
        // hierarchy.
        return inflateViewDetached(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    public static FragmentRequestSdCardBinding bindView(@NonNull View view) {
        // Expects a view inflated from fragment_request_sd_card; it uses the default component.
        return bindViewWithComponent(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentRequestSdCardBinding inflateViewDetached(@NonNull LayoutInflater inflater, @Nullable Object _bindingComponent) {
        // The cast succeeds only when the binding created for fragment_request_sd_card is a
        // subtype of this class.
        return (FragmentRequestSdCardBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_request_sd_card, null, false, _bindingComponent);
    }
    @NonNull
    public static FragmentRequestSdCardBinding inflateViewWithParent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent) {
        // A non-null parent supplies layout params, and attachToParent decides whether the new
        // root is added to it.
        return inflateViewWithComponent(inflater, root, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentRequestSdCardBinding inflateViewWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToParent, @Nullable Object _bindingComponent) {
        return (FragmentRequestSdCardBinding)
            ViewDataBinding.inflateInternal(inflater, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_request_sd_card, root, attachToParent, _bindingComponent);
    }
    @Deprecated
    public static FragmentRequestSdCardBinding bindViewWithComponent(@NonNull View view, @Nullable Object _bindingComponent) {
        // Passing the layout id lets ViewDataBinding.bind choose which binding to create for the
        // given view.
        return (FragmentRequestSdCardBinding) ViewDataBinding.bind(_bindingComponent, view, com.fileManager.masterFileExplorer.esFileApp.R.layout.fragment_request_sd_card);
    }
}
