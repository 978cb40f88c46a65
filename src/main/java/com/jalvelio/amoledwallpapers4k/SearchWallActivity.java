package com.jalvelio.amoledwallpapers4k;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.adapter.AdapterWallpaper;
import com.jalvelio.asyncTask.LoadWallpaper;
import com.jalvelio.interfaces.LatestWallListener;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.Methods;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Lists the wallpapers that match Constant.search_item, which the search boxes and the details
 * screen's tag chips set before starting this screen.
 */
public class SearchWallActivity extends AppCompatActivity {

    ArrayList<ItemWallpaper> wallpapers = new ArrayList<>();
    AdapterWallpaper wallpaperAdapter;
    GridLayoutManager gridLayoutManager;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_wall);

        Toolbar toolbar = findViewById(R.id.toolbar_search);
        toolbar.setTitle(Constant.search_item);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Methods methods = new Methods(this, (position, type) -> {
            Intent intent = new Intent(SearchWallActivity.this, WallPaperDetailsActivity.class);
            intent.putExtra("pos", position);
            Constant.arrayList.clear();
            Constant.arrayList.addAll(wallpapers);
            startActivity(intent);
        });

        CircularProgressBar progressBar = findViewById(R.id.pb_wall);
        TextView emptyText = findViewById(R.id.tv_empty_wall);
        RecyclerView recyclerView = findViewById(R.id.rv_wall);
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return wallpaperAdapter.getItemViewType(position) >= 1000 ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        wallpaperAdapter = new AdapterWallpaper(this, "", wallpapers, position -> methods.showInter(position, "", "paid"));
        recyclerView.setAdapter(wallpaperAdapter);

        String query;
        try {
            query = URLEncoder.encode(Constant.search_item, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = Constant.search_item;
        }
        new LoadWallpaper(new LatestWallListener() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd(String s, ArrayList<ItemWallpaper> arrayList) {
                if (isFinishing()) {
                    return;
                }
                wallpapers.addAll(arrayList);
                // One page only: the loading footer goes.
                wallpaperAdapter.hideHeader();
                wallpaperAdapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(wallpapers.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }).execute(Constant.URL_SEARCH + query + "&page=1");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
