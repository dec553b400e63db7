/*
 * Maps file extensions to type codes through one static table filled when the class loads. From a
 * code it also derives the fallback icon and how the list draws the item. getType tests the
 * directory flag first, then looks up the lower-case extension from getExtension; the other
 * helpers only switch on the resulting code.
 */
package com.dallavan.filemanagerv2.utils;

import com.fileManager.masterFileExplorer.esFileApp.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File type codes, found from the extension of a path. The list adapter and the screens rely on
 * 0 apk, 1 audio, 8 image, 9 pdf and 14 video.
 */
public class FileTypes {
    public static final int APK = 0;
    public static final int AUDIO = 1;
    public static final int ARCHIVE = 2;
    public static final int WORD = 3;
    public static final int EXCEL = 4;
    public static final int POWERPOINT = 5;
    public static final int TEXT = 6;
    public static final int FOLDER = 7;
    public static final int IMAGE = 8;
    public static final int PDF = 9;
    public static final int OTHER = 10;
    public static final int VIDEO = 14;

    /**
     * Maps an extension to a type code; an extension added twice would keep the type of its last
     * put.
     */
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        put(APK, "apk");
        put(AUDIO, "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "opus", "mid");
        put(ARCHIVE, "zip", "rar", "7z", "tar", "gz", "bz2", "xz");
        put(WORD, "doc", "docx", "odt", "rtf");
        put(EXCEL, "xls", "xlsx", "ods", "csv");
        put(POWERPOINT, "ppt", "pptx", "odp");
        put(TEXT, "txt", "log", "md", "xml", "json", "html", "htm");
        put(IMAGE, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
        put(PDF, "pdf");
        put(VIDEO, "mp4", "mkv", "avi", "3gp", "mov", "webm", "wmv", "flv", "m4v", "ts");
    }

    private static void put(int type, String... extensions) {
        for (String extension : extensions) {
            TYPES.put(extension, type);
        }
    }

    /**
     * The type code of a path: FOLDER for a directory, OTHER for an unknown or missing extension
     * (also for the empty path of an ad row).
     */
    public static int getType(String path, boolean isDirectory) {
        if (isDirectory) {
            return FOLDER;
        }
        // Unknown extensions and "" both miss the table and fall to OTHER.
        Integer type = TYPES.get(getExtension(path));
        return type == null ? OTHER : type;
    }

    /**
     * The lower-case extension of a name or path, "" when it has none.
     */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "my.dir/readme" gives "";
        // "Photo.JPG" gives "jpg" and "archive.tar.gz" gives "gz".
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * Drawable shown for a path that has no thumbnail.
     */
    public static int getIconRes(String path, boolean isDirectory) {
        // APK, IMAGE, VIDEO, ARCHIVE and OTHER all share the default drawable.
        switch (getType(path, isDirectory)) {
            case FOLDER:
                return R.drawable.ic_btn_copy_folder;
            case AUDIO:
                return R.drawable.ic_btn_audio_2;
            case PDF:
                return R.drawable.ic_btn_pdf;
            case WORD:
                return R.drawable.ic_btn_word;
            case EXCEL:
                return R.drawable.ic_btn_excel;
            case POWERPOINT:
                return R.drawable.ic_btn_ppt;
            case TEXT:
                return R.drawable.ic_btn_txt;
            default:
                return R.drawable.ic_img_def;
        }
    }

    /**
     * Types whose thumbnail is loaded from the file itself (apk icon, image, video frame).
     */
    public static boolean isThumbnailType(int type) {
        return type == APK || type == IMAGE || type == VIDEO;
    }

    /**
     * Types that get the play overlay once their thumbnail has loaded.
     */
    public static boolean isMediaType(int type) {
        return type == VIDEO;
    }

    /**
     * Types drawn full-bleed in the grid, with white text over the highlight.
     */
    public static boolean isHighlightType(int type) {
        return type == IMAGE || type == VIDEO;
    }
}
