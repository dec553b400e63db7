/*
 * Exercises copy and move from the storage listing. setUp writes the sample files, starts the app
 * and opens "Internal storage". choose() opens a row's menu, picks copy or move and then the first
 * storage in the picker, and returns the ChoosePathFragment that now fills the container. The
 * tests then tap folders and the "Copy here" or "Move here" button by their text and check both
 * the files on disk and the screen shown afterwards. screen() always reads whatever fragment is in
 * view_container at that moment, so its result changes as the flow moves on.
 */
package com.dallavan.filemanagerv2.choosepath;

import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.dialog;
import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.find;
import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.settle;
import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.models.FileItem;
import com.fileManager.masterFileExplorer.esFileApp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Copy and move from the storage screen through the storage picker and ChoosePathFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class ChoosePathFragmentTest {
    private File root;
    private HomeActivity activity;

    @Before
    public void setUp() throws IOException {
        // tasks run at once on the main thread, so every load has ended when settle() returns
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = StorageScreenTest.writeSamples(Environment.getExternalStorageDirectory());
        activity = StorageScreenTest.startApp();
        tap("Internal storage");
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_container);
    }

    private View tap(String text) {
        // find() locates a view by its text, but text inside a row is often not clickable itself,
        // so the loop climbs to the nearest clickable parent, the row or button that handles the
        // tap.
        View view = find(screen().requireView(), text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
        return view;
    }

    /**
     * Row menu of name → copy or move → the internal storage in the picker: the chooser opens at
     * the storage root.
     */
    private ChoosePathFragment choose(String name, int itemId) {
        View row = find(screen().requireView(), name);
        // The loop climbs from the name's text view to the ancestor that contains iv_more, which
        // is the whole row holding this name's menu button.
        while (row.findViewById(R.id.iv_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_more).performClick();
        // The popup's entry is run by its menu id, with no need to find and click its view.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
        settle();
        // Position 0 of the picker list is chosen; only the position matters to the list's click
        // handling here.
        dialog().getListView().performItemClick(null, 0, 0);
        settle();
        return (ChoosePathFragment) screen();
    }

    @Test
    public void copiesIntoAFolderAndOverwritesAClash() throws IOException {
        ChoosePathFragment chooser = choose("a.txt", R.id.item_copy_to);
        assertEquals("Copy to", ((Toolbar) chooser.requireView().findViewById(R.id.toolbar)).getTitle().toString());
        tap("Docs");
        tap("Copy here");
        // The copy keeps the sample's single byte, and the source stays in the root because a copy
        // leaves it in place.
        assertEquals(1, new File(root, "Docs/a.txt").length());
        assertTrue(new File(root, "a.txt").exists());
        assertEquals("Copy 1 item(s) successful", ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof StorageFragment);

        // a.txt is rewritten with 7 bytes so the second copy can be told apart from the first:
        // after the overwrite Docs/a.txt must be 7 bytes long, not 1.
        try (FileOutputStream out = new FileOutputStream(new File(root, "a.txt"))) {
            out.write(new byte[7]);
        }
        choose("a.txt", R.id.item_copy_to);
        tap("Docs");
        tap("Copy here");
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("File already exists"));
        // The positive button of the clash dialog accepts the overwrite.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(7, new File(root, "Docs/a.txt").length());
        assertTrue(screen() instanceof StorageFragment);
    }

    @Test
    public void refusesAFolderIntoItself() {
        choose("Docs", R.id.item_copy_to);
        tap("Docs");
        tap("Copy here");
        // The refusal lists the offending folder on its own line after a tab.
        assertTrue(texts(dialog().getWindow().getDecorView()).toString().contains("own subfolder:\n\tDocs"));
        assertFalse(new File(root, "Docs/Docs").exists());
    }

    @Test
    public void moveRemovesTheSource() {
        choose("b.txt", R.id.item_move_to);
        tap("Docs");
        tap("Move here");
        assertFalse(new File(root, "b.txt").exists());
        // The moved file keeps the sample's 5 bytes.
        assertEquals(5, new File(root, "Docs/b.txt").length());
        assertTrue(screen() instanceof StorageFragment);
        // The storage listing is expected to reload after the move, so b.txt no longer shows in
        // the root.
        assertFalse(texts(screen().requireView()).contains("b.txt"));
    }

    @Test
    public void sortsFromItsDialogAndBackStepsUp() {
        // An empty Music folder gives a second folder to sort against Docs.
        new File(root, "Music").mkdir();
        ChoosePathFragment chooser = choose("a.txt", R.id.item_copy_to);
        Toolbar toolbar = chooser.requireView().findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.item_more, 0);
        // Entry 1 of the sort dialog must put Music before Docs, the reverse of A to Z order.
        dialog().getListView().performItemClick(null, 1, 1);
        settle();
        List<String> shown = texts(chooser.requireView().findViewById(R.id.rv_file));
        assertTrue(shown.toString(), shown.indexOf("Music") < shown.indexOf("Docs"));
        tap("Music");
        // The path bar shows the storage, a separator and the folder entered.
        assertEquals(Arrays.asList("Internal storage", ">", "Music"), texts(chooser.requireView().findViewById(R.id.buttons_path)));
        // The first back steps up one folder inside the chooser, and the second leaves the chooser
        // for the storage screen.
        activity.onBackPressed();
        settle();
        assertEquals(Arrays.asList("Internal storage"), texts(chooser.requireView().findViewById(R.id.buttons_path)));
        activity.onBackPressed();
        settle();
        assertTrue(screen() instanceof StorageFragment);
    }

    @Test
    public void historyRowsShowNoMoreButton() {
        ArrayList<FileItem> files = new ArrayList<>(Arrays.asList(new FileItem(new File(root, "a.txt"), false)));
        // With the third constructor argument set to true, the test expects rows to be bound
        // without their more button.
        FileListAdapter adapter = new FileListAdapter(activity, files, true);
        // A bare FrameLayout parent and view type 0 are enough to create and bind a row without a
        // RecyclerView or a screen.
        FileListAdapter.FileViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.iv_more).getVisibility());
    }
}
