/*
 * Implements the detail binding: one walk of the inflated tree collects nine views into slots,
 * with the root ConstraintLayout in slot 0 and eight ids in slots 1 to 8, and these go to the
 * parent's fields. With no variables in the layout, rebinding only tracks a dirty flag.
 * invalidateAll sets it and requests a rebind, executeBindings clears it, and hasPendingBindings
 * reports whether it is still set.
 */
package com.dallavan.filemanagerv2.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fileManager.masterFileExplorer.esFileApp.R;
import com.google.android.material.appbar.AppBarLayout;

public class FragmentDetailBindingImpl extends FragmentDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes =
      null;

  /**
   * The size 9 passed to mapBindings must stay one above the highest slot, 8.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // Maps view ids to their slot in the bindings array
  static {
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.toolbar, 2);
    sViewsWithIds.put(R.id.view_document, 3);
    sViewsWithIds.put(R.id.rv_document, 4);
    sViewsWithIds.put(R.id.swipe_refresh_layout, 5);
    sViewsWithIds.put(R.id.rv_file, 6);
    sViewsWithIds.put(R.id.view_empty, 7);
    sViewsWithIds.put(R.id.layout_ad_banner, 8);
  }

  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Starts at -1, every bit set, so the binding reports pending work from creation until the first
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  public FragmentDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds ));
  }
  /**
   * The slot numbers are not in parameter order, for example layoutAdBanner comes from slot 8, so
   * every cast must follow the id mapping above.
   */
  private FragmentDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AppBarLayout) bindings[1]
        , (FrameLayout) bindings[8]
        , (RecyclerView) bindings[4]
        , (RecyclerView) bindings[6]
        , (SwipeRefreshLayout) bindings[5]
        , (Toolbar) bindings[2]
        , (LinearLayout) bindings[3]
        , (LinearLayout) bindings[7]
        );
    // Clearing the root's tag removes the layout marker, and setRootTag links this binding to the
    // root view.
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Requests the first pass, which only clears the dirty flag.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // No variables exist in this layout, so nothing is stored and any id is reported as handled.
    return true;
  }

  @Override
  protected void executeBindings() {
    // Runs under the same lock as invalidateAll, so a reset cannot interleave with a set.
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
    // Always false; no observable fields are registered, because the local field count is 0.
    return false;
  }

}
