/*
 * Sets up the main layout and, on a first start only, puts the wallpaper list into main_holder.
 */
package com.qbkwallpaper.hd4kwallpaper;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import unnamed.WallpaperListFragment;

/**
 * The launcher activity: hosts the screens in main_holder and opens on the wallpaper grid.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores the list itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_holder, new WallpaperListFragment()).commit();
        }
    }
}
