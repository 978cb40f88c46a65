/*
 * Hosts FragmentWallBySearch under a toolbar titled with the current search term, with an up
 * button that acts like back.
 */
package com.jalvelio.amoledwallpapers4k;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.jalvelio.fragments.FragmentWallBySearch;
import com.jalvelio.utils.Constant;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * Lists the wallpapers that match Constant.search_item, which the search boxes and the details
 * screen's tag chips set before starting this screen.
 */
public class SearchWallActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // ViewPump wraps the base context so its inflation interceptors apply to this screen's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wall);

        Toolbar toolbar = findViewById(R.id.toolbar_search);
        // Constant.search_item must already hold the term when this screen starts. The title is
        // set on the toolbar before it becomes the action bar.
        toolbar.setTitle(Constant.search_item);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment, so adding only
        // without saved state avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_search, new FragmentWallBySearch()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up is routed to back, so it returns to whichever screen started the search.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
