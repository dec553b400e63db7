package com.dallavan.filemanagerv2.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.records.RecycleBinManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileTasksTest extends TaskTestBase {
    private final List<String> calls = new ArrayList<>();
    private ArrayList<FileItem> duplicateList;

    private final CopyMoveTask.Listener copyListener = new CopyMoveTask.Listener() {
        public void onCopyMoveTaskFinished(int action) {
            calls.add("finished " + action);
        }

        public void onAlertDuplicatedFileDialog(String names, ArrayList<FileItem> files, int action) {
            calls.add("duplicated " + names);
            duplicateList = files;
        }

        public void onAlertFailedFilesDialog(String message, int action) {
            calls.add("failed " + message);
        }

        public void onNotEnoughSpace(int action) {
            calls.add("space");
        }

        public void onSubfolderError(FileItem folder, int action) {
            calls.add("subfolder " + folder.getName() + " " + action);
        }

        public void onUpdatePercentDone(String progress, int action) {
            calls.add("progress " + progress);
        }

        public void onTaskSuccess(int count, int action) {
            calls.add("success " + count + " " + action);
        }
    };

    private final FileActionTask.Listener actionListener = new FileActionTask.Listener() {
        public void onDeleteRestoreTaskFinished(int mode, int itemCount) {
            calls.add("finished " + mode + " " + itemCount);
        }

        public void onSuccessDeleteRestoreAllFiles(int mode, int itemCount, int action) {
            calls.add("success " + mode + " " + itemCount + " " + action);
        }

        public void onTaskFailed(int failedCount, String failedNames, int action) {
            calls.add("failed " + failedNames);
        }

        public void onTaskProgress(int mode, String name, int action) {
            calls.add("progress " + name);
        }
    };

    @Test
    public void copyStopsAtAClashThenOverwritesWithTheWholeList() throws Exception {
        File source = temp.newFolder("source");
        File target = temp.newFolder("target");
        ArrayList<FileItem> files = items(write(new File(source, "a.txt"), "new"), write(new File(source, "b.txt"), "b"));
        write(new File(target, "a.txt"), "old");

        run(new CopyMoveTask(RuntimeEnvironment.getApplication(), files, target.getPath(), 17, false, copyListener));
        assertEquals(Collections.singletonList("duplicated a.txt"), calls);
        assertSame(files, duplicateList);
        assertFalse(new File(target, "b.txt").exists());

        calls.clear();
        run(new CopyMoveTask(RuntimeEnvironment.getApplication(), duplicateList, target.getPath(), 17, true, copyListener));
        assertEquals(Arrays.asList("progress 1/2 a.txt", "progress 2/2 b.txt", "success 2 17", "finished 17"), calls);
        assertEquals("new", read(new File(target, "a.txt")));
        assertEquals("b", read(new File(target, "b.txt")));
        assertTrue(new File(source, "a.txt").exists());
    }

    @Test
    public void moveIntoItsOwnSubfolderIsRefused() throws Exception {
        File folder = temp.newFolder("folder");
        File inner = new File(folder, "inner");
        write(new File(inner, "x.txt"), "x");

        run(new CopyMoveTask(RuntimeEnvironment.getApplication(), items(folder), inner.getPath(), 18, false, copyListener));
        assertEquals(Collections.singletonList("subfolder folder 18"), calls);
        assertTrue(new File(inner, "x.txt").exists());
        assertFalse(new File(inner, "folder").exists());
    }

    @Test
    public void recycledFileIsRestoredToItsOriginalPath() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        File original = write(new File(temp.getRoot(), "docs/a.txt"), "a");

        run(new FileActionTask(activity, items(original), 0, 19, actionListener));
        File recycled = new File(FileActionTask.getSafeFolderPath(), "a.txt");
        assertFalse(original.exists());
        assertEquals("a", read(recycled));
        assertEquals(original.getPath(), RecycleBinManager.getOriginalPath(recycled.getPath()));
        assertEquals(Arrays.asList("progress a.txt", "success 0 1 19", "finished 0 1"), calls);

        calls.clear();
        run(new FileActionTask(activity, items(recycled), 2, 21, actionListener));
        assertEquals("a", read(original));
        assertFalse(recycled.exists());
        assertNull(RecycleBinManager.getOriginalPath(recycled.getPath()));
        assertEquals(Arrays.asList("progress a.txt", "success 2 1 21", "finished 2 1"), calls);
    }

    @Test
    public void deleteForGoodRemovesAFolderAndItsContent() throws Exception {
        File folder = temp.newFolder("gone");
        write(new File(folder, "sub/x.txt"), "x");

        run(new FileActionTask(Robolectric.buildActivity(Activity.class).get(), items(folder), 1, 19, actionListener));
        assertFalse(folder.exists());
        assertEquals(Arrays.asList("progress gone", "success 1 1 19", "finished 1 1"), calls);
        assertFalse(new File(FileActionTask.getSafeFolderPath(), "gone").exists());
    }
}
