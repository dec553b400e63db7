/*
 * Starts the app: sets up preferences, creates the shared BrowserFragment model and fills its
 * storages, then shows the home screen in a container built in code with the id view_container.
 * Later screens are added into that container, and onBackPressed picks the Back behaviour from the
 * one currently on top. Storage permission is asked for at launch, and the storages are read again
 * once the user has answered.
 */
package com.dallavan.filemanagerv2.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dallavan.filemanagerv2.choosepath.DetailFragment2;
import com.dallavan.filemanagerv2.choosepath.HomeFragment;
import com.dallavan.filemanagerv2.choosepath.StorageFragment;
import com.dallavan.filemanagerv2.utils.AppPreferences;
import com.fileManager.masterFileExplorer.esFileApp.R;

/**
 * The launcher: holds the shared model and the screens. The home screen fills view_container and
 * the other screens are added over it with the back stack.
 */
public class HomeActivity extends AppCompatActivity {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public BrowserFragment viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppPreferences is set up before the model is created, because the model reads its sort
        // and view settings from AppPreferences.getInstance().
        AppPreferences.init(this);
        viewModel = new BrowserFragment(this);
        viewModel.refreshData();
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.view_container);
        setContentView(container);
        // On recreation the fragment manager restores the screens itself, so adding HomeFragment
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.view_container, new HomeFragment()).commit();
        }
        if (!hasStoragePermission()) {
            // Request code 1; the answer arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    private boolean hasStoragePermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reloads the storages whether or not the permission was granted, since what can be listed
        // may have changed.
        viewModel.refreshData();
    }

    /**
     * Back does what the open screen's toolbar back does; at home it closes the open drawer
     * first.
     */
    @Override
    public void onBackPressed() {
        // findFragmentById returns the fragment most recently added to the container, which is the
        // screen now on top.
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.view_container);
        // An open destination chooser takes Back before the screen under it.
        if (viewModel.onBackInChooser()) {
            return;
        }
        if (screen instanceof StorageFragment || screen instanceof DetailFragment2) {
            viewModel.navigateBack();
        } else if (!(screen instanceof HomeFragment && ((HomeFragment) screen).closeDrawer())) {
            super.onBackPressed();
        }
    }
}
