/*
 * Fills FragmentInfoBinding from a view tree. mapBindings collects 10 views, with the tag-found
 * root in slot 0 and slots 1 to 9 found by view id through sViewsWithIds. The private constructor
 * passes these views to the superclass in its parameter order and keeps the root itself. A single
 * dirty flag drives the rebind cycle, and since there are no variables, a rebind just clears it.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentInfoBindingImpl extends FragmentInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers per view id. For example, tv_name goes to slot 3 and reaches the superclass as
     * its tvName argument; slots must stay unique and below 10.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view, 1);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_preview, 2);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.tv_name, 3);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.toolbar, 4);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_path, 5);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.tv_path, 6);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.tv_size, 7);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.tv_date_modified, 8);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.layout_ad_banner, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the highest slot, 9 (layout_ad_banner), plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Follows the superclass parameter order. The first view argument is bindings[2]
        // (iv_preview) and the second is bindings[9] (layout_ad_banner), so the index sequence is
        // not ascending.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            );
        // The root sits in slot 0 but has no superclass field, so it is kept here; its binding tag
        // is cleared because mapping is done.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used. It stays set, and hasPendingBindings returns true, until
                // executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true right after construction (flags 1) and false after a rebind (flags 0);
            // the lock matches the writes.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With nothing to evaluate, the rebind only resets the flags to 0.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
