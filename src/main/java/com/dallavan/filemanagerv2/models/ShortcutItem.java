/*
 * Plain holder of one public, mutable title string, which the constructor sets.
 */
package com.dallavan.filemanagerv2.models;

/**
 * A shortcut of the home screen (a file category, favourites, recycle bin...). Its title is the
 * toolbar title of the shortcut's list.
 */
public class ShortcutItem {
    public String title;

    public ShortcutItem(String title) {
        this.title = title;
    }
}
