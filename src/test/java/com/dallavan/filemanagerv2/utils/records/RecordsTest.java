/*
 * Checks RecentManager's list of recent files, using real empty files from a temporary folder.
 * Adding an item that is already listed must move it to the front without a duplicate, and
 * updatePath must keep a renamed item in place under its new path.
 */
package com.dallavan.filemanagerv2.utils.records;

import static org.junit.Assert.assertEquals;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void initPreferences() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
    }

    private FileItem item(String name) throws Exception {
        return new FileItem(temp.newFile(name), false);
    }

    /**
     * Renames the file on disk and the item, as the rename screens do.
     */
    private String rename(FileItem item, String newName) {
        String oldPath = item.getPath();
        File target = new File(new File(oldPath).getParent(), newName);
        new File(oldPath).renameTo(target);
        item.setPath(target.getPath());
        item.setName(newName);
        // Returns the path from before the rename so the caller can hand it to
        // RecentManager.updatePath.
        return oldPath;
    }

    private static List<String> paths(ArrayList<FileItem> items) {
        List<String> paths = new ArrayList<>();
        for (FileItem item : items) {
            paths.add(item.getPath());
        }
        return paths;
    }

    @Test
    public void recentsPutTheLatestFirstAndFollowARename() throws Exception {
        FileItem first = item("first.txt");
        FileItem second = item("second.txt");
        RecentManager.add(first);
        RecentManager.add(second);
        // Trace: first gives [first], second gives [second, first], and first again gives [first,
        // second], so a repeat moves to the front instead of being added twice.
        RecentManager.add(first);
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), paths(RecentManager.getAll()));

        // The rename argument runs before updatePath, so second already holds its new path and
        // name; the expected list keeps the same order with renamed.txt's path.
        RecentManager.updatePath(second, rename(second, "renamed.txt"));
        assertEquals(Arrays.asList(first.getPath(), second.getPath()), paths(RecentManager.getAll()));
    }
}
