/*
 * Drives the photo preview from a real storage listing. setUp writes three jpg-named files and one
 * real GIF into Pictures, starts HomeActivity, opens the first storage and taps the Pictures
 * folder. Each test then calls open(), which taps a file, takes the intent HomeActivity started
 * for a result and builds PreviewPhotoActivity from it, so the preview gets exactly what the
 * listing sent. The fields are filled by setUp and open() and read by the helpers, so open() must
 * run before title(), shownPage() or any use of preview.
 */
package com.dallavan.filemanagerv2.activities;

import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.dialog;
import static com.dallavan.filemanagerv2.choosepath.StorageScreenTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dallavan.filemanagerv2.f.FileListAdapter;
import com.dallavan.filemanagerv2.models.FileItem;
import com.dallavan.filemanagerv2.utils.records.FavoritesManager;
import com.fileManager.masterFileExplorer.esFileApp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Photos tapped in the storage listing open in the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPhotoActivityTest {
    private File folder;
    private HomeActivity home;
    private Intent request;
    private PreviewPhotoActivity preview;

    @Before
    public void setUp() throws IOException {
        folder = new File(Environment.getExternalStorageDirectory(), "Pictures");
        // Async tasks run inline on the calling thread, so each folder load has finished when
        // settle() returns and the listings are complete when read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            write(name);
        }
        // An 8×6 GIF is encoded so that Glide gets a decodable image; the jpg files hold only zero
        // bytes.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "gif", new File(folder, "d.gif"));
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        RecyclerView storages = home.findViewById(R.id.rv_storage);
        // Position 0 of the storage list is opened, and its root must be the external storage
        // directory that holds Pictures for tap("Pictures") to find the folder.
        storages.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        tap("Pictures");
    }

    private void write(String name) throws IOException {
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            // 1234 bytes: the details test looks for "1.2" in the size text, which holds whether
            // the size is shown in units of 1000 (1.234) or 1024 (1.205).
            out.write(new byte[1234]);
        }
        // 1_000_000_000_000 ms after the epoch falls in September 2001, the year the details test
        // looks for in the date text.
        new File(folder, name).setLastModified(1_000_000_000_000L);
    }

    private RecyclerView listing() {
        return home.findViewById(R.id.recycler_view);
    }

    private ArrayList<String> names() {
        ArrayList<String> names = new ArrayList<>();
        for (FileItem item : ((FileListAdapter) listing().getAdapter()).getVisibleFiles()) {
            names.add(item.getName());
        }
        return names;
    }

    private void tap(String name) {
        // Positions come from the adapter's visible files, and a row only has a view holder once
        // it is laid out, so the list is scrolled to the position and settled before the holder is
        // fetched.
        int position = names().indexOf(name);
        listing().scrollToPosition(position);
        settle();
        listing().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.parent_file).performClick();
        settle();
    }

    /** Taps a photo in the listing and starts the preview it asks for. */
    private void open(String name) {
        tap(name);
        // The recorded start is taken off Robolectric's queue, so each open() reads the intent of
        // its own tap.
        request = shadowOf(home).getNextStartedActivityForResult().intent;
        preview = Robolectric.buildActivity(PreviewPhotoActivity.class, request).setup().get();
        settle();
    }

    private String title() {
        return ((Toolbar) preview.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private int shownPage() {
        RecyclerView pager = preview.findViewById(R.id.rv_images);
        // Gives the index of the page that is fully on screen, which is -1 while no page is fully
        // visible.
        return ((LinearLayoutManager) pager.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
    }

    @Test
    public void photoOpensAtTheTappedIndexAndSwipesToTheNext() {
        open("b.jpg");
        assertEquals(PreviewPhotoActivity.class.getName(), request.getComponent().getClassName());
        // Four pages: the pager holds all four images of the folder, the GIF included, in listing
        // order a, b, c, d, so b.jpg sits at index 1.
        assertEquals(4, ((RecyclerView) preview.findViewById(R.id.rv_images)).getAdapter().getItemCount());
        assertEquals("b.jpg", title());
        assertEquals(1, shownPage());
        RecyclerView pager = preview.findViewById(R.id.rv_images);
        // A scroll of exactly one pager width moves one page, from index 1 to index 2, and the
        // title follows the page.
        pager.scrollBy(pager.getWidth(), 0);
        settle();
        assertEquals(2, shownPage());
        assertEquals("c.jpg", title());
    }

    @Test
    public void deleteRemovesThePhotoAndTheListingReloads() {
        open("a.jpg");
        preview.findViewById(R.id.iv_delete).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(new File(folder, "a.jpg").exists());
        // After the first page is deleted, the photo that takes its place, b.jpg, is shown.
        assertEquals("b.jpg", title());
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The two activities are built separately, so the preview's result is handed to home by
        // hand; RESULT_OK is what makes the listing reload.
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, null);
        settle();
        assertFalse(names().contains("a.jpg"));
        assertTrue(names().contains("b.jpg"));
    }

    @Test
    public void detailsShowNamePathSizeAndDate() {
        open("c.jpg");
        preview.findViewById(R.id.iv_detail).performClick();
        settle();
        String path = new File(folder, "c.jpg").getAbsolutePath();
        assertEquals("c.jpg", ((TextView) preview.findViewById(R.id.tv_name)).getText().toString());
        // endsWith leaves room for any text placed before the path in the same view.
        assertTrue(((TextView) preview.findViewById(R.id.tv_path)).getText().toString().endsWith(path));
        assertTrue(((TextView) preview.findViewById(R.id.tv_size)).getText().toString().contains("1.2"));
        assertTrue(((TextView) preview.findViewById(R.id.tv_date_modified)).getText().toString().contains("2001"));
    }

    @Test
    public void favouriteFromThePreviewIsListedInFavourites() {
        open("b.jpg");
        preview.findViewById(R.id.iv_add_to_favorite).performClick();
        // The favourite added from the preview is expected as the first entry, stored under its
        // absolute path.
        assertEquals(new File(folder, "b.jpg").getAbsolutePath(), FavoritesManager.getAll().get(0).getPath());
    }

    @Test
    public void gifOpensItsOwnScreenShowingTheGifAndShares() throws InterruptedException {
        open("d.gif");
        ImageView gif = preview.findViewById(R.id.iv_gif);
        // Glide decodes on its own threads
        for (int i = 0; i < 200 && gif.getDrawable() == null; i++) {
            Thread.sleep(25);
            settle();
        }
        assertNotNull(gif.getDrawable());
        // A GIF gets a screen without the image pager, so rv_images is not in its layout.
        assertNull(preview.findViewById(R.id.rv_images));
        assertEquals("d.gif", title());
        preview.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        // Sharing starts a chooser whose EXTRA_INTENT carries the ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
