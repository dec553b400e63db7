/*
 * Connects an inflated view tree to the home-screen binding type. The public constructor has
 * ViewDataBinding.mapBindings collect 18 views into an array. The private constructor then casts
 * each slot into the matching superclass field. Slots 0 and 1 are found by their binding tags, and
 * slots 2 to 17 are found by view id through sViewsWithIds. A single dirty flag drives the
 * library's rebind cycle, and since no variables or observable fields exist, a rebind only clears
 * that flag.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityMainBindingImpl extends FragmentHomeBinding  {

    /**
     * Null tells mapBindings that this layout has no included binding layouts to build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. For example, the view with id toolbar
     * lands in slot 3 and is later cast to Toolbar. Each slot must be unique and below the count
     * 18 handed to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_container, 2);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.toolbar, 3);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.rv_storage, 4);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.rv_file_type, 5);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_recent, 6);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_1, 7);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.iv_delete_recent, 8);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.rv_recent_file, 9);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.nav_menu_home, 10);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.ic_file_manager, 11);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.tv_file_manager, 12);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_favorite, 13);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_recycle_bin, 14);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_feedback, 15);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_share, 16);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_version, 17);
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the highest slot, 17 (view_version), plus one. Adding an id with a larger slot
        // needs this count raised, or the array is too short for it.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass constructor's parameter order, not slot order. For
        // example, bindings[11] (ic_file_manager) comes before bindings[8] (iv_delete_recent), so
        // swapping two of them passes the wrong view or fails the cast. The 0 is the number of
        // observed local fields.
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (com.google.android.material.navigation.NavigationView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (com.dallavan.filemanagerv2.ui.snaphelper.GravitySnapRecyclerView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            );
        // Clears the binding tags that let mapBindings place the drawer and frame layouts in slots
        // 0 and 1; once mapped, the tags have no further use.
        drawerLayout.setTag(null);
        frameLayout.setTag(null);
        // Stores this binding on the root view so the library can later find the binding from that
        // view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used, so 1 means "everything needs rebinding". From here until
                // executeBindings runs, hasPendingBindings returns true.
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock, so scheduling the rebind does not hold this binding's monitor.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The lock pairs with the writes in invalidateAll and executeBindings. Right after
        // construction the flags are 1, so this returns true; after a rebind they are 0, so it
        // returns false.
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
