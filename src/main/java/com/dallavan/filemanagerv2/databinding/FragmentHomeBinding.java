/*
 * Gives typed access to the views of the fragment_home layout, including a DrawerLayout, a
 * NavigationView, two RecyclerViews, a GravitySnapRecyclerView and several ConstraintLayout and
 * LinearLayout containers. It offers static ways to get that access, either by binding a view that
 * is already inflated or by inflating the layout. Every factory ends in ViewDataBinding.bind or
 * inflateInternal with R.layout.fragment_home and casts the result to this type. The versions that
 * take no component pass DataBindingUtil's default component, while the versions that take an
 * explicit component are deprecated. The protected constructor stores all eighteen views once in
 * public final fields.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.filemanagerv2.ui.snaphelper.GravitySnapRecyclerView;
import com.fileManager.masterFileExplorer.esFileApp.R;
import com.google.android.material.navigation.NavigationView;

public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ImageView ivFirstIcon;

  @NonNull
  public final ImageView ivSecondIcon;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final RecyclerView rvFirst;

  @NonNull
  public final RecyclerView rvSecond;

  /**
   * Typed as the project's own GravitySnapRecyclerView rather than a plain RecyclerView, so a
   * subclass must cast its slot to that class.
   */
  @NonNull
  public final GravitySnapRecyclerView gravitySnapRecyclerView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ConstraintLayout layoutFirst;

  @NonNull
  public final ConstraintLayout layoutSecond;

  @NonNull
  public final LinearLayout linearLayoutFirst;

  @NonNull
  public final LinearLayout linearLayoutSecond;

  @NonNull
  public final ConstraintLayout layoutThird;

  @NonNull
  public final LinearLayout linearLayoutThird;

  @NonNull
  public final LinearLayout linearLayoutFourth;

  @NonNull
  public final LinearLayout linearLayoutFifth;

  /**
   * Eighteen views are assigned by position, and many share a type (ConstraintLayout,
   * LinearLayout, RecyclerView, ImageView). A subclass that passes two of them in the wrong order
   * still compiles but wires the fields to the wrong views, so the order here must match the
   * subclass exactly.
   */
  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, FrameLayout frameLayout, ImageView ivFirstIcon,
      ImageView ivSecondIcon, NavigationView navigationView, RecyclerView rvFirst,
      RecyclerView rvSecond, GravitySnapRecyclerView gravitySnapRecyclerView, Toolbar toolbar,
      TextView textView, ConstraintLayout layoutFirst, ConstraintLayout layoutSecond,
      LinearLayout linearLayoutFirst, LinearLayout linearLayoutSecond,
      ConstraintLayout layoutThird, LinearLayout linearLayoutThird,
      LinearLayout linearLayoutFourth, LinearLayout linearLayoutFifth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.frameLayout = frameLayout;
    this.ivFirstIcon = ivFirstIcon;
    this.ivSecondIcon = ivSecondIcon;
    this.navigationView = navigationView;
    this.rvFirst = rvFirst;
    this.rvSecond = rvSecond;
    this.gravitySnapRecyclerView = gravitySnapRecyclerView;
    this.toolbar = toolbar;
    this.textView = textView;
    this.layoutFirst = layoutFirst;
    this.layoutSecond = layoutSecond;
    this.linearLayoutFirst = linearLayoutFirst;
    this.linearLayoutSecond = linearLayoutSecond;
    this.layoutThird = layoutThird;
    this.linearLayoutThird = linearLayoutThird;
    this.linearLayoutFourth = linearLayoutFourth;
    this.linearLayoutFifth = linearLayoutFifth;
  }

  /**
   * Binds a view already inflated from fragment_home, using the default component, which may be
   * null.
   */
  public static FragmentHomeBinding bindView(@NonNull View view) {
    return bindViewWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeBinding bindViewWithComponent(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The cast relies on bind returning the binding built for fragment_home; a view from another
    // layout does not give this type.
    return (FragmentHomeBinding) bind(bindingComponent, view, R.layout.fragment_home);
  }

  /**
   * Inflates with no parent, so the caller must attach the root, and the root has no container
   * layout params.
   */
  @NonNull
  public static FragmentHomeBinding inflateView(@NonNull LayoutInflater layoutInflater) {
    return inflateViewWithComponent(layoutInflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * When attach is true the inflated root is added to root; when it is false, root only provides
   * layout params.
   */
  @NonNull
  public static FragmentHomeBinding inflateViewWithParent(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup root, boolean attach) {
    return inflateViewWithParentAndComponent(layoutInflater, root, attach, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflateViewWithParentAndComponent(
      @NonNull LayoutInflater layoutInflater, @Nullable ViewGroup root, boolean attach,
      @Nullable Object bindingComponent) {
    // The layout id is fixed here, so changing which layout this binding serves means changing
    // every factory.
    return (FragmentHomeBinding) inflateInternal(layoutInflater, R.layout.fragment_home, root, attach, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FragmentHomeBinding inflateViewWithComponent(@NonNull LayoutInflater layoutInflater,
      @Nullable Object bindingComponent) {
    // Equivalent to the parent variant called with a null root and attach false.
    return (FragmentHomeBinding) inflateInternal(layoutInflater, R.layout.fragment_home, null, false, bindingComponent);
  }
}
