/*
 * Runs the paging loop its subclasses share. onCreateView builds the grid and adapter over the
 * wallpapers list. loadPage then fetches pageUrl(pageNumber) with LoadWallpaper and appends the
 * result. The endless scroll listener asks for more near the end, while isLoading and noMoreData
 * stop overlapping or further requests. A tap copies the loaded list into Constant.arrayList
 * before starting the details screen, which pages through that shared list.
 */
package com.jalvelio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.adapter.AdapterWallpaper;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.amoledwallpapers4k.WallPaperDetailsActivity;
import com.jalvelio.asyncTask.LoadWallpaper;
import com.jalvelio.interfaces.LatestWallListener;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.EndlessRecyclerViewScrollListener;
import com.jalvelio.utils.Methods;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * A paged grid of wallpapers for FragmentWallByCat and FragmentWallByType: page N comes from
 * pageUrl(N), the next page loads when the grid is scrolled to its end, and a tap opens the
 * details screen on that very wallpaper. No ad slots, so grid positions index the list directly.
 */
abstract class FragmentWallList extends Fragment {

    /**
     * The loaded wallpapers in page order; the adapter and the tap hand-off both read this same
     * list.
     */
    ArrayList<ItemWallpaper> wallpapers = new ArrayList<>();
    AdapterWallpaper wallpaperAdapter;
    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    CircularProgressBar progressBar;
    TextView emptyText;
    Methods methods;
    /**
     * Empty unless a subclass sets it before onCreateView; it chooses the column count and is
     * passed to the adapter.
     */
    String wallType = "";
    /**
     * The next page to request; it advances only when a page returns items.
     */
    int pageNumber = 1;
    boolean noMoreData = false, isLoading = false;

    abstract String pageUrl(int page);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        methods = new Methods(getActivity(), (position, type) -> {
            Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
            intent.putExtra("pos", position);
            // The shared list is replaced, not appended to, so its positions match the grid
            // position passed as pos.
            Constant.arrayList.clear();
            Constant.arrayList.addAll(wallpapers);
            startActivity(intent);
        });

        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        recyclerView = rootView.findViewById(R.id.rv_wall);
        // Landscape wallpapers use two columns, everything else three, as in the filter dialogs.
        gridLayoutManager = new GridLayoutManager(getActivity(), wallType.equals(getString(R.string.landscape)) ? 2 : 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any view type at or above VIEW_AD spans the whole row; wallpaper cells take one
                // column.
                return wallpaperAdapter.getItemViewType(position) >= AdapterWallpaper.VIEW_AD ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        wallpaperAdapter = new AdapterWallpaper(getActivity(), wallType, wallpapers, position -> methods.showInter(position, "", "paid"));
        recyclerView.setAdapter(wallpaperAdapter);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Posted, so the adapter does not change inside the scroll callback.
                new Handler().post(() -> loadPage());
            }
        });

        loadPage();
        return rootView;
    }

    private void loadPage() {
        // Stops the scroll listener and the first call from overlapping, and stops all requests
        // once an empty page has ended the list.
        if (noMoreData || isLoading) {
            return;
        }
        isLoading = true;
        new LoadWallpaper(new LatestWallListener() {
            @Override
            public void onStart() {
                // Only the first load shows the full-screen spinner; later pages rely on the
                // adapter's footer.
                if (wallpapers.isEmpty()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String s, ArrayList<ItemWallpaper> arrayList) {
                // Cleared before the detach check, so a late result never leaves the flag set on a
                // fragment whose view is recreated later.
                isLoading = false;
                // The fragment may have been detached while the request ran; in that case its
                // views are not touched.
                if (getActivity() == null) {
                    return;
                }
                // An empty page ends the list and removes the loading footer.
                if (arrayList.isEmpty()) {
                    noMoreData = true;
                    wallpaperAdapter.hideHeader();
                } else {
                    wallpapers.addAll(arrayList);
                    pageNumber++;
                    wallpaperAdapter.notifyDataSetChanged();
                }
                progressBar.setVisibility(View.GONE);
                // With nothing loaded, for example when the first page came back empty, the empty
                // text replaces the grid.
                emptyText.setVisibility(wallpapers.isEmpty() ? View.VISIBLE : View.GONE);
                recyclerView.setVisibility(wallpapers.isEmpty() ? View.GONE : View.VISIBLE);
            }
        }).execute(pageUrl(pageNumber));
    }
}
