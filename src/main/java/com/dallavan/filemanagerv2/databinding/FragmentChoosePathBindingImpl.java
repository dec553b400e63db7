/*
 * Implements the choose-path binding: the constructor walks the inflated view tree once and
 * collects ten views into slots, with the root in slot 0 and nine ids in slots 1 to 9, then hands
 * them to the parent's fields. Because the layout has no variables, rebinding only tracks a dirty
 * flag. invalidateAll sets the flag and requests a rebind, executeBindings clears it, and
 * hasPendingBindings reports it.
 */
package com.dallavan.filemanagerv2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fileManager.masterFileExplorer.esFileApp.R;

public class FragmentChoosePathBindingImpl extends FragmentChoosePathBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // Maps view ids to their slot in the bindings array
  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.swipe_refresh_layout, 2);
    sViewsWithIds.put(R.id.scroll_path, 3);
    sViewsWithIds.put(R.id.buttons_path, 4);
    sViewsWithIds.put(R.id.rv_file, 5);
    sViewsWithIds.put(R.id.view_empty, 6);
    sViewsWithIds.put(R.id.btn_type, 7);
    sViewsWithIds.put(R.id.text_type, 8);
    sViewsWithIds.put(R.id.layout_ad_banner, 9);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts at -1, every bit set, so the binding reads as pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public FragmentChoosePathBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds ));
  }
  /**
   * Each cast must match the view type in the layout for that slot, or this constructor throws
   * ClassCastException.
   */
  private FragmentChoosePathBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[7]
        , (LinearLayout) bindings[4]
        , (FrameLayout) bindings[9]
        , (RecyclerView) bindings[5]
        , (HorizontalScrollView) bindings[3]
        , (SwipeRefreshLayout) bindings[2]
        , (TextView) bindings[8]
        , (Toolbar) bindings[1]
        , (LinearLayout) bindings[6]
        );
    // The root sits in slot 0. Clearing its tag removes the layout marker, and setRootTag attaches
    // this binding to the root.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Schedules the first pass, which only resets the dirty flag.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so nothing is stored and any id is reported as handled.
    return true;
  }

  @Override
  protected void executeBindings() {
    // Locking on this matches invalidateAll and hasPendingBindings, so the flag is never read
    // while it is half updated.
    synchronized(this) {
        mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Always false, because with a local field count of 0 no observable fields are registered.
    return false;
  }

}
