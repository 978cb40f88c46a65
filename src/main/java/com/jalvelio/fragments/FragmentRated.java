/*
 * Shows a two- or three-column grid of wallpapers fetched page by page from a URL chosen by
 * sortMode. Each fetched item is cached in DBHelper under "latest", and those cached rows are used
 * instead when there is no network. onCreateView wires the views and scroll listeners and starts
 * the first getLatestData call; later pages come from the endless scroll listener, swipe refresh
 * runs refreshData, and the filter dialog resets paging for a new wall type. Every path ends in
 * setAdapter, which builds a new adapter when loadingMore is false and otherwise only notifies the
 * current one. For a "free" status, null ad slots are mixed into wallpapers, while allWallpapers
 * keeps only real items for the details screen.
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
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class FragmentRated extends Fragment {

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    /**
     * wallpapers is the list the adapter shows and may hold null ad slots; allWallpapers holds
     * only fetched items, in order, and is what the details screen receives. Both are appended to
     * in the same onEnd call.
     */
    ArrayList<ItemWallpaper> wallpapers, allWallpapers;
    AdapterWallpaper wallpaperAdapter;
    Methods methods;
    TextView emptyTextView;
    CircularProgressBar progressBar;
    LoadWallpaper loadTask;
    DBHelper dbHelper;
    SwipeRefreshLayout swipeRefreshLayout = null;
    AnimationAdapter animationAdapter;
    InterAdListener interAdListener;
    /**
     * sortMode picks the source: 0 latest, 1 most viewed, 2 most rated, matched both to the URL
     * and to the DBHelper key ("", "views", "rate"); it starts at 2. page is the next page to
     * request, starting at 1 and raised only after a page returns items.
     */
    int sortMode = 2, page = 1;
    /**
     * wallType is appended to each request as the type parameter and also filters cached rows; an
     * empty string means all types. status comes from shared preferences and gates both ad slots
     * and taps.
     */
    String wallType, status;
    /**
     * Copied from Constant.admobNativeShow in onCreateView and used as the divisor for ad slot
     * spacing, so it must be above zero while status is "free".
     */
    private int nativeAdPos = 0;
    /**
     * endReached stops page requests once an empty page or the offline cache has been loaded.
     * loadingMore tells setAdapter to notify the current adapter instead of building a new one; it
     * turns true on the first scroll-triggered load and is set back to false where the list object
     * or the type changes.
     */
    Boolean endReached = false, loadingMore = false;
    FloatingActionButton fab;

    /**
     * Typing does nothing here; submitting hands the query to SearchWallActivity through the
     * static Constant.search_item rather than an intent extra.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // Returning false leaves text changes to the SearchView's default handling.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(String search_item) {
            // Stored before startActivity so the new activity can read it when it starts.
            Constant.search_item = search_item;
            Intent intent = new Intent(getActivity(), SearchWallActivity.class);
            startActivity(intent);
            // True marks the submit as handled.
            return true;
        }
    };


    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wallpaper_random, container, false);

        // Read once per view creation, so a later change to Constant.admobNativeShow applies only
        // when the view is created again.
        nativeAdPos = Constant.admobNativeShow;


        // Starts on portrait even though the grid below starts with two columns, the count the
        // filter dialog gives only to landscape.
        wallType = "Portrait";
        // When onClick fires, the adapter position, which counts ad slots, is mapped by getRealPos
        // to an index into allWallpapers, and a copy of allWallpapers is put in Constant.arrayList
        // so the details screen starts at "pos" in the same items.
        interAdListener = new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                int realPos = wallpaperAdapter.getRealPos(position, allWallpapers);
                Intent intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                intent.putExtra("pos", realPos);
                // Cleared first so entries from an earlier screen are not kept ahead of this list.
                Constant.arrayList.clear();
                Constant.arrayList.addAll(allWallpapers);
                startActivity(intent);
            }
        };


        SharedPreferences preferences = getActivity().getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE);
        // Any value other than "free" turns off ad slots; values other than "free" or "purchased"
        // also make taps do nothing in setAdapter's click listener.
        status = preferences.getString("status", "free");


        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue, R.color.red);

        dbHelper = new DBHelper(getActivity());
        // interAdListener must already exist when Methods is built, which is why it is assigned
        // first.
        methods = new Methods(getActivity(), interAdListener);

        wallpapers = new ArrayList<>();
        allWallpapers = new ArrayList<>();

        fab = v.findViewById(R.id.fab);


        progressBar = v.findViewById(R.id.pb_wall);
        emptyTextView = v.findViewById(R.id.tv_empty_wall);

        recyclerView = v.findViewById(R.id.rv_wall);
        recyclerView.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Any view type at or above AdapterWallpaper.VIEW_AD spans every column, others take one;
        // with three columns and nativeAdPos 6, two full rows of wallpapers are followed by one
        // full-width ad row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return wallpaperAdapter.getItemViewType(position) >= AdapterWallpaper.VIEW_AD ? gridLayoutManager.getSpanCount() : 1;
            }
        });


        recyclerView.setLayoutManager(gridLayoutManager);
        // When the listener asks for more, the next page is requested unless the end was reached,
        // in which case the adapter's header is hidden. Its own page argument is ignored; the
        // fragment's page field drives the request.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!endReached) {
                    // A zero delay still runs the load on a later pass of the main thread's
                    // message loop rather than inside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before getLatestData so the result is appended to the current
                            // adapter instead of replacing it.
                            loadingMore = true;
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

                // Positions are adapter positions, ad slots included; the button shows once the
                // first visible item is past position 6 and hides again near the top.
                int position = gridLayoutManager.findFirstVisibleItemPosition();

                if (position > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner at once; refreshData hides it again after its delay.
                showRefresh(true);
                refreshData();
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        // The button is placed in code at the bottom right, lifted above the bottom navigation
        // bar.
        RelativeLayout.LayoutParams fab_params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        fab_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fab_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        int navigationBarHeight;

        // The height of the static FragmentDashboard.bottomNavigationMenu is used when that view
        // exists; otherwise, or if reading it throws, 60dp in pixels is used. getHeight is 0
        // before the view has been laid out, which would leave only the 10px gap.
        try {
            if (FragmentDashboard.bottomNavigationMenu != null) {
                navigationBarHeight = FragmentDashboard.bottomNavigationMenu.getHeight();
            } else {
                // At a density of 3, 60dp is 180px, giving a bottom margin of 190px below.
                navigationBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            }
        } catch (Exception e) {
            navigationBarHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            e.printStackTrace();
        }

        // These margins are raw pixels, not dp, so their visual size varies with screen density.
        fab_params.bottomMargin = navigationBarHeight + 10;
        fab_params.rightMargin = 40;
        fab_params.leftMargin = 40;

        fab.setLayoutParams(fab_params);


        // First load: loadingMore is still false, so its result builds the adapter.
        getLatestData();
        // Without this the fragment's onCreateOptionsMenu is not called.
        setHasOptionsMenu(true);

        return v;
    }


    /**
     * Online it requests page number page for the current sortMode and wallType and appends
     * results to both lists; offline it replaces the lists with cached rows and marks the end. The
     * same listener body is repeated in refreshData, so changes to ad placement or caching need to
     * be made in both.
     */
    private void getLatestData() {
        if (methods.isNetworkAvailable()) {
            loadTask = new LoadWallpaper(new LatestWallListener() {
                @Override
                public void onStart() {
                    // Only the first page shows the center progress bar, and only with sortMode 0
                    // is the cached "latest" set wiped before new rows arrive.
                    if (wallpapers.size() == 0) {
                        if (sortMode == 0) {
                            dbHelper.removeAllWallpaper("latest");
                        }
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, ArrayList<ItemWallpaper> arrayList) {
                    // A null activity means the fragment is no longer attached, and the result is
                    // dropped.
                    if (getActivity() != null) {
                        // An empty page ends paging; the empty text shows only if nothing was
                        // loaded before.
                        if (arrayList.size() == 0) {
                            endReached = true;
                            // On an empty first page no adapter exists yet, and the exception from
                            // hideHeader is caught.
                            try {
                                wallpaperAdapter.hideHeader();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            setEmptyTextView();
                        } else {
                            allWallpapers.addAll(arrayList);

                            for (int i = 0; i < arrayList.size(); i++) {
                                // Each fetched item is also written to the cache under "latest",
                                // which the offline paths read back.
                                dbHelper.addWallpaper(arrayList.get(i), "latest");
                                wallpapers.add(arrayList.get(i));

                                // a null entry marks a native ad slot after every nativeAdPos wallpapers
                                if (status.equals("free")) {
                                    // lastIndex is the previous ad slot, or -1 when there is none,
                                    // so the difference counts wallpapers since the last ad. With
                                    // nativeAdPos 4: after the 4th item size is 4 and 4 % 4 == 0,
                                    // so a null goes at index 4; the next comes at size 9, since 9
                                    // - 5 = 4.
                                    int lastIndex = wallpapers.lastIndexOf(null);
                                    if ((wallpapers.size() - (lastIndex + 1)) % nativeAdPos == 0) {
                                        wallpapers.add(null);
                                    }
                                }
                            }

                            // Advanced only on a non-empty page.
                            page++;
                            // On a scroll load this only notifies the adapter, which still points
                            // at the same wallpapers list.
                            setAdapter();
                        }
                    }
                }
            });

            // The page number and type are appended to the chosen base URL, so page 3 with
            // "Portrait" adds "3&type=Portrait". A sortMode outside 0 to 2 sends no request.
            if (sortMode == 0) {
                loadTask.execute(Constant.URL_LATEST + page + "&type=" + wallType);
            } else if (sortMode == 1) {
                loadTask.execute(Constant.URL_MOST_VIEWED + page + "&type=" + wallType);
            } else if (sortMode == 2) {
                loadTask.execute(Constant.URL_MOST_RATED + page + "&type=" + wallType);
            }
        } else {
            // Offline the cached "latest" rows are read with the key matching sortMode. No ad
            // slots are inserted here, so allWallpapers is an exact copy and positions match one
            // to one.
            if (sortMode == 0) {
                // This assignment replaces the list object, so an adapter created earlier still
                // holds the old one. loadingMore is cleared below so setAdapter builds a new one.
                wallpapers = dbHelper.getWallpapers("latest", "", wallType);
            } else if (sortMode == 1) {
                wallpapers = dbHelper.getWallpapers("latest", "views", wallType);
            } else if (sortMode == 2) {
                wallpapers = dbHelper.getWallpapers("latest", "rate", wallType);
            }
            allWallpapers = new ArrayList<>(wallpapers);
            loadingMore = false; // a new list object, so setAdapter builds a new adapter on it
            setAdapter();
            // Set after setAdapter; no further pages are requested until a refresh or the filter
            // resets it.
            endReached = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, MenuInflater inflater) {
        // Cleared first so items already in the menu are replaced by this menu.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        // The filter item is hidden, so the menu offers search only.
        menu.findItem(R.id.menu_filter).setVisible(false);
        // The search view collapses back to an icon when closed.
        menu.findItem(R.id.menu_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled without consuming: the call still returns the superclass result.
        if (item.getItemId() == R.id.menu_filter) {
            openFilterDialog();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a fresh adapter over the current wallpapers list, wrapped in a scale-in animation,
     * when loadingMore is false; otherwise only notifies, which shows new data only while the
     * adapter still holds the same list object.
     */
    public void setAdapter() {
        if (!loadingMore) {
            wallpaperAdapter = new AdapterWallpaper(getActivity(), wallType, wallpapers, new RecyclerViewClickListener() {
                @Override
                public void onClick(int position) {
                    // Taps go through Methods.showInter with the adapter position; for any other
                    // status nothing happens.
                    if (status.equals("free") || status.equals("purchased")) {
                        methods.showInter(position, "", "paid");
                    }
                }
            });


            animationAdapter = new ScaleInAnimationAdapter(wallpaperAdapter);
            // Only the first appearance of each position animates, so rows scrolled back into view
            // do not scale again.
            animationAdapter.setFirstOnly(true);
            // A 500ms scale with a slight overshoot of 0.9.
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(animationAdapter);

            // Also hides the progress bar and switches between grid and empty text; it is not run
            // on the notify branch.
            setEmptyTextView();

        } else {
            wallpaperAdapter.notifyDataSetChanged();
        }
    }

    private void openFilterDialog() {

        // Index 0 is never read; choosing all sends an empty type instead of this label.
        final CharSequence[] itemsType = {
                getString(R.string.all),
                getString(R.string.portrait),
                getString(R.string.landscape),
                getString(R.string.square)
        };


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_wall_chooser);

        ImageView iv_close = dialog.findViewById(R.id.iv_rate_close);
        final RadioButton rb_all = dialog.findViewById(R.id.rb_all);
        final RadioButton rb_portrait = dialog.findViewById(R.id.rb_portrait);
        final RadioButton rb_landscape = dialog.findViewById(R.id.rb_landscape);
        final RadioButton rb_square = dialog.findViewById(R.id.rb_square);
        Button button_select = dialog.findViewById(R.id.button_select_type);

        // getWallTypePos maps the current type back to a radio button; it is called again for each
        // comparison.
        if (methods.getWallTypePos(wallType) == 0) {
            rb_all.setChecked(true);
        } else if (methods.getWallTypePos(wallType) == 1) {
            rb_portrait.setChecked(true);
        } else if (methods.getWallTypePos(wallType) == 2) {
            rb_landscape.setChecked(true);
        } else if (methods.getWallTypePos(wallType) == 3) {
            rb_square.setChecked(true);
        }

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        button_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type;
                // If no button is checked, wallType keeps its old value but the reload below still
                // runs.
                if (rb_all.isChecked()) {
                    type = "";
                    wallType = type;
                } else if (rb_portrait.isChecked()) {
                    type = itemsType[1].toString();
                    wallType = type;
                } else if (rb_landscape.isChecked()) {
                    type = itemsType[2].toString();
                    wallType = type;
                } else if (rb_square.isChecked()) {
                    type = itemsType[3].toString();
                    wallType = type;
                }

                // The grid is emptied and notified before the reload so old items are not shown
                // under the new type.
                wallpapers.clear();
                if (wallpaperAdapter != null) {
                    wallpaperAdapter.notifyDataSetChanged();
                    wallpaperAdapter.setType(wallType);
                }

                // Landscape gets two columns and every other type three, all included.
                if (wallType.equals(getString(R.string.landscape))) {
                    gridLayoutManager.setSpanCount(2);
                } else {
                    gridLayoutManager.setSpanCount(3);
                }

                // Paging restarts at page 1, and loadingMore false makes the result build a new
                // adapter for the new type.
                page = 1;
                endReached = false;
                loadingMore = false;
                getLatestData();

                dialog.dismiss();
            }
        });


        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        // Set after show() so the full-width size applies to the dialog window as shown.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    /**
     * The lists are cleared at once so the grid empties. The fetch then waits 1s, after the
     * refresh spinner's start, and restarts from page 1.
     */
    private void refreshData() {
        // Without network the refresh falls back to setDataOffline, which keeps the same delay.
        if (methods.isNetworkAvailable()) {
            page = 1;
            endReached = false;
            wallpapers.clear();
            allWallpapers.clear();
            try {
                // Throws when no adapter was built yet; the exception is printed and the refresh
                // goes on.
                wallpaperAdapter.notifyDataSetChanged();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Hides the spinner before the request is sent, after a further 200ms from
                    // showRefresh.
                    showRefresh(false);
                    loadTask = new LoadWallpaper(new LatestWallListener() {
                        @Override
                        public void onStart() {
                            // Unlike getLatestData, no center progress bar is shown, since the
                            // swipe spinner already signalled the refresh.
                            if (wallpapers.size() == 0) {
                                if (sortMode == 0) {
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
                                        wallpaperAdapter.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    setEmptyTextView();
                                } else {
                                    allWallpapers.addAll(arrayList);

                                    for (int i = 0; i < arrayList.size(); i++) {
                                        dbHelper.addWallpaper(arrayList.get(i), "latest");
                                        wallpapers.add(arrayList.get(i));

                                        // a null entry marks a native ad slot after every nativeAdPos wallpapers
                                        if (status.equals("free")) {
                                            int lastIndex = wallpapers.lastIndexOf(null);
                                            if ((wallpapers.size() - (lastIndex + 1)) % nativeAdPos == 0) {
                                                wallpapers.add(null);
                                            }
                                        }
                                    }

                                    page++;
                                    // Whether this builds or only notifies depends on loadingMore
                                    // from earlier scrolling; both show the data because the
                                    // cleared lists are the same objects.
                                    setAdapter();
                                }
                            }
                        }
                    });

                    if (sortMode == 0) {
                        loadTask.execute(Constant.URL_LATEST + page + "&type=" + wallType);
                    } else if (sortMode == 1) {
                        loadTask.execute(Constant.URL_MOST_VIEWED + page + "&type=" + wallType);
                    } else if (sortMode == 2) {
                        loadTask.execute(Constant.URL_MOST_RATED + page + "&type=" + wallType);
                    }
                }
            }, 1000);
        } else {
            setDataOffline();
        }
    }

    /**
     * There is no adapter yet when the first page came back empty. The cached rows replace the
     * list after the same 1s delay that refresh uses.
     */
    private void setDataOffline() {
        // The visible list is emptied right away, before the delayed cache read.
        wallpapers.clear();
        if (wallpaperAdapter != null) {
            wallpaperAdapter.notifyDataSetChanged();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showRefresh(false);
                if (sortMode == 0) {
                    wallpapers = dbHelper.getWallpapers("latest", "", wallType);
                } else if (sortMode == 1) {
                    wallpapers = dbHelper.getWallpapers("latest", "views", wallType);
                } else if (sortMode == 2) {
                    wallpapers = dbHelper.getWallpapers("latest", "rate", wallType);
                }
                allWallpapers = new ArrayList<>(wallpapers);
                loadingMore = false; // a new list object, so setAdapter builds a new adapter on it
                setAdapter();
                // Paging stays stopped until an online refresh or the filter resets endReached.
                endReached = true;
                progressBar.setVisibility(View.INVISIBLE);
            }
        }, 1000);

    }

    /**
     * Always hides the progress bar first, so any call ends the loading state; the empty text
     * shows only when wallpapers has no entries, ad slots counted.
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
     * Showing is immediate; hiding waits 200ms, so it takes effect after work queued on the main
     * thread just before it.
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
}
