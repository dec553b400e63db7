package com.dallavan.filemanagerv2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void typeCodesOfSampleNames() {
        String[] names = {"app.apk", "song.MP3", "photo.jpeg", "anim.gif", "book.pdf", "clip.mp4",
                "notes.txt", "data.zip", "noext", "/dir.jpg/noext", ""};
        int[] types = {0, 1, 8, 8, 9, 14, FileTypes.TEXT, FileTypes.ARCHIVE, FileTypes.OTHER, FileTypes.OTHER, FileTypes.OTHER};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], types[i], FileTypes.getType(names[i], false));
        }
        assertEquals(FileTypes.FOLDER, FileTypes.getType("/photos.jpg", true));
    }

    @Test
    public void treeUriMapsToItsPath() {
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        String tree = "content://com.android.externalstorage.documents/tree/";
        assertEquals(primary + "/DCIM/Camera", UriUtils.getPathFromTreeUri(Uri.parse(tree + "primary%3ADCIM%2FCamera")));
        assertEquals(primary, UriUtils.getPathFromTreeUri(Uri.parse(tree + "primary%3A")));
        assertEquals("/storage/1234-ABCD", UriUtils.getPathFromTreeUri(Uri.parse(tree + "1234-ABCD%3A")));
        assertEquals("/", UriUtils.getPathFromTreeUri(Uri.parse("content://com.android.providers.downloads.documents/tree/downloads")));
        assertNull(UriUtils.getPathFromTreeUri(Uri.parse("content://com.example.documents/tree/x%3Ay")));
    }

    @Test
    public void invalidNames() {
        for (String name : new String[]{null, "", "   ", ".", "..", "a/b", "a\\b", "a:b", "a*b", "a?b", "a\"b", "a<b>", "a|b", "two\nlines"}) {
            assertTrue(String.valueOf(name), StorageUtils.isInvalidName(name));
        }
        for (String name : new String[]{"ok.txt", ".hidden", "name with space", "x..y"}) {
            assertFalse(name, StorageUtils.isInvalidName(name));
        }
    }
}
