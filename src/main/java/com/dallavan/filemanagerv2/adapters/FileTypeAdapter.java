/*
 * Lists FileTypeItem entries in a RecyclerView, each shown as one centred TextView with the icon
 * drawn above the label. The caller owns the list and the click listener; a tap passes the entry
 * and its position as they are at the moment of the tap.
 */
package com.dallavan.filemanagerv2.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.filemanagerv2.models.FileTypeItem;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.util.ArrayList;

/**
 * A row of entries, each an icon over its label; a tap reports the entry.
 */
public class FileTypeAdapter extends RecyclerView.Adapter<FileTypeAdapter.Holder> {

    public interface OnItemClickListener {
        void onClick(int position, FileTypeItem item);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView label;

        Holder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    /**
     * Kept by reference, not copied, so a change the caller makes to this list shows once the
     * adapter is notified.
     */
    private final ArrayList<FileTypeItem> items;
    private final OnItemClickListener listener;
    private final Context context;

    public FileTypeAdapter(ArrayList<FileTypeItem> items, OnItemClickListener listener, Context context) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single TextView is the whole row; padding comes from a dimension resource so it scales
        // with screen density.
        TextView label = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.file_type_padding);
        label.setPadding(padding, padding, padding, padding);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final FileTypeItem item = items.get(position);
        holder.label.setText(item.label);
        // Only the top slot of the compound drawables is set, which places the icon above the
        // text.
        holder.label.setCompoundDrawablesWithIntrinsicBounds(0, item.iconRes, 0, 0);
        // getAdapterPosition() is read at tap time, so the reported position is current even after
        // items move; it is -1 (NO_POSITION) if the row was just removed.
        holder.label.setOnClickListener(v -> listener.onClick(holder.getAdapterPosition(), item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
