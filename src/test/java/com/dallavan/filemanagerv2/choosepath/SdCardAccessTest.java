/*
 * Drives the storage screen onto a removable volume registered with the shadow StorageManager, and
 * checks what happens when a write there needs a document-tree grant. setUp builds a storage root
 * in Robolectric's temp directory and mounts the card volume over it. It then starts the app
 * through StorageScreenTest.startApp and taps the card's row, so every test begins on the card's
 * listing. A new folder or a delete on the card starts an ACTION_OPEN_DOCUMENT_TREE request.
 * answer feeds a result back through the shadow activity and runs the main looper, and the test
 * then checks preferences, persisted permissions, the card folder and the latest toast.
 */
package com.dallavan.filemanagerv2.choosepath;

import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.dialog;
import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.fileManager.masterFileExplorer.esFileApp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;

/**
 * Writing to a removable volume (a StorageVolume of the shadow StorageManager, mounted at
 * storage/1234-ABCD) from the storage screen: the grant request, its answers and the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class SdCardAccessTest {
    /**
     * Prefix of the tree URIs that answer hands back; tests append the tree id, and the stored
     * grant is compared with this prefix plus the card's root id.
     */
    private static final String TREE = "content://com.android.externalstorage.documents/tree/";
    /**
     * The card's folder on disk; tests check files under it directly rather than through the
     * screen.
     */
    private File card;
    private HomeActivity activity;

    @Before
    public void setUp() throws IOException {
        // A temp folder made the storage directory, so the volume's path below lives under it.
        File storage = RuntimeEnvironment.getTempDirectory().create("storage").toFile();
        ShadowEnvironment.setStorageDirectory(storage.toPath());
        // The folder name matches the id and fs uuid given to the volume builder, so the card path
        // ends in that id.
        card = new File(storage, "1234-ABCD");
        card.mkdirs();
        // An existing file gives the delete test a row to act on.
        new File(card, "old.txt").createNewFile();
        StorageManager manager = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        // Registered removable and MEDIA_MOUNTED with the label "SD card", which is the text setUp
        // looks for on the home screen below.
        shadowOf(manager).addStorageVolume(new StorageVolumeBuilder("1234-ABCD", card, "SD card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid("1234-ABCD").build());
        // The volume is added before the app starts, so the home screen that is searched next
        // already lists the card.
        activity = StorageScreenTest.startApp();
        View row = find(screenView(), "SD card");
        // find returns the label's text view; climbing parents until one is clickable reaches the
        // row that takes the tap.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Lets the card's listing load before each test begins.
        StorageScreenTest.settle();
    }

    /**
     * The view of whichever fragment fills view_container now, so it follows navigation from home
     * to the card screen.
     */
    private View screenView() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.view_container).requireView();
    }

    /**
     * New folder "Music" on the card; returns the request it starts. The clock is not moved on,
     * so an answer right after it counts as a quick one.
     */
    private ShadowActivity.IntentForResult newFolderOnCard() {
        // Confirms the screen shows the card's path, so the folder is requested on the card and
        // not on primary storage.
        assertTrue(StorageScreenTest.texts(screenView()).contains(card.getAbsolutePath()));
        pressNewFolder();
        AlertDialog dialog = dialog();
        // The name field is taken as the first EditText in the dialog's decor view.
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Music");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the request has been started before it is read back.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivityForResult consumes the recorded request; a second call would give
        // the next one or null.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(request);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        return request;
    }

    /**
     * Fires the toolbar's new-folder item through its menu without opening it, then idles the main
     * looper so the name dialog appears.
     */
    private void pressNewFolder() {
        ((Toolbar) screenView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.item_new_folder, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The fragment's request 93 reaches the activity under the result registry's own code;
     * receiveResult hands the answer back to the fragment as 93.
     */
    private void answer(ShadowActivity.IntentForResult request, int result, String tree) {
        // A null tree gives no data intent, as a cancelled picker returns; otherwise the URI
        // carries read and write grant flags as a real pick would.
        Intent data = tree == null ? null : new Intent().setData(Uri.parse(TREE + tree))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The shadow matches the answer to the pending request by its intent, so the request
        // returned earlier must be passed back.
        shadowOf(activity).receiveResult(request.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void matchingGrantIsPersistedAndTheFolderCreated() {
        ShadowActivity.IntentForResult request = newFolderOnCard();
        // Nothing is created before the grant arrives; creation waits on the answer.
        assertFalse(new File(card, "Music").exists());
        // the returned tree is cut after its first escape: the card's root
        answer(request, Activity.RESULT_OK, "1234-ABCD%3AMusic%2Fx");
        // The stored PREF_URI and the persisted permission both hold the root tree, not the path
        // picked.
        assertEquals(TREE + "1234-ABCD%3A", AppPreferences.getInstance().getString("PREF_URI", null));
        assertEquals(Uri.parse(TREE + "1234-ABCD%3A"),
                activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        assertTrue(new File(card, "Music").isDirectory());
        assertEquals("\"Music\" was created.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantForAnotherTreeIsRefused() {
        // A grant for a tree other than the card's leaves no persisted permission and no folder.
        answer(newFolderOnCard(), Activity.RESULT_OK, "primary%3A");
        assertEquals("Access was not granted.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getContentResolver().getPersistedUriPermissions().isEmpty());
        assertFalse(new File(card, "Music").exists());
    }

    @Test
    public void quickRefusalShowsTheGuideWhoseOkOpensThePicker() {
        // Cancelled with no data straight after the request, with the clock unmoved, so it counts
        // as a quick refusal and the guide is shown.
        answer(newFolderOnCard(), Activity.RESULT_CANCELED, null);
        AlertDialog guide = dialog();
        assertTrue(guide.isShowing());
        ViewPager pages = guide.findViewById(R.id.view_pager);
        // The guide holds three pages, and the card's path appears among their texts.
        assertEquals(3, pages.getAdapter().getCount());
        assertTrue(StorageScreenTest.texts(pages).toString().contains(card.getAbsolutePath()));
        // text_view_third works as the guide's OK: it dismisses the guide and starts a fresh tree
        // request.
        guide.findViewById(R.id.text_view_third).performClick();
        assertFalse(guide.isShowing());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        // the tree picker answered: the folder waiting for the grant is created
        answer(picker, Activity.RESULT_OK, "1234-ABCD%3A");
        assertTrue(new File(card, "Music").isDirectory());
    }

    /**
     * The cancelled dialog leaves the new-folder flag set; the delete's grant must still resume
     * the delete (it used to go to folder creation with no name).
     */
    @Test
    public void deleteOnCardAfterACancelledNewFolderResumesTheDelete() {
        // The name dialog is opened and then cancelled with its negative button, with no name
        // entered.
        pressNewFolder();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        View row = find(screenView(), "old.txt");
        // Climbs from the name's text view to the row that holds the more button.
        while (row.findViewById(R.id.iv_more) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.iv_more).performClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.item_delete, 0);
        StorageScreenTest.settle();
        // Confirms the delete; on the card this starts a tree request instead of deleting at once.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The root tree is granted at once; old.txt is gone only after this answer, which shows
        // the delete, not a folder creation, was resumed.
        answer(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_OK, "1234-ABCD%3A");
        StorageScreenTest.settle();
        assertFalse(new File(card, "old.txt").exists());
    }
}
