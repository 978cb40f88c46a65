/*
 * Shows a paged grid of wallpapers fetched from one of three remote lists chosen by sortType, and
 * falls back to rows cached in DBHelper under "latest" when there is no network. Each fetched page
 * is cached and appended to allWallpapers and to wallpapers; for free users, null entries are also
 * added to wallpapers to mark native ad slots. pageNumber then advances. setAdapter either builds
 * a fresh adapter or notifies the current one depending on isLoadingMore, so every caller sets
 * that flag before fetching. Scroll-to-end, swipe-to-refresh and the type filter dialog all reset
 * or advance the paging state and call back into the fetch methods. Taps go through Methods and
 * open the details screen with the list copied into Constant.arrayList.
 */
package com.jalvelio.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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

public class FragmentPopular extends Fragment {

    DBHelper dbHelper;
    Methods methods;

    RecyclerView recyclerView;
    AdapterWallpaper adapterWallpaper;
    /**
     * wallpapers is the list the adapter displays, including null entries that mark ad slots for
     * free users; allWallpapers holds only real items, in the same order, and feeds the details
     * screen.
     */
    ArrayList<ItemWallpaper> wallpapers, allWallpapers;
    CircularProgressBar progressBar;
    TextView emptyTextView;
    LoadWallpaper loadWallpaperTask;
    GridLayoutManager gridLayoutManager;
    InterAdListener interAdListener;
    AnimationAdapter animationAdapter;
    String wallType;
    FloatingActionButton fab;
    String userStatus;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * sortType picks the URL and the cache sort: 0, 1 or 2. It starts at 1 and nothing in this
     * class changes it. pageNumber is 1-based and advances only after a non-empty page.
     */
    int sortType = 1, pageNumber = 1;
    /**
     * endReached blocks further scroll loads; isLoadingMore tells setAdapter to notify the
     * existing adapter instead of building a new one.
     */
    Boolean endReached = false, isLoadingMore = false;
    /**
     * Number of real items between ad slots, copied from Constant.admobNativeShow in onCreateView.
     */
    private int nativeAdPos = 0;


    /**
     * Online, requests the page for the current sortType, pageNumber and wallType; results arrive
     * later in onEnd. Offline, it replaces wallpapers with every cached row and marks the end. A
     * sortType outside 0–2 builds the task but never executes it.
     */
    private void getLatestData() {
        if (methods.isNetworkAvailable()) {

            loadWallpaperTask = new LoadWallpaper(new LatestWallListener() {
                @Override
                public void onStart() {
                    // Only a first page, with an empty list, shows the spinner; later pages append
                    // quietly. The cache is wiped only for sortType 0, so other sorts add onto
                    // rows already stored.
                    if (wallpapers.size() == 0) {
                        if (sortType == 0) {
                            dbHelper.removeAllWallpaper("latest");
                        }

                        progressBar.setVisibility(View.VISIBLE);
                    }
                }


                @Override
                public void onEnd(String success, ArrayList<ItemWallpaper> arrayList) {
                    // The callback can arrive after the fragment has left its activity, and this
                    // check then skips all view work.
                    if (getActivity() != null) {
                        // An empty page means there is nothing more, and endReached stops the
                        // scroll listener from asking again. adapterWallpaper is still null if the
                        // very first page is empty, which the catch absorbs.
                        if (arrayList.size() == 0) {
                            endReached = true;
                            try {
                                adapterWallpaper.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setEmptyTextView();
                        } else {
                            // allWallpapers receives the page before any ad slots are added, so it
                            // never holds nulls; getRealPos and the details screen index into it.
                            allWallpapers.addAll(arrayList);
                            for (int i = 0; i < arrayList.size(); i++) {
                                dbHelper.addWallpaper(arrayList.get(i), "latest");
                                wallpapers.add(arrayList.get(i));
                                if (userStatus.equals("free")) {
                                    // Counts real items since the last null slot; lastIndexOf
                                    // gives -1 when there is none, so the count is then the whole
                                    // size. With nativeAdPos 4, a null follows the 4th item (size
                                    // 5). The 8th item gives 9 - 5 = 4, so another null follows.
                                    // nativeAdPos is a modulo divisor here and must be non-zero
                                    // for free users.
                                    int lastIndexOfNullValue = wallpapers.lastIndexOf(null);
                                    int sinceLastAdByFavs = wallpapers.size() - (lastIndexOfNullValue + 1);
                                    if (sinceLastAdByFavs % nativeAdPos == 0) {
                                        wallpapers.add(null);
                                    }
                                }


                            }
                            // Advancing only here means an empty reply leaves pageNumber on the
                            // same page.
                            pageNumber = pageNumber + 1;
                            // Whether this rebuilds or just notifies depends on isLoadingMore as
                            // set by whoever started the fetch.
                            setAdapter();

                        }
                    }
                }
            });

            // Page number and type are appended straight onto the base URL; for All, wallType is
            // "", so the type value is empty.
            if (sortType == 0) {
                loadWallpaperTask.execute(Constant.URL_LATEST + pageNumber + "&type=" + wallType);
            } else if (sortType == 1) {
                loadWallpaperTask.execute(Constant.URL_MOST_VIEWED + pageNumber + "&type=" + wallType);
            } else if (sortType == 2) {
                loadWallpaperTask.execute(Constant.URL_MOST_RATED + pageNumber + "&type=" + wallType);
            }


        } else {
            // The cache sort key matches sortType ("", "views" or "rate"). Cached rows carry no
            // null ad slots, so both lists end up equal.
            if (sortType == 0) {
                wallpapers = dbHelper.getWallpapers("latest", "", wallType);
            } else if (sortType == 1) {
                wallpapers = dbHelper.getWallpapers("latest", "views", wallType);
            } else if (sortType == 2) {
                wallpapers = dbHelper.getWallpapers("latest", "rate", wallType);
            }
            allWallpapers = new ArrayList<>(wallpapers);
            isLoadingMore = false; // a new list object, so setAdapter builds a new adapter on it
            setAdapter();
            // Every cached row is already loaded, so paging stays off until a filter change or
            // refresh resets it.
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The same fetch as getLatestData, used by swipe-to-refresh, where the swipe indicator
     * replaces the progress bar. For that reason onStart and the offline branch leave progressBar
     * alone. It does not reset isLoadingMore, so after an earlier scroll load setAdapter just
     * notifies the existing adapter. This works because refreshData cleared the shared lists in
     * place.
     */
    private void getLatestDataRefresh() {
        if (methods.isNetworkAvailable()) {
            loadWallpaperTask = new LoadWallpaper(new LatestWallListener() {
                @Override
                public void onStart() {
                    if (wallpapers.size() == 0) {
                        if (sortType == 0) {
                            dbHelper.removeAllWallpaper("latest");
                        }
                    }
                }


                @Override
                public void onEnd(String success, ArrayList<ItemWallpaper> arrayList) {
                    if (getActivity() != null) {
                        if (arrayList.size() == 0) {
                            endReached = true;
                            try {
                                adapterWallpaper.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setEmptyTextView();
                        } else {
                            allWallpapers.addAll(arrayList);
                            for (int i = 0; i < arrayList.size(); i++) {
                                dbHelper.addWallpaper(arrayList.get(i), "latest");
                                wallpapers.add(arrayList.get(i));
                                if (userStatus.equals("free")) {
                                    int lastIndexOfNullValue = wallpapers.lastIndexOf(null);
                                    int sinceLastAdByFavs = wallpapers.size() - (lastIndexOfNullValue + 1);
                                    // Same spacing as in getLatestData: for free users, a null
                                    // after every nativeAdPos real items.
                                    if (sinceLastAdByFavs % nativeAdPos == 0) {
                                        wallpapers.add(null);
                                    }
                                }


                            }
                            pageNumber = pageNumber + 1;
                            setAdapter();

                        }
                    }
                }
            });

            if (sortType == 0) {
                loadWallpaperTask.execute(Constant.URL_LATEST + pageNumber + "&type=" + wallType);
            } else if (sortType == 1) {
                loadWallpaperTask.execute(Constant.URL_MOST_VIEWED + pageNumber + "&type=" + wallType);
            } else if (sortType == 2) {
                loadWallpaperTask.execute(Constant.URL_MOST_RATED + pageNumber + "&type=" + wallType);
            }


        } else {
            if (sortType == 0) {
                wallpapers = dbHelper.getWallpapers("latest", "", wallType);
            } else if (sortType == 1) {
                wallpapers = dbHelper.getWallpapers("latest", "views", wallType);
            } else if (sortType == 2) {
                wallpapers = dbHelper.getWallpapers("latest", "rate", wallType);
            }
            allWallpapers = new ArrayList<>(wallpapers);
            isLoadingMore = false; // a new list object, so setAdapter builds a new adapter on it
            setAdapter();
            endReached = true;
        }
    }


    /**
     * Submitting passes the query through the static Constant.search_item, not an Intent extra,
     * and returning true marks the submit handled. Text changes return false so the SearchView
     * keeps its default behaviour.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
            Constant.search_item = s;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            return true;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            return false;
        }
    };


    /**
     * The local wallType array of localized labels shadows the field, so the field is reached as
     * this.wallType and FragmentPopular.this.wallType. The chosen label, or "" for All, becomes
     * the type sent in the URL.
     */
    private void openFilterDialog() {
        CharSequence[] wallType = {getString(R.string.all), getString(R.string.portrait), getString(R.string.landscape), getString(R.string.square)};
        Dialog wallDialog = new Dialog(getActivity());
        wallDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        wallDialog.setContentView(R.layout.layout_wall_chooser);

        ImageView btnClose = wallDialog.findViewById(R.id.iv_rate_close);
        RadioButton rbAll = wallDialog.findViewById(R.id.rb_all);
        RadioButton rbPortrait = wallDialog.findViewById(R.id.rb_portrait);
        RadioButton rbLandscape = wallDialog.findViewById(R.id.rb_landscape);
        RadioButton rbSquare = wallDialog.findViewById(R.id.rb_square);

        AppCompatButton btnSelect = wallDialog.findViewById(R.id.button_select_type);
        // A position outside 0–3 leaves no button checked; Select then keeps the current type but
        // still reloads.
        if (methods.getWallTypePos(this.wallType) == 0) {
            rbAll.setChecked(true);
        } else if (methods.getWallTypePos(this.wallType) == 1) {
            rbPortrait.setChecked(true);
        } else if (methods.getWallTypePos(this.wallType) == 2) {
            rbLandscape.setChecked(true);
        } else if (methods.getWallTypePos(this.wallType) == 3) {
            rbSquare.setChecked(true);
        }
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wallDialog.dismiss();
            }
        });

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rbAll.isChecked()) {
                    FragmentPopular.this.wallType = "";
                } else if (rbPortrait.isChecked()) {
                    FragmentPopular.this.wallType = wallType[1].toString();
                } else if (rbLandscape.isChecked()) {
                    FragmentPopular.this.wallType = wallType[2].toString();
                } else if (rbSquare.isChecked()) {
                    FragmentPopular.this.wallType = wallType[3].toString();
                }
                // Clearing in place keeps the same list object that the current adapter holds.
                wallpapers.clear();
                if (adapterWallpaper != null) {
                    adapterWallpaper.notifyDataSetChanged();
                    adapterWallpaper.setType(FragmentPopular.this.wallType);
                }
                // Landscape gets two columns and every other type three; the span lookup reads the
                // count for ad rows.
                if (FragmentPopular.this.wallType.equals(getString(R.string.landscape))){
                    gridLayoutManager.setSpanCount(2);
                }else {
                    gridLayoutManager.setSpanCount(3);
                }
                // Resetting paging and isLoadingMore makes the next fetch start at page 1 and
                // build a new adapter for the new type.
                pageNumber = 1;
                endReached = isLoadingMore = false;
                getLatestData();
                wallDialog.dismiss();
            }
        });
        wallDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        wallDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        wallDialog.show();
        wallDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Resets paging and empties both lists in place, then waits one second before fetching page 1.
     * adapterWallpaper is null if no page has been shown yet, hence the catch.
     */
    private void refreshData() {
        pageNumber = 1;
        endReached = false;
        wallpapers.clear();
        allWallpapers.clear();
        try {
            adapterWallpaper.notifyDataSetChanged();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // showRefresh(false) posts its own 200 ms delay, so the indicator stops about 1.2 s after
        // the swipe, whenever the fetch itself finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                showRefresh(false);
                getLatestDataRefresh();
            }
        }, 1000);
    }


    /**
     * Also hides the spinner. Null ad slots count as content here, so a list holding only slots
     * still shows the grid.
     */
    private void setEmptyTextView() {
        progressBar.setVisibility(View.INVISIBLE);
        if (wallpapers.size() == 0) {
            emptyTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyTextView.setVisibility(View.GONE);
        }
    }


    /**
     * Turning the indicator on is immediate; turning it off is posted 200 ms later on a Handler
     * bound to the calling thread's looper.
     */
    private void showRefresh(final boolean show) {
        if (show) {
            swipeRefreshLayout.setRefreshing(true);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 200);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops menu items that other fragments placed in the shared menu. The
        // filter item is hidden, so it is not offered from this menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        menu.findItem(R.id.menu_filter).setVisible(false);

        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper_popular, container, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);
        // Ad spacing is read once for each view creation. wallType starts as the literal
        // "Portrait", not a localized label.
        nativeAdPos = Constant.admobNativeShow;
        wallType = "Portrait";


        // Handed to Methods below, whose showInter is what adapter taps call. getRealPos maps the
        // adapter position to an index in allWallpapers. That list is copied into the static
        // Constant.arrayList for the details screen, which receives the index as the pos extra.
        interAdListener = new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                int realPos = adapterWallpaper.getRealPos(position, allWallpapers);

                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", realPos);
                Constant.arrayList.clear();
                Constant.arrayList.addAll(allWallpapers);
                startActivity(intent);
            }
        };

        // The indicator turned on here is switched off by the delayed task in refreshData.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showRefresh(true);
                refreshData();
            }
        });

        // A missing status defaults to free, which turns on ad slots.
        userStatus = getActivity().getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE).getString("status", "free");

        // getLatestData at the end of this method uses all four of these, so they are created
        // first.
        dbHelper = new DBHelper(getActivity());
        methods = new Methods(getActivity(), interAdListener);
        wallpapers = new ArrayList<>();
        allWallpapers = new ArrayList<>();

        fab = rootView.findViewById(R.id.fab);
        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyTextView = rootView.findViewById(R.id.tv_empty_wall);
        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        // Starts with two columns; openFilterDialog later switches between 2 and 3.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // adapterWallpaper is read at call time; span sizes are only asked for items that exist,
        // which happens after setAdapter has installed an adapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ad rows (view type 1000 and up) span the full width
                return (adapterWallpaper.getItemViewType(position) >= AdapterWallpaper.VIEW_AD) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        // The page argument is ignored; pageNumber, advanced in onEnd, drives the request. The
        // zero-delay post runs the fetch after the scroll callback returns. isLoadingMore stays
        // true afterwards, so later pages only notify the existing adapter.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isLoadingMore = true;
                            getLatestData();
                        }
                    }, 0);
                } else {
                    adapterWallpaper.hideHeader();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button appears once the first visible item is past position 6 and hides
                // again nearer the top.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6)
                    fab.show();
                else
                    fab.hide();
            }
        });
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Pins the FAB bottom-right with a margin of the bottom navigation height plus 10 px. It
        // falls back to 60 dp (120 px at density 2, giving 130) if the menu is absent or reading
        // it throws. getHeight is 0 before layout, which leaves only the 10 px.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        int navHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        try {
            if (FragmentDashboard.bottomNavigationMenu != null)
                navHeight = FragmentDashboard.bottomNavigationMenu.getHeight();
        } catch (Exception e) {
            navHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            e.printStackTrace();
        }
        p.bottomMargin = navHeight + 10;
        p.rightMargin = 40;
        p.leftMargin = 40;
        fab.setLayoutParams(p);

        // Requests the first page. setHasOptionsMenu makes onCreateOptionsMenu run for this
        // fragment.
        getLatestData();
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item still goes to super, so the return value is the default handling's result.
        if (item.getItemId() == R.id.menu_filter) {
            openFilterDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * With isLoadingMore false, builds a new AdapterWallpaper on the current wallpapers list and
     * wraps it in a scale-in animation. Otherwise it only notifies the existing adapter, which
     * sees appended rows because it holds the same list object. Callers that replace wallpapers
     * with a new list must clear isLoadingMore first.
     */
    public void setAdapter() {
        if (!isLoadingMore) {
            adapterWallpaper = new AdapterWallpaper(getActivity(), wallType, wallpapers, new RecyclerViewClickListener() {
                @Override
                public void onClick(int pos) {
                    // Free and purchased users make the same showInter call; with any other
                    // status, taps do nothing.
                    if (userStatus.equals("free")) {
                        methods.showInter(pos, "", "paid");
                    } else if (userStatus.equals("purchased")) {
                        methods.showInter(pos, "", "paid");
                    }
                }

            });
            animationAdapter = new ScaleInAnimationAdapter(adapterWallpaper);
            // Each position animates only on its first appearance, over 500 ms with a slight
            // overshoot.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(.9f));
            recyclerView.setAdapter(animationAdapter);
            // Also hides the progress bar that onStart showed for a first page.
            setEmptyTextView();
        } else {
            adapterWallpaper.notifyDataSetChanged();
        }
    }


}
