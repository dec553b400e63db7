/*
 * Concrete binding for the storage layout: mapBindings walks the root once and fills a seven-slot
 * array using sViewsWithIds. The private constructor then casts each slot into the matching
 * FragmentStorageBinding field. The layout declares no variables or expressions, so setVariable,
 * onFieldChange and executeBindings do nothing beyond the single dirty bit that invalidateAll sets
 * and the bind pass clears.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_storage. It holds no variables, so it only maps views once.
 */
public class FragmentStorageBindingImpl extends FragmentStorageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers must agree with the indices the constructor reads: toolbar is slot 1 and
        // btn_type slot 6.
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.toolbar, 1);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.swipe_refresh, 2);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.tv_path, 3);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.recycler_view, 4);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.status_view, 5);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.btn_type, 6);
    }

    public FragmentStorageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the array size: the root in slot 0 plus six views with ids in slots 1 to 6.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentStorageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views go in base-constructor order, so btnType from slot 6 comes first and tvPath from
        // slot 3 comes last.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.view.View) bindings[5]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        ((View) bindings[0]).setTag(null);
        // Stores this binding on the root view so it can be looked up later from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit covers the whole layout; the all-ones start value means a bind is
                // already pending from construction.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist here, so any id is reported as set.
        boolean variableSet = true;
        // Returning true for every id means a caller that sets an unknown variable gets no failure
        // signal here.
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: the layout has no observable fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions, so the bind pass only resets the flag.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
