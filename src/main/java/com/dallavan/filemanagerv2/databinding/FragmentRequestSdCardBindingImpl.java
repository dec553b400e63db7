/*
 * Data-binding implementation for the SD-card request layout: it finds the layout's views once and
 * hands them to the FragmentRequestSdCardBinding base as typed fields. sViewsWithIds maps each
 * view id to a slot in an array that mapBindings fills by walking the root, with slot 0 holding
 * the root itself. The layout has no variables or expressions, so the invalidateAll, requestRebind
 * and executeBindings cycle only sets and clears one flag bit.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for fragment_request_sd_card. It holds no variables, so it only maps views once.
 */
public class FragmentRequestSdCardBindingImpl extends FragmentRequestSdCardBinding  {

    /**
     * Null because the layout has no include tags, so no included bindings are mapped.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These slot numbers fix where each view lands in the bindings array; the constructor
        // reads the same indices, so both places must change together.
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.view_pager, 1);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.circle_indicator, 2);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.layout_first, 3);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.text_view_first, 4);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.text_view_second, 5);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.layout_second, 6);
        sViewsWithIds.put(com.fileManager.masterFileExplorer.esFileApp.R.id.text_view_third, 7);
    }

    public FragmentRequestSdCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the array size: the root in slot 0 plus the seven views with ids in slots 1 to 7.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentRequestSdCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observed local fields. The casts follow the base constructor's
        // parameter order, not slot order, so circle_indicator from slot 2 comes first and
        // view_pager from slot 1 comes last.
        super(bindingComponent, root, 0
            , (me.relex.circleindicator.CircleIndicator) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (androidx.viewpager.widget.ViewPager) bindings[1]
            );
        ((View) bindings[0]).setTag(null);
        // setRootTag stores this binding on the root view so it can later be looked up from that
        // view; the root's own layout tag is cleared just before.
        setRootTag(root);
        // Schedules the first bind pass, which has nothing to bind and only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag and means the whole layout needs binding; the field starts
                // as all ones, so hasPendingBindings is already true before this runs.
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
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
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
