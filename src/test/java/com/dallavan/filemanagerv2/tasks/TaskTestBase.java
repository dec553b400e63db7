/*
 * Base for the task tests: each test gets a fresh temporary folder and preferences set up on the
 * Robolectric application, plus helpers to write files, run a task through its callbacks and list
 * result names.
 */
package com.dallavan.filemanagerv2.tasks;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Real temporary folders, and tasks run to their last callback.
 */
public abstract class TaskTestBase {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void initPreferences() {
        AppPreferences.init(RuntimeEnvironment.getApplication());
    }

    static void run(AsyncTask<Void, ?, ?> task) throws Exception {
        // get() blocks until the background work ends, but the result callback is only queued on
        // the main looper, so idle() runs it before the test asserts.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        shadowOf(getMainLooper()).idle();
    }

    static File write(File file, String text) throws IOException {
        // Creates missing folders so nested paths such as sub/.hidden/report.txt can be written;
        // the file must have a parent, because getParentFile() is null otherwise.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }

    static ArrayList<String> names(ArrayList<FileItem> items) {
        ArrayList<String> names = new ArrayList<>();
        for (FileItem item : items) {
            names.add(item.getName());
        }
        return names;
    }
}
