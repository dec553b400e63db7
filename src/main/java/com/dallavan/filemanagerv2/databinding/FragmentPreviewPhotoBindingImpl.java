/*
 * Fills FragmentPreviewPhotoBinding from a view tree. mapBindings collects 8 views, with the root
 * in slot 0 found by tag and slots 1 to 7 found by view id. The private constructor passes them to
 * the superclass in its parameter order. A single dirty flag drives rebinds, which only clear it
 * because no variables exist.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentPreviewPhotoBindingImpl extends FragmentPreviewPhotoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * For example, iv_add_to_favorite takes slot 7 and becomes the ivAddToFavorite argument; slots
     * must stay below 8.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.rv_images, 1);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.toolbar, 2);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view, 3);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_share, 4);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_detail, 5);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_delete, 6);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_add_to_favorite, 7);
    }

    public FragmentPreviewPhotoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the highest slot, 7, plus one.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentPreviewPhotoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Image slots go in descending order, 7 down to 4, because that matches the superclass
        // parameters from ivAddToFavorite to ivShare.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (com.dallavan.filemanagerv2.ui.snaphelper.GravitySnapRecyclerView) bindings[1]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            );
        // Refers to the inherited root field (slot 0), not the View parameter, and clears the
        // binding tag once mapping is done.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks everything dirty; hasPendingBindings stays true until
                // executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true after construction (flags 1) and false after a rebind (flags 0).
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
