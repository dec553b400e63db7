/*
 * Carries out the file operations behind copy, move, rename, delete and new folder, and also
 * builds share intents and the name text for dialogs. Each write first uses java.io.File. When
 * that fails, it asks StorageUtils.getDocumentFile for a DocumentFile of the same path and retries
 * through it. copy and delete recurse through folders, and move builds on both.
 */
package com.dallavan.filemanagerv2.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.dallavan.filemanagerv2.models.FileItem;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * File operations. Each one tries the File API first and falls back to the document-tree grant
 * of a removable volume (see StorageUtils.checkWritePermission).
 */
public class FileUtils {

    public static boolean createDirectory(Context context, File dir) {
        // mkdirs returns false both when the folder cannot be made and when it already exists.
        // Either case goes on to the document path, which is asked to create the folder and counts
        // only if it ends up as a directory.
        if (dir.mkdirs()) {
            return true;
        }
        DocumentFile document = StorageUtils.getDocumentFile(context, dir, true);
        return document != null && document.isDirectory();
    }

    /**
     * Renames source to target (same folder). With scanMedia, the media store is told about both
     * paths.
     */
    public static boolean rename(Context context, File source, File target, boolean overwrite, String targetPath, boolean scanMedia, String sourcePath) {
        // The document-tree rename is tried only when the plain rename fails, and it takes the
        // bare new name because the item stays in the same folder.
        boolean renamed = source.renameTo(target);
        if (!renamed) {
            DocumentFile document = StorageUtils.getDocumentFile(context, source, false);
            renamed = document != null && document.renameTo(target.getName());
        }
        if (renamed && scanMedia) {
            // The string paths given are scanned, not source and target, so both the old and the
            // new path are scanned.
            MediaScannerConnection.scanFile(context, new String[]{sourcePath, targetPath}, null, null);
        }
        return renamed;
    }

    /**
     * Copies a file, or a folder with everything in it, to target. An existing folder is merged
     * into and existing files are replaced.
     */
    public static boolean copy(Context context, File source, File target) {
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            // Fails at once when the source folder cannot be listed, or when the target folder
            // neither exists nor can be made; an existing target folder is reused.
            if (children == null || (!target.isDirectory() && !createDirectory(context, target))) {
                return false;
            }
            boolean copied = true;
            for (File child : children) {
                // &= does not short-circuit, so every child is tried even after one fails, and the
                // result is false if any of them failed.
                copied &= copy(context, child, new File(target, child.getName()));
            }
            return copied;
        }
        // Both streams close when the block ends, also on error; if openOutput throws, the input
        // stream is still closed.
        try (InputStream in = new FileInputStream(source); OutputStream out = openOutput(context, target)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at end of file, which ends the loop; with a non-empty buffer it
            // never returns 0.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens a stream that replaces the file's content: a FileOutputStream when the path is
     * writable, otherwise the document under the parent folder. That document is reused when it
     * exists and created when it doesn't. The original FileNotFoundException is rethrown when no
     * document can be had.
     */
    private static OutputStream openOutput(Context context, File file) throws IOException {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            DocumentFile parent = StorageUtils.getDocumentFile(context, file.getParentFile(), true);
            DocumentFile document = parent == null ? null : parent.findFile(file.getName());
            if (parent != null && document == null) {
                document = parent.createFile("application/octet-stream", file.getName());
            }
            if (document == null) {
                throw e;
            }
            // Mode "wt" writes and truncates, so a reused document loses its old bytes.
            return context.getContentResolver().openOutputStream(document.getUri(), "wt");
        }
    }

    /**
     * Moves by renaming, or by copying and deleting the source when a rename is not possible
     * (another volume, or a target folder that exists).
     */
    public static boolean move(Context context, File source, File target) {
        // The source is deleted only after every part of the copy succeeded; a failed copy leaves
        // the source whole, possibly with a partial target.
        return source.renameTo(target) || (copy(context, source, target) && delete(context, source));
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(Context context, File file) {
        // Children are deleted first, since a folder must be empty before it can be removed. Their
        // results are ignored, and a child that remains stops the folder from being deleted
        // through the File API.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(context, child);
            }
        }
        if (file.delete()) {
            return true;
        }
        DocumentFile document = StorageUtils.getDocumentFile(context, file, false);
        return document != null && document.delete();
    }

    /**
     * Size in bytes of a file, or of everything in a folder.
     */
    public static long getSize(File file) {
        // listFiles is null for a plain file and also for a folder that cannot be read, which then
        // counts as its own length.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        // Sums recursively; e.g. a folder holding a 10-byte file and a subfolder with a 5-byte
        // file gives 15.
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * The verb of an action code (17 copy, 18 move, 19 delete, 20 create folder, 21 restore,
     * 22 rename), or null for any other code.
     */
    public static String getActionName(Context context, int action) {
        switch (action) {
            case 17:
                return context.getString(R.string.action_copy);
            case 18:
                return context.getString(R.string.action_move);
            case 19:
                return context.getString(R.string.action_delete);
            case 20:
                return context.getString(R.string.action_create_folder);
            case 21:
                return context.getString(R.string.action_restore);
            case 22:
                return context.getString(R.string.action_rename);
            default:
                return null;
        }
    }

    /**
     * The names of the items, one a line.
     */
    public static String joinNames(ArrayList<FileItem> items) {
        StringBuilder names = new StringBuilder();
        for (FileItem item : items) {
            // The separator goes in only after the first name; an empty list gives "".
            names.append(names.length() > 0 ? "\n" : "").append(item.getName());
        }
        return names.toString();
    }

    /**
     * Numbers the lines of joined names for a dialog: "a\nb" gives "1. a\n2. b".
     */
    public static String formatNames(String names) {
        StringBuilder text = new StringBuilder();
        // An empty string splits into one empty line, and so gives "1. ".
        String[] lines = names.split("\n");
        for (int i = 0; i < lines.length; i++) {
            text.append(i > 0 ? "\n" : "").append(i + 1).append(". ").append(lines[i]);
        }
        return text.toString();
    }

    /**
     * Offers the files among the items (folders are left out) to other apps. False when there is
     * no file to share.
     */
    public static boolean shareFiles(Context context, ArrayList<FileItem> items) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (FileItem item : items) {
            if (!item.isDirectory()) {
                uris.add(StorageUtils.getContentUri(context, new File(item.getPath())));
            }
        }
        if (uris.isEmpty()) {
            return false;
        }
        // One file is sent as ACTION_SEND with a single stream extra, and two or more as
        // ACTION_SEND_MULTIPLE with a list.
        Intent intent = uris.size() == 1
                ? new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0))
                : new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("*/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
        return true;
    }

    /**
     * Returns true as soon as one item is a folder, and false for an empty list.
     */
    public static boolean containsDirectory(ArrayList<FileItem> items) {
        for (FileItem item : items) {
            if (item.isDirectory()) {
                return true;
            }
        }
        return false;
    }
}
