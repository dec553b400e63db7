/*
 * Fills FragmentPreviewGifBinding from a view tree. mapBindings collects 7 views, with the root in
 * slot 0 found by tag and slots 1 to 6 found by view id. The private constructor passes them on in
 * superclass order. A single dirty flag drives the rebind cycle, and a rebind only clears it
 * because nothing is bound.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentPreviewGifBindingImpl extends FragmentPreviewGifBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * For example, iv_gif takes slot 1, which is cast to GifImageView and passed as ivGif; slots
     * must stay below 7.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_gif, 1);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.toolbar, 2);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view, 3);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_share, 4);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_detail, 5);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_delete, 6);
    }

    public FragmentPreviewGifBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the highest slot, 6 (iv_delete), plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPreviewGifBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order rather than slot order: root is bindings[0], then ivDelete is
        // bindings[6], ivDetail is bindings[5], and so on.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (pl.droidsonroids.gif.GifImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        // this.root is the inherited ConstraintLayout field (slot 0), not the View parameter with
        // the same name. Its binding tag is cleared after mapping.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single flag bit, so hasPendingBindings reports true until the next
                // rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true after construction (flags 1) and false after executeBindings (flags 0).
        synchronized(this) {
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
