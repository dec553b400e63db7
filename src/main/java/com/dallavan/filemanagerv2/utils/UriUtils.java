/*
 * Turns the tree URIs returned by the system folder picker into file paths, so that StorageUtils
 * can match persisted grants against plain folder paths and cut a file path down to the steps
 * inside a tree.
 */
package com.dallavan.filemanagerv2.utils;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;

public class UriUtils {
    /**
     * Maps a document tree URI to a filesystem path. "primary:Music" gives the primary storage
     * path plus "/Music"; "1234-ABCD:" gives the volume's mount point "/storage/1234-ABCD" (the
     * storage folder is asked from Android R on). A tree of the downloads provider gives "/", which
     * the callers turn into the primary Download folder. Anything else gives null.
     */
    public static String getPathFromTreeUri(Uri treeUri) {
        String authority = treeUri.getAuthority();
        if ("com.android.providers.downloads.documents".equals(authority)) {
            return "/";
        }
        if (!"com.android.externalstorage.documents".equals(authority)) {
            return null;
        }
        String docId = DocumentsContract.getTreeDocumentId(treeUri);
        // External storage tree ids have the form volume:relative path; an id without a colon
        // cannot be mapped.
        int colon = docId.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String volume = docId.substring(0, colon);
        // Before R there is no call that returns the storage folder, so the usual /storage is
        // assumed.
        String storage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? Environment.getStorageDirectory().getAbsolutePath() : "/storage";
        String root = "primary".equalsIgnoreCase(volume)
                ? Environment.getExternalStorageDirectory().getAbsolutePath()
                : storage + "/" + volume;
        String relative = docId.substring(colon + 1);
        // A non-empty relative part is appended after a slash: "primary:Music/Rock" gives the
        // primary storage path plus "/Music/Rock".
        return relative.isEmpty() ? root : root + "/" + relative;
    }
}
