/*
 * Drives DetailFragment2, the screen behind each home shortcut, from HomeActivity on the emulated
 * external storage. Each test writes files with write(), opens a shortcut with open(), then acts
 * like a user through helpers: rows are found by name among the adapter's visible files, tapped or
 * long-pressed, and toolbar items, popup entries and dialog buttons are triggered. Every helper
 * ends with settle(), so the screen has reloaded before the next assertion. The screen field is
 * set by open() and read by every view helper, so open() must come before them.
 */
package com.dallavan.filemanagerv2.choosepath;

import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.dialog;
import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.find;
import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.dallavan.filemanagerv2.utils.records.RecentManager;
import com.fileManager.masterFileExplorer.esFileApp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shortcut screen, driven from the home screen as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailFragment2Test {
    private File root;
    private HomeActivity activity;
    private DetailFragment2 screen;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        // Async tasks run inline, so every file scan is complete when settle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The view mode is set to 0 before any shortcut opens; the tests expect that mode to give
        // a list with one column.
        AppPreferences.getInstance().putInt("PREFERENCE_VIEW_MODE", 0);
        settle();
    }

    private File write(String path, int size, long modified) throws IOException {
        File file = new File(root, path);
        // Parent folders are created first so that nested paths such as Docs/b.pdf can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Fixed modification times keep the date sorts deterministic.
        file.setLastModified(modified);
        return file;
    }

    private void open(int shortcut) {
        // Shortcuts 0 to 5 are rows of the file-type list and must be scrolled into view; 6 opens
        // favourites and any higher number the recycle bin. The tests use 0 for images, 5 for
        // documents and 8 for the bin.
        if (shortcut < 6) {
            RecyclerView types = activity.findViewById(R.id.rv_file_type);
            types.scrollToPosition(shortcut);
            settle();
            types.findViewHolderForAdapterPosition(shortcut).itemView.performClick();
        } else {
            activity.findViewById(shortcut == 6 ? R.id.view_favorite : R.id.view_recycle_bin).performClick();
        }
        settle();
        // The cast assumes each shortcut places a DetailFragment2 in the container.
        screen = (DetailFragment2) activity.getSupportFragmentManager().findFragmentById(R.id.view_container);
    }

    private <T extends View> T view(int id) {
        return screen.requireView().findViewById(id);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // getVisibleFiles reflects the chip filters and searches, so names() gives what the user
        // sees rather than everything loaded.
        for (FileItem item : ((FileListAdapter) this.<RecyclerView>view(R.id.rv_file).getAdapter()).getVisibleFiles()) {
            names.add(item.getName());
        }
        return names;
    }

    private View row(String name, int id) {
        RecyclerView list = view(R.id.rv_file);
        int position = names().indexOf(name);
        list.scrollToPosition(position);
        // row taps closer than 300 ms apart are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void tap(String name) {
        row(name, R.id.parent_file).performClick();
        settle();
    }

    private void select(String name) {
        row(name, R.id.parent_file).performLongClick();
        settle();
    }

    private void toolbarAction(int id) {
        this.<Toolbar>view(R.id.toolbar).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** Picks an entry of the popup menu shown last (the actions menu or a row's menu). */
    private void popup(int id) {
        // Popup menus are shown in a popup window; the ListView inside it holds MenuItem entries,
        // which are matched by id and clicked by position.
        ListView list = find(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                list.performItemClick(null, i, 0);
                settle();
                return;
            }
        }
        // The test fails when the latest popup has no entry with this id.
        fail("no such entry");
    }

    private void answer(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    private void chooseInDialog(int index) {
        dialog().getListView().performItemClick(null, index, 0);
        settle();
    }

    private SearchView search(String query) {
        // The search action view is expanded through its search button, then the query is set and
        // submitted at once (second argument true).
        SearchView searchView = (SearchView) this.<Toolbar>view(R.id.toolbar).getMenu().findItem(R.id.item_search).getActionView();
        searchView.findViewById(R.id.search_button).performClick();
        searchView.setQuery(query, true);
        settle();
        return searchView;
    }

    private String title() {
        return this.<Toolbar>view(R.id.toolbar).getTitle().toString();
    }

    @Test
    public void shortcutListsItsFilesAndImagesOpenThePreview() throws IOException {
        write("Pictures/a.jpg", 10, 1000);
        write("Docs/b.pdf", 10, 1000);
        // Shortcut 0 lists only images, so b.pdf is left out even though it was written.
        open(0);
        assertEquals(activity.getString(R.string.shortcut_images), title());
        assertEquals(Arrays.asList("a.jpg"), names());
        assertEquals(View.GONE, view(R.id.view_empty).getVisibility());
        // a short list asks the banner stand-in to load, which adds nothing
        assertEquals(0, this.<ViewGroup>view(R.id.layout_ad_banner).getChildCount());

        tap("a.jpg");
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.dallavan.filemanagerv2.activities.PreviewPhotoActivity", preview.getComponent().getClassName());
        // The preview receives the photo's full absolute path in extra_photo_path.
        assertEquals(new File(root, "Pictures/a.jpg").getAbsolutePath(), preview.getStringExtra("extra_photo_path"));
        // Opening a file records it in the recent list, with the latest entry at index 0.
        assertEquals("a.jpg", RecentManager.getAll().get(0).getName());

        // the preview deleted the photo: the list reloads and is empty
        new File(root, "Pictures/a.jpg").delete();
        // The result is handed back by hand; RESULT_OK makes the shortcut reload, and the empty
        // view appears once no image remains.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, null);
        settle();
        assertTrue(names().isEmpty());
        assertEquals(View.VISIBLE, view(R.id.view_empty).getVisibility());
    }

    @Test
    public void documentChipsFilterByExtension() throws IOException {
        write("Docs/a.pdf", 10, 1000);
        write("Docs/b.pdf", 10, 1000);
        write("Docs/c.txt", 10, 1000);
        write("Docs/d.docx", 10, 1000);
        // The documents shortcut is the one that shows the chip row of extensions.
        open(5);
        assertEquals(View.VISIBLE, view(R.id.view_document).getVisibility());
        assertEquals(Arrays.asList("a.pdf", "b.pdf", "c.txt", "d.docx"), names());
        RecyclerView chips = view(R.id.rv_document);
        // Chip 1 keeps only the pdf files and chip 0 shows all of them again.
        chips.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(Arrays.asList("a.pdf", "b.pdf"), names());
        // a sort keeps the chosen chip
        toolbarAction(R.id.item_more);
        chooseInDialog(1);
        // Sort choice 1 reverses the name order, and the pdf filter stays in force.
        assertEquals(Arrays.asList("b.pdf", "a.pdf"), names());
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        assertEquals(4, names().size());
    }

    @Test
    public void viewTypeToggleIsRemembered() throws IOException {
        write("Pictures/a.jpg", 10, 1000);
        open(0);
        StaggeredGridLayoutManager layout = (StaggeredGridLayoutManager) this.<RecyclerView>view(R.id.rv_file).getLayoutManager();
        assertEquals(1, layout.getSpanCount());
        toolbarAction(R.id.item_view_type);
        // The toggle switches the list to a grid of SPAN_COUNT columns; reopening the shortcut
        // keeps the grid, so the choice outlives the screen.
        assertEquals(FileListAdapter.SPAN_COUNT, layout.getSpanCount());
        activity.onBackPressed();
        settle();
        open(0);
        assertEquals(FileListAdapter.SPAN_COUNT, ((StaggeredGridLayoutManager) this.<RecyclerView>view(R.id.rv_file).getLayoutManager()).getSpanCount());
    }

    @Test
    public void sortsSearchesClosesSearchAndRefreshes() throws IOException {
        write("Docs/a.txt", 100, 1000_000);
        write("Docs/b.txt", 300, 3000_000);
        write("Docs/c.txt", 200, 2000_000);
        open(5);
        // Each row holds a sort choice followed by the expected first, second and third file.
        // Sizes and times both rise in the order a (100 B, 1000 s), c (200 B, 2000 s), b (300 B,
        // 3000 s), so choices 2 to 5 must each give a, c, b or its reverse, while 0 and 1 give
        // name order.
        int[][] orders = {{1, 'c', 'b', 'a'}, {4, 'b', 'c', 'a'}, {3, 'a', 'c', 'b'}, {2, 'b', 'c', 'a'}, {5, 'a', 'c', 'b'}, {0, 'a', 'b', 'c'}};
        for (int[] order : orders) {
            toolbarAction(R.id.item_more);
            chooseInDialog(order[0]);
            // The char codes are cast back to build the expected file names.
            assertEquals("sort " + order[0], Arrays.asList((char) order[1] + ".txt", (char) order[2] + ".txt", (char) order[3] + ".txt"), names());
        }

        SearchView searchView = search("b");
        assertEquals(Arrays.asList("b.txt"), names());
        // The query is cleared without submitting before the close button is pressed, so closing
        // the search brings back the full list.
        searchView.setQuery("", false);
        searchView.findViewById(R.id.search_close_btn).performClick();
        settle();
        assertEquals(3, names().size());
        // Closing the search must leave no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        write("Docs/d.txt", 10, 1000);
        // onRefresh rescans the storage, so d.txt, written after the screen opened, is counted.
        screen.onRefresh();
        settle();
        assertEquals(4, names().size());
    }

    @Test
    public void backDuringASearchListsTheShortcutAgain() throws IOException {
        write("Docs/alpha.pdf", 10, 1000);
        write("Docs/omega.pdf", 10, 1000);
        open(5);
        SearchView searchView = search("omega");
        assertEquals(Arrays.asList("omega.pdf"), names());
        // The first back only ends the search and restores the full list; the second leaves for
        // the home screen.
        activity.onBackPressed();
        settle();
        assertEquals(Arrays.asList("alpha.pdf", "omega.pdf"), names());
        assertTrue(searchView.isIconified());
        activity.onBackPressed();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof HomeFragment);
    }

    @Test
    public void selectsRenamesAndDeletesIntoTheRecycleBin() throws IOException {
        write("Docs/a.txt", 10, 1000);
        write("Docs/b.txt", 10, 1000);
        open(5);
        select("a.txt");
        // A long press starts selection, and the title then counts the selected items.
        assertEquals("1 " + activity.getString(R.string.selected), title());
        toolbarAction(R.id.item_more_actions);
        popup(R.id.item_rename);
        find(dialog().getWindow().getDecorView(), EditText.class).setText("z.txt");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new File(root, "Docs/z.txt").exists());
        // After the rename the list is sorted again (b before z), selection ends and the title
        // returns to the shortcut's name.
        assertEquals(Arrays.asList("b.txt", "z.txt"), names());
        assertEquals(activity.getString(R.string.shortcut_documents), title());

        select("b.txt");
        toolbarAction(R.id.item_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "Docs/b.txt").exists());
        assertEquals(Arrays.asList("z.txt"), names());
    }

    @Test
    public void recycleBinRestoresAndDeletesForGood() throws IOException {
        write("Docs/a.txt", 10, 1000);
        write("Docs/b.txt", 10, 1000);
        open(5);
        select("a.txt");
        // While a selection is active, a tap adds b.txt to it and does not open the file.
        tap("b.txt");
        toolbarAction(R.id.item_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        activity.onBackPressed();
        settle();

        // 8 takes the else branch of open() to the recycle bin, which must list both deleted
        // files.
        open(8);
        assertEquals(activity.getString(R.string.recycle_bin), title());
        assertEquals(Arrays.asList("a.txt", "b.txt"), names());
        tap("a.txt");
        // Tapping an item in the recycle bin must not add it to the recent list.
        assertTrue(RecentManager.getAll().isEmpty());
        row("a.txt", R.id.iv_more).performClick();
        // Restore puts the file back at its former path in Docs and removes it from the bin.
        popup(R.id.item_restore);
        assertTrue(new File(root, "Docs/a.txt").exists());
        assertEquals(Arrays.asList("b.txt"), names());

        select("b.txt");
        toolbarAction(R.id.item_delete);
        // Deleting inside the bin removes the file for good, so it appears in neither the bin nor
        // Docs.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(names().isEmpty());
        assertFalse(new File(root, "Docs/b.txt").exists());
    }

    @Test
    public void sharesOpensWithAndShowsDetails() throws IOException {
        write("Docs/a.txt", 10, 1000);
        open(5);
        select("a.txt");
        toolbarAction(R.id.item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing starts a chooser whose EXTRA_INTENT carries ACTION_SEND.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        toolbarAction(R.id.item_more_actions);
        popup(R.id.item_file_info);
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("a.txt"));

        row("a.txt", R.id.iv_more).performClick();
        // Open with also goes through a chooser, here wrapping an ACTION_VIEW intent.
        popup(R.id.item_open_with);
        Intent openWith = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ((Intent) openWith.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void copiesAndMovesIntoAStorageRootAskingToOverwrite() throws IOException {
        write("Docs/a.txt", 10, 1000);
        open(5);
        select("a.txt");
        toolbarAction(R.id.item_more_actions);
        popup(R.id.item_copy_to);
        // Entry 0 of the picker is the storage root; with no clash there the copy runs without
        // asking.
        chooseInDialog(0);
        assertTrue(new File(root, "a.txt").exists());
        assertTrue(new File(root, "Docs/a.txt").exists());

        row("a.txt", R.id.iv_more).performClick();
        popup(R.id.item_move_to);
        // The root now holds a.txt, so the move first asks to overwrite, and only the positive
        // answer replaces it and removes the source.
        chooseInDialog(0);
        assertTrue(dialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(new File(root, "Docs/a.txt").exists());
        // The documents list still holds one a.txt, the one now in the storage root.
        assertEquals(Arrays.asList("a.txt"), names());
    }

    @Test
    public void favouritesListsAddedItemsAndRemovesThem() throws IOException {
        write("Pictures/a.jpg", 10, 1000);
        open(0);
        select("a.jpg");
        toolbarAction(R.id.item_more_actions);
        // Favourites are added from the actions popup while a.jpg is selected.
        popup(R.id.item_add_to_favorite);
        activity.onBackPressed();
        settle();

        open(6);
        assertEquals(Arrays.asList("a.jpg"), names());
        row("a.jpg", R.id.iv_more).performClick();
        popup(R.id.item_remove_from_favorite);
        assertTrue(names().isEmpty());
        // The empty view is checked for presence before its visibility is read.
        assertNotNull(view(R.id.view_empty));
        assertEquals(View.VISIBLE, view(R.id.view_empty).getVisibility());
    }
}
