/*
 * Gives typed access to the nine views of the fragment_choose_path layout and offers static ways
 * to get it, either by binding an inflated view or by inflating the layout. Each factory ends in
 * ViewDataBinding.bind or inflateInternal with that layout id and casts the result to this type.
 * The versions that take no component pass DataBindingUtil's default component, while the versions
 * that take an explicit component are deprecated. The protected constructor fills the final fields
 * once.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fileManager.masterFileExplorer.esFileApp.R;

public abstract class FragmentChoosePathBinding extends ViewDataBinding {
  /**
   * The shown subclass fills this field from the view with id btn_type, so the field name and the
   * view id differ.
   */
  @NonNull
  public final ConstraintLayout buttonType;

  @NonNull
  public final LinearLayout buttonsPath;

  @NonNull
  public final FrameLayout layoutAdBanner;

  @NonNull
  public final RecyclerView rvFile;

  @NonNull
  public final HorizontalScrollView scrollPath;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView textType;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout viewEmpty;

  /**
   * Views are assigned by position, so a subclass must pass them in this exact order. Two
   * parameters share the type LinearLayout, so swapping buttonsPath and viewEmpty would still
   * compile but would bind the wrong views.
   */
  protected FragmentChoosePathBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout buttonType, LinearLayout buttonsPath,
      FrameLayout layoutAdBanner, RecyclerView rvFile, HorizontalScrollView scrollPath,
      SwipeRefreshLayout swipeRefreshLayout, TextView textType, Toolbar toolbar,
      LinearLayout viewEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonType = buttonType;
    this.buttonsPath = buttonsPath;
    this.layoutAdBanner = layoutAdBanner;
    this.rvFile = rvFile;
    this.scrollPath = scrollPath;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.textType = textType;
    this.toolbar = toolbar;
    this.viewEmpty = viewEmpty;
  }

  /**
   * Binds a view that is already inflated, using DataBindingUtil's default component, which may be
   * null.
   */
  public static FragmentChoosePathBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChoosePathBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on bind building the binding for fragment_choose_path; a view from another
    // layout yields another binding class.
    return (FragmentChoosePathBinding) bind(bindingComponent, view, R.layout.fragment_choose_path);
  }

  /**
   * Inflates without a parent, so the root is neither attached nor given a container's layout
   * params.
   */
  @NonNull
  public static FragmentChoosePathBinding inflateView(@NonNull LayoutInflater layoutInflater) {
    return inflateViewWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attach is true the inflated root is added to root; when it is false, root only supplies
   * layout params.
   */
  @NonNull
  public static FragmentChoosePathBinding inflateViewWithParent(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attach) {
    return inflateViewWithParentAndComponent(layoutInflater, root, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentChoosePathBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attach,
      @Nullable Object bindingComponent) {
    // The layout id is fixed here, so every inflating path yields this layout whatever component
    // is passed.
    return (FragmentChoosePathBinding) inflateInternal(layoutInflater, R.layout.fragment_choose_path, root, attach, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentChoosePathBinding inflateViewWithComponent(
      @NonNull LayoutInflater layoutInflater, @Nullable Object bindingComponent) {
    // Equivalent to passing a null root and attach false to inflateViewWithParentAndComponent.
    return (FragmentChoosePathBinding) inflateInternal(layoutInflater, R.layout.fragment_choose_path, null, false, bindingComponent);
  }
}
