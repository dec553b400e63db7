package com.dallavan.filemanagerv2.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileTasksTest extends TaskTestBase {
    private final List<String> calls = new ArrayList<>();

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
    public void deleteForGoodRemovesAFolderAndItsContent() throws Exception {
        File folder = temp.newFolder("gone");
        write(new File(folder, "sub/x.txt"), "x");

        run(new FileActionTask(Robolectric.buildActivity(Activity.class).get(), items(folder), 1, 19, actionListener));
        assertFalse(folder.exists());
        assertEquals(Arrays.asList("progress gone", "success 1 1 19", "finished 1 1"), calls);
        assertFalse(new File(FileActionTask.getSafeFolderPath(), "gone").exists());
    }
}
