/*
 * Base binding type for the storage layout: six views become public final fields, namely a
 * toolbar, a path text, a swipe-refresh container, the list, a status view and a type button.
 * FragmentStorageBindingImpl looks the views up and passes them to the constructor, and callers
 * then use these fields instead of looking views up themselves.
 */
package com.dallavan.filemanagerv2.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Abstract holder for the views of fragment_storage. Each field is final and set once in the
 * constructor.
 */
public abstract class FragmentStorageBinding extends ViewDataBinding {
    // views
    @NonNull
    public final View btnType;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View statusView;
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView tvPath;

    /**
     * The implementation passes its views as positional casts in exactly this parameter order, so
     * reordering parameters here without it would put views into the wrong fields.
     */
    protected FragmentStorageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , View btnType
        , RecyclerView recyclerView
        , View statusView
        , SwipeRefreshLayout swipeRefresh
        , Toolbar toolbar
        , TextView tvPath
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnType = btnType;
        this.recyclerView = recyclerView;
        this.statusView = statusView;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
        this.tvPath = tvPath;
    }
}
