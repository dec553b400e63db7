/*
 * Keeps the stack of folders opened below a storage root and redraws it as clickable crumbs in a
 * horizontal bar. setPath first updates the stack, either restarting it at the root or through
 * open(), and then rebuilds every crumb view from scratch. A crumb click only reports its path to
 * the Listener. The stack changes when setPath is next called with that path, which trims the
 * crumbs after it.
 */
package com.dallavan.filemanagerv2.utils.file;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Breadcrumbs of the folders opened from a storage root, shown in buttons_path. Each entry keeps
 * the scroll position of its parent folder at the time the entry was pushed.
 */
public class PathNavigator {

    public interface Listener {
        void onPathSelected(String path);
    }

    public static class PathEntry {
        public String path;
        /**
         * Scroll position of the parent list at the time this entry was pushed; a root entry gets
         * 0.
         */
        public int position;

        public PathEntry(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    private final HorizontalScrollView scrollView;
    private final LinearLayout buttonsLayout;
    /**
     * Ordered from the root first to the current folder last; getCurrentPath reads the last entry,
     * so calling it before the first setPath throws.
     */
    private final List<PathEntry> entries = new ArrayList<>();
    private Listener listener;

    public PathNavigator(Context context, View root) {
        scrollView = root.findViewById(R.id.scroll_path);
        buttonsLayout = root.findViewById(R.id.buttons_path);
    }

    public PathNavigator setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * reset starts over at rootPath; otherwise path is opened as open() does.
     */
    public void setPath(String path, boolean reset, String rootPath, String rootName, Context ctx, int scrollPosition) {
        if (reset) {
            entries.clear();
            // On reset the path argument is ignored and rootPath becomes the only entry.
            entries.add(new PathEntry(rootPath, 0));
        } else {
            open(entries, path, scrollPosition);
        }
        buttonsLayout.removeAllViews();
        for (int i = 0; i < entries.size(); i++) {
            final String entryPath = entries.get(i).path;
            TextView crumb = new TextView(ctx);
            // The first crumb shows the storage's display name rather than the root folder's name.
            crumb.setText(i == 0 ? rootName : new File(entryPath).getName());
            crumb.setPadding(8, 0, 8, 0);
            // entryPath is a per-iteration local, so each crumb's lambda keeps its own path rather
            // than the loop index.
            crumb.setOnClickListener(v -> listener.onPathSelected(entryPath));
            buttonsLayout.addView(crumb);
            if (i < entries.size() - 1) {
                TextView separator = new TextView(ctx);
                separator.setText(">");
                buttonsLayout.addView(separator);
            }
        }
        // Posted so that the scroll runs after the new crumbs are laid out, which keeps the
        // current folder visible at the right end.
        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_RIGHT));
    }

    /**
     * A path already in entries drops the entries after it; a new path is appended with the
     * given scroll position. True when it was appended.
     */
    public static boolean open(List<PathEntry> entries, String path, int scrollPosition) {
        // Searches from the end. With entries [/s, /s/a, /s/a/b] and path /s/a, index 1 matches,
        // /s/a/b is dropped and false is returned; path /s/a/b/c is not found, so it is appended
        // and true is returned.
        int index = entries.size() - 1;
        while (index >= 0 && !entries.get(index).path.equals(path)) {
            index--;
        }
        if (index < 0) {
            return entries.add(new PathEntry(path, scrollPosition));
        }
        entries.subList(index + 1, entries.size()).clear();
        return false;
    }

    public String getCurrentPath() {
        return entries.get(entries.size() - 1).path;
    }

    /**
     * The live list: callers may remove entries from it.
     */
    public List<PathEntry> getPathEntries() {
        return entries;
    }
}
