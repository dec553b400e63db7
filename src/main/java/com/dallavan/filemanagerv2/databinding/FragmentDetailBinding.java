/*
 * Gives typed access to the eight views of the fragment_detail layout and offers static ways to
 * get it, either by binding an already inflated view or by inflating the layout. All factories
 * finish in ViewDataBinding.bind or inflateInternal with that layout id and cast the result to
 * this type. The versions that take no component pass DataBindingUtil's default component, while
 * the versions that take an explicit component are deprecated. The protected constructor fills the
 * final fields once.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fileManager.masterFileExplorer.esFileApp.R;
import com.google.android.material.appbar.AppBarLayout;

public abstract class FragmentDetailBinding extends ViewDataBinding {
  /**
   * The shown subclass fills this field from the view with id appbar.
   */
  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final FrameLayout layoutAdBanner;

  @NonNull
  public final RecyclerView rvDocument;

  @NonNull
  public final RecyclerView rvFile;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout viewDocument;

  @NonNull
  public final LinearLayout viewEmpty;

  /**
   * Assignment is positional, and two pairs of parameters share a type (two RecyclerViews and two
   * LinearLayouts). Swapping rvDocument and rvFile would still compile but would bind the wrong
   * views.
   */
  protected FragmentDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout layoutAppBar, FrameLayout layoutAdBanner, RecyclerView rvDocument,
      RecyclerView rvFile, SwipeRefreshLayout swipeRefreshLayout, Toolbar toolbar,
      LinearLayout viewDocument, LinearLayout viewEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutAppBar = layoutAppBar;
    this.layoutAdBanner = layoutAdBanner;
    this.rvDocument = rvDocument;
    this.rvFile = rvFile;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbar = toolbar;
    this.viewDocument = viewDocument;
    this.viewEmpty = viewEmpty;
  }

  /**
   * Uses DataBindingUtil's default component, which may be null.
   */
  public static FragmentDetailBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDetailBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on bind producing the binding for fragment_detail; a view from any other
    // layout would not give this type.
    return (FragmentDetailBinding) bind(bindingComponent, view, R.layout.fragment_detail);
  }

  /**
   * Inflates with no parent, so the root is detached and gets no layout params from a container.
   */
  @NonNull
  public static FragmentDetailBinding inflateView(@NonNull LayoutInflater layoutInflater) {
    return inflateViewWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * If attach is true the inflated root is added to root; if it is false, root is used only for
   * layout params.
   */
  @NonNull
  public static FragmentDetailBinding inflateViewWithParent(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attach) {
    return inflateViewWithParentAndComponent(layoutInflater, root, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDetailBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attach,
      @Nullable Object bindingComponent) {
    // The layout id is fixed, so only the parent, the attach flag and the component vary between
    // these factories.
    return (FragmentDetailBinding) inflateInternal(layoutInflater, R.layout.fragment_detail, root, attach, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentDetailBinding inflateViewWithComponent(@NonNull LayoutInflater layoutInflater,
      @Nullable Object bindingComponent) {
    // Equivalent to the parent variant with a null root and attach false.
    return (FragmentDetailBinding) inflateInternal(layoutInflater, R.layout.fragment_detail, null, false, bindingComponent);
  }
}
