/*
 * Shows a grid of wallpapers for one sort order: newest, most viewed or most rated. The sort order
 * is chosen by the "pos" argument. Pages come from the server when the network is up and are
 * cached in the local database under "latest"; with no network the cached rows are read back
 * instead. Each new page is appended to two lists: one the adapter draws, where free users also
 * get null ad markers, and one that holds only the wallpapers and is passed to the details screen.
 * Scrolling to the end, pull-to-refresh and the type filter all reset or advance the same page
 * counter and flags, then call the loaders again.
 */
package com.jalvelio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;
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

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the slider and page-change listeners, but only slider clicks do any work.
 */
public class FragmentLatest extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    /**
     * Number of wallpapers between two ad markers, read from Constant.admobNativeShow. It is used
     * as a modulus, so for free users it must not be zero.
     */
    private int nativeAdPos = 0;
    DBHelper dbHelper;
    Methods wallUtils;
    RecyclerView recyclerView;
    /**
     * Next page to request. It starts at 1 and only goes up after a page comes back non-empty.
     */
    int pageNumber = 1;
    /**
     * When true, reaching the end of the list requests nothing more. It is set by an empty page
     * and by every offline load.
     */
    Boolean noMoreData;
    /**
     * Tells setAdapter whether to build a new adapter (false) or only notify the current one
     * (true). This only works while the current adapter still holds the same displayedWallpapers
     * object.
     */
    Boolean isLoadingMore;
    AdapterWallpaper wallpaperAdapter;
    /**
     * The adapter's list: wallpapers plus null ad markers.
     */
    ArrayList<ItemWallpaper> displayedWallpapers;
    /**
     * Wallpapers only, with no markers. Used to map a clicked position and to fill the list for
     * the details screen.
     */
    ArrayList<ItemWallpaper> loadedWallpapers;
    CircularProgressBar progressBar;
    TextView emptyTextView;
    LoadWallpaper loadTask;
    GridLayoutManager gridLayoutManager;
    InterAdListener interAdListener;
    AnimationAdapter animationAdapter;
    /**
     * 0 = latest, 1 = most viewed, 2 = most rated. Any other value starts no request.
     */
    int sortMode;
    /**
     * An empty string means all types.
     */
    String wallType;
    FloatingActionButton fab;
    private SliderLayout sliderLayout;
    String userStatus;
    String sliderUrl;
    SwipeRefreshLayout swipeRefresh;

    public FragmentLatest() {
        // A Fragment must keep a public no-argument constructor, because the system recreates it
        // that way. Both flags start false.
        this.isLoadingMore = false;
        this.noMoreData = isLoadingMore;
    }

    /**
     * The sort mode travels as the "pos" argument so that it survives recreation; onCreateView
     * reads it back into sortMode.
     */
    static FragmentLatest newInstance(int i) {
        FragmentLatest fragment = new FragmentLatest();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", i);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Volley sends a GET for the slider data. A successful reply goes to showJSON, which stores
     * the links.
     */
    private void getData() {
        final StringRequest stringRequest = new StringRequest("http://api.example/AmoledWallpapers/get_slider.php",
                response -> showJSON(response),
                error -> {
                    try {
                        // Toast.makeText throws a NullPointerException when the fragment has no
                        // activity; it is caught here so a late error does not crash.
                        Toast.makeText(getActivity(), "Something Went Wrong! Please check your internet connection", Toast.LENGTH_LONG).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                });

        Volley.newRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * With a network, one page loads asynchronously and is appended to the lists. Without one, the
     * whole cached list is shown in one go and loading more is switched off.
     */
    private void getLatestData() {
        if (wallUtils.isNetworkAvailable()) {
            loadTask = new LoadWallpaper(new LatestWallListener() {
                @Override
                public void onEnd(String str, ArrayList<ItemWallpaper> arrayList) {
                    // The callback can arrive after the fragment has left its activity; in that
                    // case the result is dropped.
                    if (getActivity() != null) {
                        // An empty page means the end was reached, so load-more is turned off.
                        if (arrayList.size() == 0) {
                            noMoreData = true;
                            try {
                                wallpaperAdapter.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setEmptyTextView();
                        } else {
                            // Wallpapers go into loadedWallpapers with no markers, so that
                            // getRealPos can map adapter positions back to them.
                            loadedWallpapers.addAll(arrayList);

                            for (int i = 0; i < arrayList.size(); i++) {
                                dbHelper.addWallpaper(arrayList.get(i), "latest");
                                displayedWallpapers.add(arrayList.get(i));
                                // for free users a null entry marks a native ad slot after every nativeAdPos wallpapers
                                if (userStatus.equals("free")) {
                                    // Counts the wallpapers added since the last marker. For
                                    // example, with nativeAdPos 4: after four wallpapers the size
                                    // is 4 and lastIndexOf is -1, so 4 % 4 == 0 and a null goes at
                                    // index 4; after four more the size is 9, and 9 - 5 = 4 adds
                                    // the next one. The count carries on across pages.
                                    int lastIndexOf = displayedWallpapers.lastIndexOf(null);
                                    if ((displayedWallpapers.size() - (lastIndexOf + 1)) % nativeAdPos == 0) {
                                        displayedWallpapers.add(null);
                                    }
                                }
                            }

                            // Advance only after a non-empty page, so a failed or empty page is
                            // never skipped.
                            pageNumber++;
                            setAdapter();
                        }
                    }
                }

                @Override
                public void onStart() {
                    // The cache is cleared only when a first page of the latest sort starts, so
                    // cached newest items are replaced rather than duplicated. Later pages keep
                    // adding to it.
                    if (displayedWallpapers.size() == 0) {
                        if (sortMode == 0) {
                            dbHelper.removeAllWallpaper("latest");
                        }
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
            });

            if (sortMode == 0) {
                // The page number goes straight after the constant, then the type. For example,
                // page 2 of "Portrait" gives URL_LATEST + "2&type=Portrait".
                loadTask.execute(Constant.URL_LATEST + pageNumber + "&type=" + wallType);
            } else if (sortMode == 1) {
                loadTask.execute(Constant.URL_MOST_VIEWED + pageNumber + "&type=" + wallType);
            } else if (sortMode == 2) {
                loadTask.execute(Constant.URL_MOST_RATED + pageNumber + "&type=" + wallType);
            }
        } else {
            if (sortMode == 0) {
                // Offline mode reads the cached "latest" rows, ordered by the given column (none,
                // views or rate) and filtered by type.
                displayedWallpapers = dbHelper.getWallpapers("latest", "", wallType);
            } else if (sortMode == 1) {
                displayedWallpapers = dbHelper.getWallpapers("latest", "views", wallType);
            } else if (sortMode == 2) {
                displayedWallpapers = dbHelper.getWallpapers("latest", "rate", wallType);
            }
            loadedWallpapers = new ArrayList<>(displayedWallpapers);
            isLoadingMore = false; // a new list object, so setAdapter builds a new adapter on it
            setAdapter();
            noMoreData = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Same as getLatestData, except that onStart does not show the center progress bar and the
     * offline branch does not hide it. The swipe spinner covers the refresh instead.
     */
    private void getLatestDataRefresh() {
        if (wallUtils.isNetworkAvailable()) {
            loadTask = new LoadWallpaper(new LatestWallListener() {
                @Override
                public void onEnd(String str, ArrayList<ItemWallpaper> arrayList) {
                    if (getActivity() != null) {
                        if (arrayList.size() == 0) {
                            noMoreData = true;
                            try {
                                wallpaperAdapter.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setEmptyTextView();
                        } else {
                            loadedWallpapers.addAll(arrayList);

                            for (int i = 0; i < arrayList.size(); i++) {
                                dbHelper.addWallpaper(arrayList.get(i), "latest");
                                displayedWallpapers.add(arrayList.get(i));
                                if (userStatus.equals("free")) {
                                    int lastIndexOf = displayedWallpapers.lastIndexOf(null);
                                    if ((displayedWallpapers.size() - (lastIndexOf + 1)) % nativeAdPos == 0) {
                                        displayedWallpapers.add(null);
                                    }
                                }
                            }

                            pageNumber++;
                            setAdapter();
                        }
                    }
                }

                @Override
                public void onStart() {
                    if (displayedWallpapers.size() == 0) {
                        if (sortMode == 0) {
                            dbHelper.removeAllWallpaper("latest");
                        }
                    }
                }
            });

            if (sortMode == 0) {
                loadTask.execute(Constant.URL_LATEST + pageNumber + "&type=" + wallType);
            } else if (sortMode == 1) {
                loadTask.execute(Constant.URL_MOST_VIEWED + pageNumber + "&type=" + wallType);
            } else if (sortMode == 2) {
                loadTask.execute(Constant.URL_MOST_RATED + pageNumber + "&type=" + wallType);
            }
        } else {
            if (sortMode == 0) {
                displayedWallpapers = dbHelper.getWallpapers("latest", "", wallType);
            } else if (sortMode == 1) {
                displayedWallpapers = dbHelper.getWallpapers("latest", "views", wallType);
            } else if (sortMode == 2) {
                displayedWallpapers = dbHelper.getWallpapers("latest", "rate", wallType);
            }
            loadedWallpapers = new ArrayList<>(displayedWallpapers);
            isLoadingMore = false; // a new list object, so setAdapter builds a new adapter on it
            setAdapter();
            noMoreData = true;
        }
    }

    /**
     * Submitting a search stores the query in the static Constant.search_item, then opens
     * SearchWallActivity. Returning true marks the submit as handled; text changes are left to the
     * default handling.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String newText) {
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String search_item) {
            Constant.search_item = search_item;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears items put there by the host first, so the menu is only this fragment's search
        // menu.
        menu.clear();
        menuInflater.inflate(R.menu.menu_search, menu);
        // The filter item is hidden in this menu.
        menu.findItem(R.id.menu_filter).setVisible(false);
        // COLLAPSE_ACTION_VIEW lets the search item expand into its SearchView and collapse again.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            openFilterDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order of setup matters: lists, the helper and the layout manager must exist before
        // the first getLatestData call near the end.
        View view = inflater.inflate(R.layout.fragment_latest, container, false);

        swipeRefresh = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        nativeAdPos = Constant.admobNativeShow;
        wallType = "Portrait";

        if (getArguments() != null) {
            sortMode = getArguments().getInt("pos");
        }

        // Turns the clicked adapter position into an index in loadedWallpapers. It then fills the
        // shared static Constant.arrayList before starting the details screen, which gets only
        // that index.
        interAdListener = (position, type) -> {
            int realPosition = wallpaperAdapter.getRealPos(position, loadedWallpapers);
            Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
            intent.putExtra("pos", realPosition);
            Constant.arrayList.clear();
            Constant.arrayList.addAll(loadedWallpapers);
            startActivity(intent);
        };

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner appears at once; refreshData hides it after its delay and then
                // reloads.
                showRefresh(true);
                refreshData();
            }
        });

        // A user with no stored status is treated as free, which turns on ad slots.
        SharedPreferences sp = getActivity().getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE);
        userStatus = sp.getString("status", "free");

        dbHelper = new DBHelper(getActivity());
        // Methods is given interAdListener here, the same listener that opens the details screen.
        wallUtils = new Methods(getActivity(), interAdListener);
        displayedWallpapers = new ArrayList<>();
        loadedWallpapers = new ArrayList<>();

        fab = view.findViewById(R.id.fab);
        progressBar = view.findViewById(R.id.pb_wall);
        emptyTextView = view.findViewById(R.id.tv_empty_wall);

        recyclerView = view.findViewById(R.id.rv_wall);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Rows whose view type is VIEW_AD or higher fill the whole row; wallpapers take one
        // column. This needs wallpaperAdapter to exist, so it only runs once an adapter is set.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return wallpaperAdapter.getItemViewType(position) >= AdapterWallpaper.VIEW_AD ? gridLayoutManager.getSpanCount(): 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);

        // Posting with a zero delay runs the load on a later pass of the main looper, not inside
        // the scroll callback. Setting isLoadingMore first makes setAdapter only notify the
        // current adapter.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingMore = true;
                            getLatestData();
                        }
                    }, 0);
                } else {
                    wallpaperAdapter.hideHeader();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible item is at position 7 or
                // later.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Pins the button to the bottom right corner of the parent layout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        // keep the button above the dashboard's bottom navigation
        int navHeight;
        try {
            if (FragmentDashboard.bottomNavigationMenu != null) {
                // getHeight returns 0 if the view has not been laid out yet.
                navHeight = FragmentDashboard.bottomNavigationMenu.getHeight();
            } else {
                // 60 dp in pixels, for example 180 px on a screen with density 3.0.
                navHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            navHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            e.printStackTrace();
        }

        // Margins are in raw pixels: 40 px at the sides, and 10 px above the navigation height at
        // the bottom.
        navHeight = navHeight + 10;
        lp.setMargins(40, 0, 40, navHeight);
        fab.setLayoutParams(lp);

        getLatestData();

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Expects a JSON object with a "result" array. Only the first entry's "url" is kept. A missing
     * key or an empty array ends in the caught JSONException and leaves sliderUrl unchanged.
     */
    private void showJSON(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            JSONObject jo = jsonArray.getJSONObject(0);

            sliderUrl = jo.getString("url");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner at once; hides it after 200 ms.
     */
    private void showRefresh(final boolean show) {
        if (show) {
            swipeRefresh.setRefreshing(true);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeRefresh.setRefreshing(false);
                }
            }, 200);
        }
    }

    /**
     * Clears both lists in place. The adapter still holds displayedWallpapers, so notifying it
     * shows an empty grid at once. The try covers the case where no adapter has been built yet.
     * After one second the spinner is hidden and page 1 is fetched.
     */
    private void refreshData() {
        pageNumber = 1;
        noMoreData = false;
        displayedWallpapers.clear();
        loadedWallpapers.clear();
        try {
            wallpaperAdapter.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showRefresh(false);
                getLatestDataRefresh();
            }
        }, 1000);
    }

    /**
     * Reloads the cached rows for the current sort order and type after a one-second delay. It
     * assigns a new list object to displayedWallpapers, then goes through setAdapter.
     */
    private void setDataOffline() {
        displayedWallpapers.clear();
        wallpaperAdapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                showRefresh(false);

                if (sortMode == 0) {
                    displayedWallpapers = dbHelper.getWallpapers("latest", "", wallType);
                } else if (sortMode == 1) {
                    displayedWallpapers = dbHelper.getWallpapers("latest", "views", wallType);
                } else if (sortMode == 2) {
                    displayedWallpapers = dbHelper.getWallpapers("latest", "rate", wallType);
                }
                setAdapter();
                noMoreData = true;
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, 1000);
    }

    private void openFilterDialog() {
        // The type names come from string resources. The chosen one is what is later sent to the
        // server and stored in wallType.
        CharSequence[] wallTypes = {getString(R.string.all), getString(R.string.portrait), getString(R.string.landscape), getString(R.string.square)};

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_wall_chooser);

        ImageView iv_close = dialog.findViewById(R.id.iv_rate_close);

        final RadioButton rb_all = dialog.findViewById(R.id.rb_all);
        final RadioButton rb_portrait = dialog.findViewById(R.id.rb_portrait);
        final RadioButton rb_landscape = dialog.findViewById(R.id.rb_landscape);
        final RadioButton rb_square = dialog.findViewById(R.id.rb_square);
        Button button_select_type = dialog.findViewById(R.id.button_select_type);

        // Checks the radio button that matches the current type, by the position getWallTypePos
        // returns for it.
        if (wallUtils.getWallTypePos(wallType) == 0) {
            rb_all.setChecked(true);
        } else if (wallUtils.getWallTypePos(wallType) == 1) {
            rb_portrait.setChecked(true);
        } else if (wallUtils.getWallTypePos(wallType) == 2) {
            rb_landscape.setChecked(true);
        } else if (wallUtils.getWallTypePos(wallType) == 3) {
            rb_square.setChecked(true);
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        button_select_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (rb_all.isChecked()) {
                    // "All" is sent as an empty type.
                    wallType = "";
                } else if (rb_portrait.isChecked()) {
                    wallType = wallTypes[1].toString();
                } else if (rb_landscape.isChecked()) {
                    wallType = wallTypes[2].toString();
                } else if (rb_square.isChecked()) {
                    wallType = wallTypes[3].toString();
                }

                // Empties the grid at once, before the new type loads, and gives the adapter the
                // new type.
                displayedWallpapers.clear();
                if (wallpaperAdapter != null) {
                    wallpaperAdapter.notifyDataSetChanged();
                    wallpaperAdapter.setType(wallType);
                }

                // Landscape items use two columns; every other type uses three.
                if (wallType.equals(getString(R.string.landscape))) {
                    gridLayoutManager.setSpanCount(2);
                } else {
                    gridLayoutManager.setSpanCount(3);
                }

                pageNumber = 1;
                // Chained assignment: both flags become false, so the next setAdapter builds a new
                // adapter and load-more works again.
                noMoreData = isLoadingMore = false;
                getLatestData();

                dialog.dismiss();
            }
        });

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        dialog.show();
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * When isLoadingMore is false, builds a new adapter on displayedWallpapers and wraps it in a
     * scale-in animation. When it is true, only notifies the existing adapter.
     */
    public void setAdapter() {
        if (!isLoadingMore) {
            wallpaperAdapter = new AdapterWallpaper(getActivity(), wallType, displayedWallpapers,
                    new RecyclerViewClickListener() {
                        @Override
                        public void onClick(int position) {
                            // Clicks only do something for the "free" and "purchased" statuses.
                            // Any other status does nothing.
                            if (userStatus.equals("free") || userStatus.equals("purchased")) {
                                wallUtils.showInter(position, "", "paid");
                            }
                        }
                    });
            animationAdapter = new ScaleInAnimationAdapter(wallpaperAdapter);
            // firstOnly animates each item only the first time it appears. The overshoot tension
            // of 0.9 makes items grow slightly past full size, then settle.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);
            setEmptyTextView();
        } else {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Always hides the center progress bar. An empty list shows the empty text in place of the
     * grid; null ad markers count as entries.
     */
    private void setEmptyTextView() {
        progressBar.setVisibility(View.INVISIBLE);
        if (displayedWallpapers.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // The adapter's native ads are released before the fragment is destroyed.
        if (wallpaperAdapter != null) {
            wallpaperAdapter.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * Deletes depth first. File.delete only removes a directory once it is empty, so the children
     * must go before their parent.
     */
    public void deleteDirectoryTree(File dir) {
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            for (File f : children) {
                deleteDirectoryTree(f);
            }
        }
        dir.delete();
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // sliderUrl holds up to four comma-separated links, one per slider page. All four start as
        // empty strings, so a missing, empty or "null" value opens nothing.
        String sliderUrl1 = "", sliderUrl2 = "", sliderUrl3 = "", sliderUrl4 = "";
        try {
            // If sliderUrl is null, split throws here, and the catch leaves all four links empty.
            String arr[] = sliderUrl.split(",");

            if (sliderUrl.equals("") || sliderUrl.equals("null")) {

            } else {
                // The non-empty case reads four entries by index, so it expects at least four
                // comma-separated parts.
                sliderUrl1 = arr[0];
                sliderUrl2 = arr[1];
                sliderUrl3 = arr[2];
                sliderUrl4 = arr[3];
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        Intent browserIntent;

        // Opens the link for the current slider page in a browser. For example, with "a,b,c,d" on
        // page 2 it opens "c". An entry that is "" or "null", or a page past 3, opens nothing.
        switch (sliderLayout.getCurrentPosition()) {
            case 0:
                if (sliderUrl1.equals("") || sliderUrl1.equals("null")) {

                } else {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sliderUrl1));
                    startActivity(browserIntent);
                }
                break;
            case 1:
                if (sliderUrl2.equals("") || sliderUrl2.equals("null")) {

                } else {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sliderUrl2));
                    startActivity(browserIntent);
                }
                break;
            case 2:
                if (sliderUrl3.equals("") || sliderUrl3.equals("null")) {

                } else {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sliderUrl3));
                    startActivity(browserIntent);
                }
                break;
            case 3:
                if (sliderUrl4.equals("") || sliderUrl4.equals("null")) {

                } else {
                    browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sliderUrl4));
                    startActivity(browserIntent);
                }
                break;
        }
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener; slider page changes are not tracked here.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
