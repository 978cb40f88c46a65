/*
 * Shows a grid of wallpapers fetched page by page from one of three feeds chosen by the "pos"
 * argument, and falls back to the locally cached list when there is no network. getLatestData
 * starts each fetch, and its listener caches and appends the results. setAdapter then either
 * builds a new adapter or only refreshes the existing one, depending on loadingMore. The
 * endless-scroll listener, the filter dialog and the load callbacks share pageNumber, noMoreData
 * and loadingMore, and the filter dialog resets all three before reloading. Before the details
 * screen opens, the list is copied into the static Constant.arrayList.
 */
package com.jalvelio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalvelio.adapter.AdapterWallpaper;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.amoledwallpapers4k.SearchWallActivity;
import com.jalvelio.amoledwallpapers4k.WallPaperDetailsActivity;
import com.jalvelio.asyncTask.LoadWallpaper;
import com.jalvelio.interfaces.InterAdListener;
import com.jalvelio.interfaces.LatestWallListener;
import com.jalvelio.interfaces.RecyclerViewClickListener;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.DBHelper;
import com.jalvelio.utils.EndlessRecyclerViewScrollListener;
import com.jalvelio.utils.Methods;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class FragmentShuffle extends Fragment {

    /**
     * Selects the feed: 0 latest, 1 most viewed, 2 shuffle. It is read from the "pos" argument and
     * stays 0 when no arguments are given.
     */
    int sortMode;
    RecyclerView recyclerView;
    ArrayList<ItemWallpaper> wallpapers;
    AdapterWallpaper wallpaperAdapter;
    /**
     * True while a page requested by the endless-scroll listener is loading, so setAdapter only
     * notifies the existing adapter instead of rebuilding it.
     */
    Boolean loadingMore;
    /**
     * Set when a page comes back empty or the offline list is shown, and it stops further page
     * requests until the filter dialog clears it.
     */
    Boolean noMoreData = false;
    InterAdListener detailsListener;
    /**
     * userStatus picks the ad mode used on tap. wallType is sent as the type query value, and an
     * empty string stands for all types.
     */
    String userStatus, wallType;
    Methods methods;
    /**
     * Page number for the next request, starting at 1. It only advances after a non-empty page
     * arrives.
     */
    int pageNumber = 1;
    GridLayoutManager gridLayoutManager;
    CircularProgressBar progressBar;
    TextView emptyText;
    LoadWallpaper loadTask;
    AnimationAdapter animationAdapter;
    DBHelper dbHelper;
    FloatingActionButton scrollToTopButton;

    public FragmentShuffle() {
        loadingMore = false;
    }

    /**
     * Online, it sends one page request whose callbacks update the list. Offline, it replaces the
     * list with the cached rows and marks the data as complete.
     */
    private void getLatestData() {
        if (methods.isNetworkAvailable()) {
            loadTask = new LoadWallpaper(new LatestWallListener() {
                @Override
                public void onStart() {
                    // The cache is cleared only when a fresh latest-feed load starts with an empty
                    // list, so later pages do not wipe the rows saved by earlier ones.
                    if (wallpapers.size() == 0) {
                        if (sortMode == 0) {
                            dbHelper.removeAllWallpaper("latest");
                        }
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, ArrayList<ItemWallpaper> itemWallpapers) {
                    // Results that arrive after the fragment has lost its activity are dropped,
                    // because setAdapter and the views need that activity.
                    if (getActivity() != null) {
                        // An empty page ends the paging. The catch keeps a failing hideHeader
                        // call, such as one on an adapter not yet built when the very first page
                        // is empty, from stopping the empty-view update.
                        if (itemWallpapers.size() == 0) {
                            noMoreData = true;
                            try {
                                wallpaperAdapter.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setEmptyTextView();
                        } else {
                            // Every page is cached under "latest" whatever the sort mode, and that
                            // table is what the offline branch reads back.
                            for (int i = 0; i < itemWallpapers.size(); i++) {
                                dbHelper.addWallpaper(itemWallpapers.get(i), "latest");
                            }
                            pageNumber = pageNumber + 1;
                            wallpapers.addAll(itemWallpapers);
                            setAdapter();
                        }
                    }
                }
            });

            // With pageNumber 2 and wallType "Portrait", the request URL ends in
            // "2&type=Portrait". A sortMode outside 0 to 2 sends no request.
            if (sortMode == 0) {
                loadTask.execute(Constant.URL_LATEST + pageNumber+ "&type="+ wallType);
            } else if (sortMode == 1) {
                loadTask.execute(Constant.URL_MOST_VIEWED + pageNumber+ "&type="+ wallType);
            } else if (sortMode == 2) {
                loadTask.execute(Constant.URL_SHUFFLE + pageNumber+ "&type="+ wallType);
            }

        } else {
            // The cached rows are read unordered, by "views" or by "rate" to match the three
            // feeds, filtered by the current wallType.
            if (sortMode == 0) {
                wallpapers = dbHelper.getWallpapers("latest", "",wallType);
            } else if (sortMode == 1) {
                wallpapers = dbHelper.getWallpapers("latest", "views", wallType);
            } else if (sortMode == 2) {
                wallpapers = dbHelper.getWallpapers("latest", "rate",wallType);
            }
            loadingMore = false; // a new list object, so setAdapter builds a new adapter on it
            setAdapter();
            // With noMoreData set, the endless-scroll listener only hides the header instead of
            // trying the network again.
            noMoreData = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items the host already added, so only this fragment's search
        // menu shows. The filter entry is hidden.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem item_filter = menu.findItem(R.id.menu_filter);
        item_filter.setVisible(false);

        MenuItem item_search = menu.findItem(R.id.menu_search);
        // The search box collapses back into the toolbar icon when the action view is closed.
        item_search.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM|MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) item_search.getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Portrait is the starting filter before the user picks another in the filter dialog.
        wallType = "Portrait";

        if (getArguments() != null) {
            sortMode = getArguments().getInt("pos");
        }

        // The whole list is copied into the static list before the details screen starts, so pos
        // indexes the same order as the grid.
        detailsListener = new InterAdListener() {
            @Override
            public void onClick(int pos, String type) {
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", pos);
                Constant.arrayList.clear();
                Constant.arrayList.addAll(wallpapers);
                startActivity(intent);
            }
        };

        // A missing "status" preference counts as "free".
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE);
        userStatus = sharedPreferences.getString("status", "free");

        dbHelper = new DBHelper(getActivity());
        methods = new Methods(getActivity(), detailsListener);
        wallpapers = new ArrayList<>();

        scrollToTopButton = rootView.findViewById(R.id.fab);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        recyclerView = rootView.findViewById(R.id.rv_wall);

        recyclerView.setHasFixedSize(true);

        // Three columns by default. The filter dialog switches this to two for landscape.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
               // Positions the adapter reports as headers span every column, and each other item
               // takes one column.
               return (wallpaperAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1);
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Posting with zero delay runs the load after the scroll callback returns. Setting
                // loadingMore inside the runnable makes setAdapter take the append path.
                if (!noMoreData) {
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            getLatestData();
                        }
                    };
                    handler.postDelayed(runnable, 0);
                } else {
                    wallpaperAdapter.hideHeader();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The button appears once the first visible position is 7 or more, that is, after
                // the user scrolls past the first seven items.
                if (gridLayoutManager.findFirstVisibleItemPosition()>6)
                    scrollToTopButton.show();
                else
                    scrollToTopButton.hide();
            }
        });

        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // The button is pinned to the bottom-right corner and lifted above the bottom navigation
        // bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        int bottomNavHeight;
        try {
            // If the bar is missing or its height lookup throws, 60dp is used instead. On a screen
            // with density 3.0 that gives 180 px, so the bottom margin becomes 190 px.
            if (FragmentDashboard.bottomNavigationMenu != null) {
                bottomNavHeight = FragmentDashboard.bottomNavigationMenu.getHeight();
            } else {
                bottomNavHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            bottomNavHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            e.printStackTrace();
        }
        // These margins are raw pixels, not dp.
        params.bottomMargin = bottomNavHeight + 10;
        params.rightMargin = 40;
        params.leftMargin = 40;
        scrollToTopButton.setLayoutParams(params);

        // The first page loads as soon as the view is built. Its results arrive through the
        // LoadWallpaper callbacks.
        getLatestData();
        setHasOptionsMenu(true);

        return rootView;
    }

    /**
     * The submitted query is handed to SearchWallActivity through the static Constant.search_item
     * field.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            Constant.search_item = query;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // Returning false leaves text changes to the SearchView's default handling.
            return false;
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            openFilterDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openFilterDialog() {

        // The order All, Portrait, Landscape, Square matches the radio buttons. The localized text
        // of the chosen entry becomes wallType.
        final CharSequence[] items = {getString(R.string.all), getString(R.string.portrait),
                getString(R.string.landscape),getString(R.string.square)};

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_wall_chooser);

        ImageView icClose;
        RadioButton rbAll,rbPortrait,rbLandscape,rbSquare;

        AppCompatButton btSelect;

        icClose = dialog.findViewById(R.id.iv_rate_close);
        rbAll = dialog.findViewById(R.id.rb_all);
        rbPortrait = dialog.findViewById(R.id.rb_portrait);
        rbLandscape = dialog.findViewById(R.id.rb_landscape);
        rbSquare = dialog.findViewById(R.id.rb_square);
        btSelect = dialog.findViewById(R.id.button_select_type);

        // The radio button at the position returned for the current wallType is checked, so the
        // dialog opens on the active filter.
        if (methods.getWallTypePos(wallType)==0){
            rbAll.setChecked(true);
        }else if (methods.getWallTypePos(wallType)==1){
            rbPortrait.setChecked(true);
        }else if (methods.getWallTypePos(wallType)==2){
            rbLandscape.setChecked(true);
        }else if (methods.getWallTypePos(wallType)==3){
            rbSquare.setChecked(true);
        }


        icClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // "All" sets an empty type. Every other choice uses its localized label.
                if (rbAll.isChecked()){
                    wallType = "";
                }else if (rbPortrait.isChecked()){
                    wallType = items[1].toString();
                }else if (rbLandscape.isChecked()){
                    wallType = items[2].toString();
                }else if (rbSquare.isChecked()){
                    wallType = items[3].toString();
                }

                // The list is cleared and the adapter notified before reloading, so old items
                // disappear at once and the adapter uses the new type.
                wallpapers.clear();
                 if (wallpaperAdapter != null) {
                     wallpaperAdapter.notifyDataSetChanged();
                     wallpaperAdapter.setType(wallType);
                 }

                 // Landscape wallpapers get two wider columns. Every other type uses three.
                 if (wallType.equals(getString(R.string.landscape))) {
                     gridLayoutManager.setSpanCount(2);
                 } else {
                     gridLayoutManager.setSpanCount(3);
                 }
                // Resetting these makes getLatestData request page 1, show the progress bar on the
                // empty list, and build a new adapter in setAdapter.
                pageNumber = 1;
                noMoreData= false;
                loadingMore = false;
                getLatestData();
                dialog.dismiss();

            }
        });

        // The transparent window background lets the layout's own background show. The width is
        // set after show() so the dialog spans the screen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the progress bar and shows either the empty-state text or the grid, depending on
     * whether the list has items.
     */
    private void setEmptyTextView() {
        progressBar.setVisibility(View.INVISIBLE);
        if (wallpapers.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Called after each non-empty page and after the offline list is loaded.
     */
    public void setAdapter() {
        // When loadingMore is false (the first load, a filter reset or the offline list), a new
        // adapter and animation wrapper are built. Otherwise the existing adapter has only had
        // items appended.
        if (!loadingMore) {
            wallpaperAdapter = new AdapterWallpaper(getActivity(), wallType, wallpapers, new RecyclerViewClickListener() {
                @Override
                public void onClick(int pos) {
                    // Any status other than "free" or "purchased" makes a tap do nothing.
                    if (userStatus.equals("free")) {
                        methods.showInter(pos, "", "free");
                    } else if (userStatus.equals("purchased")) {
                        methods.showInter(pos, "", "paid");
                    }
                }
            });

            animationAdapter = new ScaleInAnimationAdapter(wallpaperAdapter);
            // Items animate only on their first appearance, scaling in over 500 ms with an
            // overshoot tension of 0.9.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);

            setEmptyTextView();

        } else {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

}
