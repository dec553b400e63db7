/*
 * Makes every such RecyclerView snap when a scroll ends, including ones inflated from layout XML.
 * A LinearSnapHelper is attached in the constructor, and it brings the item nearest the centre to
 * the centre.
 */
package com.dallavan.filemanagerv2.ui.snaphelper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/** A RecyclerView that snaps its items into place when a scroll ends. */
public class GravitySnapRecyclerView extends RecyclerView {
    public GravitySnapRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new LinearSnapHelper().attachToRecyclerView(this);
    }
}
