/*
 * Holds one entry of a file list. An entry is either built from a java.io.File, which snapshots
 * path, name, folder flag, size, modification time and FileTypes code at that moment, or made as a
 * bare ad placeholder. Later changes on disk do not show here. Equality and hash use only the
 * path, so lists and sets treat two items with the same path as one entry.
 */
package com.dallavan.filemanagerv2.models;

import com.dallavan.filemanagerv2.utils.FileTypes;

import java.io.File;

/**
 * One row of a file list: a file or folder, or an ad placeholder. Two items are equal when their
 * paths are equal.
 */
public class FileItem implements Cloneable {
    /**
     * Checked state of the row, read and written directly by the list adapter.
     */
    public boolean selected;
    /**
     * Defaults kept by the ad constructor, which sets neither path nor name.
     */
    private String path = "";
    private String name = "";
    private boolean directory;
    private long size;
    private long lastModified;
    private int type;
    private boolean onSdCard;
    private boolean ad;
    private String sizeText;
    private String dateText;

    /**
     * An ad placeholder when isAd is true. Its path and name are empty, never null.
     */
    public FileItem(boolean isAd) {
        this.ad = isAd;
        // The type is computed from the empty default path with the folder flag false.
        this.type = FileTypes.getType(path, false);
    }

    public FileItem(File file, boolean onSdCard) {
        this.path = file.getAbsolutePath();
        this.name = file.getName();
        this.directory = file.isDirectory();
        // Folders record size 0 instead of File.length, which has no defined meaning for a
        // directory.
        this.size = directory ? 0 : file.length();
        this.lastModified = file.lastModified();
        this.type = FileTypes.getType(path, directory);
        this.onSdCard = onSdCard;
    }

    public String getPath() {
        return path;
    }

    /**
     * A new path changes equals and hashCode, so an item must not get a new path while it is
     * stored in a HashSet or used as a HashMap key.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDirectory() {
        return directory;
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    /**
     * The FileTypes code of the item.
     */
    public int getType() {
        return type;
    }

    public boolean isOnSdCard() {
        return onSdCard;
    }

    public boolean isAd() {
        return ad;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    /**
     * An independent copy: changing its path or name leaves this item as it is.
     */
    public FileItem copy() {
        try {
            // Object.clone makes a shallow copy; every field is a primitive or a String, so the
            // setters on the copy never reach this item.
            return (FileItem) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        // Two ad placeholders both carry the empty path, so they are equal to each other.
        return o instanceof FileItem && path.equals(((FileItem) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
