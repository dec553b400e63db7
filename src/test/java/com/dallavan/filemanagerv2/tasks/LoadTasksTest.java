package com.dallavan.filemanagerv2.tasks;

import static org.junit.Assert.assertEquals;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadTasksTest extends TaskTestBase {

    private List<String> load(File dir, boolean foldersOnly) throws Exception {
        ArrayList<String> loaded = new ArrayList<>();
        run(new FolderLoadTask(RuntimeEnvironment.getApplication(), dir.getPath())
                .setOnLoadedListener(items -> loaded.addAll(names(items)))
                .setFoldersOnly(foldersOnly));
        return loaded;
    }

    private File folderOfFour() throws Exception {
        File dir = temp.newFolder("list");
        new File(dir, "z").mkdir();
        // name, size, time: the seven orders of these four files all differ
        Object[][] files = {{"a.zip", 20, 4000}, {"b.jpg", 40, 1000}, {"c.txt", 10, 3000}, {"d.apk", 30, 2000}};
        for (Object[] spec : files) {
            File file = write(new File(dir, (String) spec[0]), new String(new char[(Integer) spec[1]]));
            file.setLastModified((Integer) spec[2] * 1000L);
        }
        return dir;
    }

    @Test
    public void eachSortCodeOrdersFoldersFirstThenByItsKey() throws Exception {
        File dir = folderOfFour();
        String[] expected = {"abcd", "dcba", "acdb", "bdca", "bdac", "cadb", "dbca"};
        for (int code = 0; code < expected.length; code++) {
            AppPreferences.getInstance().putInt(FolderLoadTask.PREF_SORT_TYPE, code);
            StringBuilder order = new StringBuilder();
            for (String name : load(dir, false)) {
                order.append(name.charAt(0));
            }
            assertEquals("sort code " + code, "z" + expected[code], order.toString());
        }
    }

    @Test
    public void foldersOnlyListsTheFolders() throws Exception {
        File dir = folderOfFour();
        new File(dir, "y").mkdir();
        assertEquals(Arrays.asList("y", "z"), load(dir, true));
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
        assertEquals(Arrays.asList("report-old.pdf", "Report.txt"), names(found));
        assertEquals(Arrays.asList(root.getPath(), new File(root, "sub").getPath()), progress);
    }
}
