/*
 * Plain mutable holder with public fields; the home screen fills only iconRes and label, so
 * extension stays null there.
 */
package com.dallavan.filemanagerv2.models;

/**
 * One entry of the document filter row: its icon, label and the extension it filters by ("" for
 * all).
 */
public class FileTypeItem {
    public int iconRes;
    public String label;
    public String extension;
}
