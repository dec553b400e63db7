/*
 * Finds the storage volumes, decides whether a folder needs a document-tree grant before writing,
 * walks a granted tree to reach a file's DocumentFile, and builds the intents that hand a file to
 * another app. getStorages, isOnSdCard, checkWritePermission and getDocumentFile all rest on
 * getRemovableRoots, which is recomputed on every call, so a volume mounted or removed since the
 * last call is seen at once. Grants are read from the content resolver's persisted URI
 * permissions, and getGrantedTree matches them to paths through UriUtils.getPathFromTreeUri.
 * Viewing goes through getViewIntent, whose content URI comes from the app's FileProvider.
 */
package com.dallavan.filemanagerv2.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.viewpager.widget.PagerAdapter;

import com.dallavan.filemanagerv2.activities.PreviewPhotoActivity;
import com.dallavan.filemanagerv2.databinding.FragmentRequestSdCardBinding;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.models.StorageModel;
import com.fileManager.masterFileExplorer.esFileApp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Storage volumes, write access to removable volumes through a persisted document-tree grant, and
 * the intents that open a file in another app.
 */
public class StorageUtils {
    /**
     * Path separators plus the characters that FAT volumes reject; isInvalidName looks each
     * character up in this string with indexOf.
     */
    private static final String INVALID_NAME_CHARS = "/\\:*?\"<>|";

    /**
     * Told which volume needs a document-tree grant. Also the callback of the SD-card guide.
     */
    public interface StoragePickListener {
        void onRequestSdCardAccess(String path);
    }

    /**
     * The internal storage first, then each removable volume.
     */
    public static ArrayList<StorageModel> getStorages(Context context) {
        ArrayList<StorageModel> storages = new ArrayList<>();
        // Internal storage is always the first entry, with id "primary" and type 0.
        storages.add(new StorageModel("primary", context.getString(R.string.storage_internal), 0,
                Environment.getExternalStorageDirectory().getAbsolutePath()));
        for (String root : getRemovableRoots(context)) {
            // Each removable root becomes type 1 with its last path segment as id, so
            // /storage/1234-ABCD gets id 1234-ABCD; StorageController.loadStorage matches this id
            // to pick the screen title.
            storages.add(new StorageModel(new File(root).getName(), context.getString(R.string.storage_sd_card), 1, root));
        }
        return storages;
    }

    /**
     * Roots of the mounted removable volumes: from the StorageManager volumes (R+, where a volume
     * tells its folder), else from the app's folder on each volume (root/Android/data/package/files).
     */
    private static ArrayList<String> getRemovableRoots(Context context) {
        ArrayList<String> roots = new ArrayList<>();
        // From R on, StorageVolume.getDirectory gives the mount folder directly, so the
        // path-cutting fallback below is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            for (StorageVolume volume : context.getSystemService(StorageManager.class).getStorageVolumes()) {
                // getDirectory is null unless the volume is mounted
                if (volume.isRemovable() && volume.getDirectory() != null) {
                    roots.add(volume.getDirectory().getAbsolutePath());
                }
            }
            return roots;
        }
        // Before R, each entry of getExternalFilesDirs lies on one volume, and cutting at
        // "/Android/data/" leaves its root: /storage/1234-ABCD/Android/data/pkg/files becomes
        // /storage/1234-ABCD. An entry is null when its volume is unavailable, and end > 0 also
        // skips a path without that segment.
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            int end = dir == null ? -1 : dir.getAbsolutePath().indexOf("/Android/data/");
            // The primary volume's entry fails the removable test, so it is not listed twice;
            // getStorages adds it separately.
            if (end > 0 && Environment.isExternalStorageRemovable(dir)) {
                roots.add(dir.getAbsolutePath().substring(0, end));
            }
        }
        return roots;
    }

    /**
     * Returns the first removable root that holds path, or null when path is on internal storage
     * or no removable volume is mounted.
     */
    private static String getRemovableRoot(Context context, String path) {
        for (String root : getRemovableRoots(context)) {
            if (isUnder(path, root)) {
                return root;
            }
        }
        return null;
    }

    public static boolean isOnSdCard(Context context, String path) {
        return getRemovableRoot(context, path) != null;
    }

    /**
     * True when path is root or lies inside it.
     */
    public static boolean isUnder(String path, String root) {
        // The slash is added so that a sibling with a longer name does not match: /storage/AB is
        // not under /storage/A, but /storage/A/x is.
        return path.equals(root) || path.startsWith(root.endsWith("/") ? root : root + "/");
    }

    /**
     * 0: the folder is written through the File API. 1: it is on a removable volume with a
     * persisted tree grant. 2: it is on a removable volume without one; the grant request has
     * been started through listener.onRequestSdCardAccess(volume root).
     */
    public static int checkWritePermission(Activity activity, File dir, StoragePickListener listener) {
        // The listener receives the volume root, not dir, so the request asks for the whole volume
        // and one grant then covers every folder on it.
        String root = getRemovableRoot(activity, dir.getAbsolutePath());
        if (root == null) {
            return 0;
        }
        // A writable grant whose tree contains dir is needed; a grant on a subfolder does not
        // cover a folder above it.
        if (getGrantedTree(activity, dir.getAbsolutePath()) != null) {
            return 1;
        }
        // The request is started here, before 2 is returned, so the caller only has to stop its
        // write.
        listener.onRequestSdCardAccess(root);
        return 2;
    }

    private static Uri getGrantedTree(Context context, String path) {
        // Returns the first persisted grant that is writable and whose tree path holds path;
        // read-only grants are passed over.
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            String root = UriUtils.getPathFromTreeUri(permission.getUri());
            // A tree that maps to null, or to "/" (the downloads provider), is skipped, because a
            // "/" root would make isUnder true for every absolute path.
            if (permission.isWritePermission() && root != null && !root.equals("/") && isUnder(path, root)) {
                return permission.getUri();
            }
        }
        return null;
    }

    /**
     * The document of file inside a granted tree, or null without a grant or when it is missing.
     * With createFolders, missing folders on the way (file included) are created.
     */
    static DocumentFile getDocumentFile(Context context, File file, boolean createFolders) {
        Uri tree = getGrantedTree(context, file.getAbsolutePath());
        if (tree == null) {
            return null;
        }
        DocumentFile document = DocumentFile.fromTreeUri(context, tree);
        // The tree's own path is cut off the front, leaving the steps below it: with tree
        // /storage/1234-ABCD/Music and file /storage/1234-ABCD/Music/a/b.mp3, /a/b.mp3 remains and
        // splits into "", "a" and "b.mp3".
        String relative = file.getAbsolutePath().substring(UriUtils.getPathFromTreeUri(tree).length());
        for (String part : relative.split("/")) {
            // Empty parts come from the leading slash or from doubled slashes and are skipped.
            // Once a step is missing and not created, document stays null for the rest of the
            // loop.
            if (!part.isEmpty() && document != null) {
                DocumentFile next = document.findFile(part);
                // With createFolders, the last part is created as a directory too, the same as any
                // folder on the way.
                document = next != null || !createFolders ? next : document.createDirectory(part);
            }
        }
        return document;
    }

    public static boolean isValidDirectory(File dir) {
        return dir.isDirectory();
    }

    /**
     * The SD-card guide (fragment_request_sd_card): pages explaining how to pick the volume root
     * in the system folder picker; OK hands path to listener, which starts the picker.
     */
    public static void showSafGuide(Context context, String path, StoragePickListener listener) {
        // Three pages: the explanation followed by the volume path, then how to pick the root,
        // then how to allow access.
        FragmentRequestSdCardBinding binding = FragmentRequestSdCardBinding.inflateView(LayoutInflater.from(context));
        String[] pages = {context.getString(R.string.needsaccesssummary) + "\n" + path,
                context.getString(R.string.sd_card_guide_pick), context.getString(R.string.sd_card_guide_allow)};
        // A plain PagerAdapter that builds one centred TextView per page. Each page view is also
        // its key object, which is why isViewFromObject compares by identity and destroyItem
        // removes the object itself.
        binding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(context);
                page.setText(pages[position]);
                page.setGravity(Gravity.CENTER);
                page.setPadding(48, 0, 48, 0);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        binding.circleIndicator.setViewPager(binding.viewPager);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(binding.getRoot()).create();
        // textViewSecond only closes the guide; textViewThird closes it and hands path to the
        // listener, which starts the picker.
        binding.textViewSecond.setOnClickListener(v -> dialog.dismiss());
        binding.textViewThird.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onRequestSdCardAccess(path);
        });
        dialog.show();
    }

    /**
     * Display name of the storage holding file.
     */
    public static String getStorageName(File file, Context context) {
        // Only two names exist: any removable volume is called the SD card, and everything else is
        // internal storage.
        return context.getString(isOnSdCard(context, file.getAbsolutePath()) ? R.string.storage_sd_card : R.string.storage_internal);
    }

    /**
     * The entries of a folder, or null when it cannot be read.
     */
    public static File[] listFiles(File dir) {
        // File.listFiles returns null for a non-directory or on an I/O error, so callers must
        // check the result before iterating.
        return dir.listFiles();
    }

    public static String formatItemCount(Context context, int count) {
        // The same word follows every count, with no plural form: 1 and 5 both use R.string.item.
        return count + " " + context.getString(R.string.item);
    }

    /**
     * True for an empty name, "." or "..", or a name holding a path separator, a character that
     * FAT volumes refuse, or a control character.
     */
    public static boolean isInvalidName(String name) {
        // A name made only of spaces counts as empty after trim, and null is refused rather than
        // thrown on.
        if (name == null || name.trim().isEmpty() || name.equals(".") || name.equals("..")) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Characters below space are the control characters 0 to 31, such as tab or newline.
            if (c < ' ' || INVALID_NAME_CHARS.indexOf(c) >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * A file of a known type, which other apps can be asked to open.
     */
    public static boolean isSupported(File file) {
        // Folders and unrecognised types are excluded, so only files of a type FileTypes knows
        // pass.
        int type = FileTypes.getType(file.getPath(), file.isDirectory());
        return type != FileTypes.OTHER && type != FileTypes.FOLDER;
    }

    /**
     * Opens images in the app's own viewer and returns true; anything else returns false.
     */
    public static boolean openInApp(FileItem item, File file, Context context) {
        // Only images have an in-app viewer; returning false leaves the caller to open the file
        // some other way.
        if (item.getType() != FileTypes.IMAGE) {
            return false;
        }
        // The viewer gets the path, the modification time and the size as extras, all read from
        // the file at launch.
        context.startActivity(new Intent(context, PreviewPhotoActivity.class)
                .putExtra("extra_photo_path", file.getAbsolutePath())
                .putExtra("extra_date_modified", file.lastModified())
                .putExtra("extra_size", file.length()));
        return true;
    }

    /**
     * Lets the user choose the app; anyType offers the file to apps of every type.
     */
    public static void openWith(File file, Context context, boolean anyType) {
        // Unlike openFile, this does not catch ActivityNotFoundException.
        context.startActivity(Intent.createChooser(getViewIntent(context, file, anyType), null));
    }

    /**
     * Opens the file in the default app for its type, or offers every app when none handles it.
     */
    public static void openFile(Activity activity, File file) {
        try {
            activity.startActivity(getViewIntent(activity, file, false));
        } catch (ActivityNotFoundException e) {
            openWith(file, activity, true);
        }
    }

    private static Intent getViewIntent(Context context, File file, boolean anyType) {
        String mime = anyType ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypes.getExtension(file.getName()));
        // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content URI without
        // holding storage permission of its own.
        return new Intent(Intent.ACTION_VIEW)
                .setDataAndType(getContentUri(context, file), mime == null ? "*/*" : mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /**
     * A content URI other apps may read, from the app's FileProvider (authority
     * package + ".fileprovider").
     */
    static Uri getContentUri(Context context, File file) {
        // getUriForFile throws IllegalArgumentException when the file is outside the paths
        // configured for this provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
