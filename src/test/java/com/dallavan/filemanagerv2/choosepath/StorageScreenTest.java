/*
 * End-to-end Robolectric tests of the home and storage screens that act on views as a user would,
 * then check the files on disk, toasts, started intents and listed names. setUp writes fixed
 * samples into primary storage and starts HomeActivity through startApp, which makes background
 * tasks run inline and grants storage permissions. Each interaction is followed by settle, so
 * posted and delayed work on the main looper has run before anything is asserted. The static
 * helpers writeSamples, startApp, settle, texts, find and dialog are shared with SdCardAccessTest.
 */
package com.dallavan.filemanagerv2.choosepath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.tasks.FileActionTask;
import com.dallavan.filemanagerv2.utils.records.FavoritesManager;
import com.dallavan.filemanagerv2.utils.records.RecentManager;
import com.fileManager.masterFileExplorer.esFileApp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * The storage screen, driven from the home screen as a user would, over a sample folder that is
 * the device's primary storage.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageScreenTest {
    /**
     * The primary storage folder holding the samples; tests check files there directly.
     */
    private File root;
    private HomeActivity activity;

    /**
     * Docs/notes.txt, a.txt (1 byte, oldest), c.log (3 bytes), b.txt (5 bytes, newest).
     */
    static File writeSamples(File root) throws IOException {
        // Times are milliseconds since the epoch: a.txt 1e9, c.log 2e9, b.txt 3e9, giving date
        // order a, c, b. Sizes 1, 3 and 5 bytes give the same a, c, b by size, while names give a,
        // b, c. notes.txt sits inside Docs, so it never shows in the root's file names.
        write(new File(root, "Docs/notes.txt"), 2, 1000000000L);
        write(new File(root, "a.txt"), 1, 1000000000L);
        write(new File(root, "c.log"), 3, 2000000000L);
        write(new File(root, "b.txt"), 5, 3000000000L);
        return root;
    }

    private static void write(File file, int size, long modified) throws IOException {
        // Creates missing parents, so nested paths like Docs/notes.txt work; the file then holds
        // size zero bytes.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Set after writing, because the write itself would update the modification time.
        file.setLastModified(modified);
    }

    static HomeActivity startApp() {
        // loads and tasks run at once, their results reach the screens as the main looper runs
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // rows (PREFERENCE_VIEW_MODE 0 = list), as the user can choose
        RuntimeEnvironment.getApplication().getSharedPreferences("file_manager_prefs", 0).edit()
                .putInt("PREFERENCE_VIEW_MODE", 0).commit();
        // setup() drives the activity to resumed; settle then lets its first load reach the
        // screen.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return activity;
    }

    public static void settle() {
        // Four 400 ms steps move the paused main looper's clock 1.6 s in all, running every task
        // due within that window, delayed posts included.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /**
     * The visible texts under view, in layout order.
     */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE adds nothing, and its whole subtree is skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // A view's own non-empty text is added before its children's, which gives pre-order layout
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * The first visible view under view that matches, in layout order.
     */
    static View find(View view, Predicate<View> match) {
        // Invisible subtrees are pruned, so a match under a hidden parent is never returned; null
        // means no visible match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        // Depth first: the first child whose subtree matches wins over later siblings.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View view, String text) {
        // The whole text must equal the given string; a substring does not match.
        return find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static <T extends View> T find(View view, Class<T> type) {
        // Class.cast passes null through, so a miss returns null rather than throwing.
        return type.cast(find(view, type::isInstance));
    }

    /**
     * Taps the clickable view holding text on the top screen.
     */
    private View tap(String text, boolean longPress) {
        View view = find(screenView(), text);
        // The text is the failure message when no visible view shows it.
        assertNotNull(text, view);
        // Climbs to the nearest clickable ancestor, the view whose listener takes the tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        if (longPress) {
            view.performLongClick();
        } else {
            view.performClick();
        }
        settle();
        return view;
    }

    private View screenView() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_container).requireView();
    }

    private StorageFragment openStorage() {
        tap("Internal storage", false);
        // After the tap, view_container must hold a StorageFragment, or the cast throws.
        StorageFragment screen = (StorageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.view_container);
        assertNotNull(screen);
        return screen;
    }

    private Toolbar toolbar() {
        return screenView().findViewById(R.id.toolbar);
    }

    private void menu(int itemId) {
        // Runs the item's action directly, as if it had been chosen from the toolbar menu.
        toolbar().getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /**
     * The names listed, folders left out.
     */
    private List<String> fileNames() {
        RecyclerView list = screenView().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        // Names come from the adapter's visible files rather than from drawn rows.
        for (FileItem item : ((FileListAdapter) list.getAdapter()).getVisibleFiles()) {
            if (!item.isDirectory()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    /**
     * Opens the row's more menu and picks itemId.
     */
    private void rowAction(String name, int itemId) {
        View row = find(screenView(), name);
        // Climbs from the name's text view to the row that holds the more button.
        while (row.findViewById(R.id.iv_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_more).performClick();
        // The popup opened by the more button is the latest one the shadow recorded.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        popup.getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    public static AlertDialog dialog() {
        // The most recent dialog shown, cast to the appcompat AlertDialog; any other dialog type
        // makes the cast throw.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(String text) {
        AlertDialog dialog = dialog();
        // The first EditText in the dialog is taken as its input field.
        EditText field = find(dialog.getWindow().getDecorView(), EditText.class);
        field.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Before
    public void setUp() throws IOException {
        // Samples go straight into primary storage, which the app lists as Internal storage.
        root = writeSamples(Environment.getExternalStorageDirectory());
        activity = startApp();
    }

    @Test
    public void homeShowsStoragesAndShortcuts() {
        List<String> home = texts(screenView());
        assertTrue(home.toString(), home.containsAll(Arrays.asList("Internal storage", "Images", "Documents", "Recent files")));
    }

    @Test
    public void drawerSendsFeedbackSharesAndOpensTheRecycleBin() {
        screenView().findViewById(R.id.view_feedback).performClick();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
        screenView().findViewById(R.id.view_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        // The shared intent is wrapped: the ACTION_SEND sits in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        screenView().findViewById(R.id.view_recycle_bin).performClick();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof DetailFragment2);
    }

    @Test
    public void clearingRecentsEmptiesTheHomeList() {
        // The recent is added through the manager, and refreshData makes the home list pick it up.
        RecentManager.add(new FileItem(new File(root, "a.txt"), false));
        activity.viewModel.refreshData();
        settle();
        assertTrue(texts(screenView()).contains("a.txt"));
        screenView().findViewById(R.id.iv_delete_recent).performClick();
        settle();
        assertFalse(texts(screenView()).contains("a.txt"));
    }

    @Test
    public void browsesIntoFolderAndBackOut() {
        openStorage();
        // The root's absolute path shows as a text as well, next to the listed names.
        assertTrue(texts(screenView()).containsAll(Arrays.asList("Docs", "a.txt", root.getAbsolutePath())));
        tap("Docs", false);
        assertEquals(Arrays.asList("notes.txt"), fileNames());
        // The Internal storage crumb inside buttons_path jumps from Docs back to the root.
        find(screenView().findViewById(R.id.buttons_path), "Internal storage").performClick();
        settle();
        assertTrue(fileNames().contains("a.txt"));
        tap("Docs", false);
        // Back in a subfolder returns to its parent; Back again at the root leaves for home.
        activity.onBackPressed();
        settle();
        assertTrue(fileNames().contains("a.txt"));
        activity.onBackPressed();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof HomeFragment);
    }

    @Test
    public void sortsByEachOrderOfTheDialog() {
        openStorage();
        // Expected file order for each row of the sort dialog, by position; folders are left out
        // by fileNames. Because size and date agree (a, c, b ascending), rows 2 and 4 and rows 3
        // and 5 expect the same order, and row 6 puts c.log ahead of the .txt files.
        String[][] orders = {{"a.txt", "b.txt", "c.log"}, {"c.log", "b.txt", "a.txt"}, {"b.txt", "c.log", "a.txt"},
                {"a.txt", "c.log", "b.txt"}, {"b.txt", "c.log", "a.txt"}, {"a.txt", "c.log", "b.txt"},
                {"c.log", "a.txt", "b.txt"}};
        for (int option = 0; option < orders.length; option++) {
            menu(R.id.item_more);
            ListView options = dialog().getListView();
            // Position and id are both the option index, as a tap on that row would pass.
            options.performItemClick(null, option, option);
            settle();
            assertEquals("option " + option, Arrays.asList(orders[option]), fileNames());
        }
        // sorting reloads the same folder: Back still leaves the storage
        activity.onBackPressed();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof HomeFragment);
    }

    @Test
    public void backOrCloseEndsASearchOnTheSameFolder() {
        openStorage();
        // The search item's action view is the SearchView; its search_button expands it.
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.item_search).getActionView();
        for (boolean byBack : new boolean[]{true, false}) {
            search.findViewById(R.id.search_button).performClick();
            // Submitting "note" at once keeps only notes.txt, found inside Docs.
            search.setQuery("note", true);
            settle();
            assertEquals(Arrays.asList("notes.txt"), fileNames());
            // The type button stays hidden while a search is showing.
            assertEquals(View.GONE, screenView().findViewById(R.id.btn_type).getVisibility());
            if (byBack) {
                activity.onBackPressed();
            } else {
                // the first tap clears the query, the second closes the search
                search.findViewById(R.id.search_close_btn).performClick();
                search.findViewById(R.id.search_close_btn).performClick();
            }
            settle();
            assertTrue(fileNames().containsAll(Arrays.asList("a.txt", "b.txt", "c.log")));
            assertEquals(View.VISIBLE, screenView().findViewById(R.id.btn_type).getVisibility());
            assertTrue(toolbar().getMenu().findItem(R.id.item_new_folder).isVisible());
            assertTrue(toolbar().getMenu().findItem(R.id.item_more).isVisible());
            assertTrue(search.isIconified());
        }
        activity.onBackPressed();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof HomeFragment);
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        // The drawer is found in the home fragment's view.
        DrawerLayout drawer = find(screenView(), DrawerLayout.class);
        // Opened without animation, so it is fully open before Back is pressed.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // the host draws no frames: the closing slide is stepped as each frame would
        for (int i = 0; i < 5; i++) {
            settle();
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back was taken by the drawer, so the activity keeps running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void longPressSelectsAndSelectAllCountsEverything() {
        openStorage();
        // A long press starts selection; after that a plain tap adds another file.
        tap("a.txt", true);
        assertEquals("1 selected", toolbar().getTitle().toString());
        tap("b.txt", false);
        assertEquals("2 selected", toolbar().getTitle().toString());
        menu(R.id.item_more_actions);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_select_all, 0);
        settle();
        // Select all is checked against the adapter's item count, so folder rows count too.
        int all = ((RecyclerView) screenView().findViewById(R.id.recycler_view)).getAdapter().getItemCount();
        assertEquals(all + " selected", toolbar().getTitle().toString());
    }

    @Test
    public void createsANewFolderAndRefusesAnExistingName() {
        openStorage();
        menu(R.id.item_new_folder);
        answer("Music");
        assertTrue(new File(root, "Music").isDirectory());
        assertTrue(texts(screenView()).contains("Music"));
        menu(R.id.item_new_folder);
        // Docs already exists among the samples, so this name is refused with a toast.
        answer("Docs");
        assertEquals("A folder with this name already exists.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renamesRefusingInvalidOrTakenNamesAndFavouritesFollow() {
        // a.txt is made a favourite first, so the rename can be shown to update its stored path.
        FavoritesManager.addAll(new ArrayList<>(Arrays.asList(new FileItem(new File(root, "a.txt"), false))));
        openStorage();
        for (String refused : new String[]{"b.txt", "x/y"}) {
            rowAction("a.txt", R.id.item_rename);
            answer(refused);
            assertEquals("Operation failed. Please use a different name.", ShadowToast.getTextOfLatestToast());
        }
        rowAction("a.txt", R.id.item_rename);
        answer("z.txt");
        assertTrue(new File(root, "z.txt").exists());
        assertFalse(new File(root, "a.txt").exists());
        assertEquals(new File(root, "z.txt").getAbsolutePath(), FavoritesManager.getAll().get(0).getPath());
        assertTrue(fileNames().contains("z.txt"));
    }

    @Test
    public void deletesToTheRecycleBinAndForGood() {
        openStorage();
        rowAction("a.txt", R.id.item_delete);
        // Confirmed with the checkbox left as shown, the file moves into the safe folder.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(root, "a.txt").exists());
        // The safe folder holds exactly one entry, the moved a.txt.
        assertTrue(new File(FileActionTask.getSafeFolderPath()).list().length == 1);
        rowAction("b.txt", R.id.item_delete);
        // Unticking the checkbox deletes for good: the safe folder's count stays at one.
        find(dialog().getWindow().getDecorView(), CheckBox.class).setChecked(false);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(root, "b.txt").exists());
        assertEquals(1, new File(FileActionTask.getSafeFolderPath()).list().length);
        assertEquals(Arrays.asList("c.log"), fileNames());
    }

    @Test
    public void addsSelectionToFavourites() {
        openStorage();
        // The long press selects b.txt alone before the favourites action.
        tap("b.txt", true);
        menu(R.id.item_more_actions);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_add_to_favorite, 0);
        settle();
        assertEquals(new File(root, "b.txt").getAbsolutePath(), FavoritesManager.getAll().get(0).getPath());
        assertEquals("Add to favorites successful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openingAFileRecordsItInRecentsShownAtHome() {
        openStorage();
        tap("b.txt", false);
        // Tapping a file starts an ACTION_VIEW intent rather than opening another screen.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Back after opening the file goes home, where b.txt now shows among the recents.
        activity.onBackPressed();
        settle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.view_container) instanceof HomeFragment);
        assertTrue(texts(screenView()).contains("b.txt"));
    }

    @Test
    public void openWithAndShareStartChoosers() {
        openStorage();
        rowAction("c.log", R.id.item_open_with);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_VIEW, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        rowAction("c.log", R.id.item_share);
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // No further intents: each action started exactly one.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detailsDialogShowsNameAndSize() {
        openStorage();
        rowAction("b.txt", R.id.item_detail);
        Dialog details = ShadowDialog.getLatestDialog();
        List<String> shown = texts(details.getWindow().getDecorView());
        // "Size: 5 B" matches the five bytes writeSamples put in b.txt.
        assertTrue(shown.toString(), shown.toString().contains("Name: b.txt") && shown.toString().contains("Size: 5 B"));
    }
}
