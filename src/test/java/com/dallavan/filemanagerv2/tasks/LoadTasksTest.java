/*
 * Runs the two loading tasks against real folders in the temporary folder: FolderLoadTask lists
 * one directory, and FileLoader searches a tree. Each task's listener or callback copies results
 * into local lists, and run fires them before the assertions read those lists.
 */
package com.dallavan.filemanagerv2.tasks;

import static org.junit.Assert.assertEquals;

import com.dallavan.filemanagerv2.models.FileItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LoadTasksTest extends TaskTestBase {

    @Test
    public void foldersOnlyListsTheFolders() throws Exception {
        // z is made before y, and a plain file sits beside them, so the expected ["y", "z"] shows
        // the file dropped and the folders in name order, not creation order.
        File dir = temp.newFolder("list");
        new File(dir, "z").mkdir();
        new File(dir, "y").mkdir();
        write(new File(dir, "a.txt"), "a");
        ArrayList<String> loaded = new ArrayList<>();
        run(new FolderLoadTask(RuntimeEnvironment.getApplication(), dir.getPath())
                .setOnLoadedListener(items -> loaded.addAll(names(items)))
                .setFoldersOnly(true));
        assertEquals(Arrays.asList("y", "z"), loaded);
    }

    @Test
    public void searchFindsNamesUnderTheFolderIgnoringCaseAndHiddenEntries() throws Exception {
        File root = temp.newFolder("root");
        write(new File(root, "Report.txt"), "1");
        write(new File(root, "sub/report-old.pdf"), "2");
        write(new File(root, "sub/.hidden/report.txt"), "3");
        write(new File(root, "other.txt"), "4");
        ArrayList<FileItem> found = new ArrayList<>();
        ArrayList<String> progress = new ArrayList<>();
        // Only names containing report in any case should match: other.txt does not, and the copy
        // under .hidden must be skipped along with its folder.
        run(new FileLoader(RuntimeEnvironment.getApplication(), Collections.singletonList(root.getPath()), -1, "REPORT",
                new FileLoader.Callback<ArrayList<FileItem>>() {
                    @Override
                    public void onProgress(FileItem item, String reason) {
                        progress.add(reason);
                    }

                    @Override
                    public void onComplete(ArrayList<FileItem> result) {
                        found.addAll(result);
                    }
                }));
        // The expected order matches a case-insensitive name sort: after "report", '-' comes
        // before '.'.
        assertEquals(Arrays.asList("report-old.pdf", "Report.txt"), names(found));
        // onProgress is given each folder searched, root first, and .hidden never appears as a
        // reason.
        assertEquals(Arrays.asList(root.getPath(), new File(root, "sub").getPath()), progress);
    }
}
