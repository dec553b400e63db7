/*
 * Writes the sample files to the emulated storage, starts the app, prints the texts of the home
 * screen and of the internal storage listing, and saves a PNG of each screen under target in the
 * working directory. Native graphics mode makes drawing a view produce real pixels. The only check
 * is that b.txt appears in the listing.
 */
package com.dallavan.filemanagerv2.choosepath;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.dallavan.filemanagerv2.activities.HomeActivity;
import com.fileManager.masterFileExplorer.esFileApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The start of the app on its host here (Robolectric): HomeActivity with a folder of sample files
 * as the device's storage. Prints what the home screen and the storage listing show, and saves
 * each screen as a PNG in the build folder.
 * Run: mvn -q test -Dtest=HomeScreenExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenExample {

    @Test
    public void showsHomeAndStorage() throws IOException {
        StorageScreenTest.writeSamples(Environment.getExternalStorageDirectory());
        HomeActivity activity = StorageScreenTest.startApp();
        View home = activity.findViewById(R.id.view_container);
        print("Home screen", StorageScreenTest.texts(home), home, "home.png");

        View storage = home.findViewById(R.id.rv_storage);
        ((ViewGroup) storage).getChildAt(0).performClick();
        StorageScreenTest.settle();
        // After settle() the container holds the listing fragment, whose view is read in place of
        // the home screen.
        View listing = activity.getSupportFragmentManager().findFragmentById(R.id.view_container).requireView();
        List<String> texts = StorageScreenTest.texts(listing);
        print("Internal storage", texts, listing, "storage.png");
        assertTrue(texts.contains("b.txt"));
    }

    private static void endAnimations(View view) {
        // Animations are cleared on the view and, through the loop, on every descendant, so the
        // second draw shows the final state.
        view.clearAnimation();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            endAnimations(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void print(String title, List<String> texts, View view, String png) throws IOException {
        System.out.println("== " + title + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        // The bitmap takes the view's laid-out size; createBitmap throws when the width or height
        // is zero, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // the list's layout animation starts at the first draw, and a drawing outside a frame
        // never advances it: draw again with the animations ended
        view.draw(new Canvas(bitmap));
        endAnimations(view);
        view.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("user.dir"), "target/" + png);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  (saved " + file + ")");
    }
}
