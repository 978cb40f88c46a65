/*
 * Drives MainActivity under Robolectric against StandInServer and checks what each dashboard page
 * shows and opens. launch starts the server and an activity; openPage then selects a dashboard
 * page and reads the server's home feed for expected values. Public static helpers idle the main
 * looper, switch the emulated network, poll until a condition holds, click or touch RecyclerView
 * items, and fetch server lists for comparison. checkGrid and checkPagedGrid chain these for the
 * paged grids: every page in order with optional ad slots, a pull to refresh, and the cached rows
 * when offline. Tests that change Constant.admobNativeShow rely on the @After method to put it
 * back.
 */
package com.jalvelio.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalvelio.amoledwallpapers4k.MainActivity;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.amoledwallpapers4k.WallPaperDetailsActivity;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.testsupport.StandInServer;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.DBHelper;
import com.like.LikeButton;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/** Jobs 2-10 and 12: the dashboard's pages as MainActivity shows them; the helpers serve MainActivityTest too. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Captured once, when the class loads, so restoreAdSpacing can undo tests that set a different
     * ad spacing.
     */
    private static final int AD_EVERY = Constant.admobNativeShow;
    private MainActivity activity;
    private FragmentHome home;
    private JSONObject feed;

    public static MainActivity launch() {
        StandInServer.start();
        // Registers Picasso's content provider before the activity starts loading images with
        // Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the activity's first posted work run before callers inspect it.
        idle();
        return activity;
    }

    public static NetworkInfo network(NetworkInfo network) { // null: offline; returns the one there was
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo was = cm.getActiveNetworkInfo();
        // A null NetworkInfo leaves no active network, which the app reads as offline. The
        // previous value is returned so a caller can restore it later.
        shadowOf(cm).setActiveNetworkInfo(network);
        return was;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times with 50 ms sleeps, about 15 s in all, idling the main looper each
     * round so background results are delivered. It fails the test if the condition is still false
     * after that.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    public static <T extends Fragment> T find(Activity activity, Class<T> type) {
        List<Fragment> all = ((MainActivity) activity).getSupportFragmentManager().getFragments();
        // Searches only the fragments the activity's manager holds directly and returns the first
        // of the type, or null if there is none.
        return all.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    public static String title(Activity activity) {
        return String.valueOf(((MainActivity) activity).getSupportActionBar().getTitle());
    }

    public static void back(Activity activity) {
        ((MainActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    public static void click(RecyclerView rv, int pos) {
        // Scrolls first because a position off screen has no view holder, and
        // findViewHolderForAdapterPosition would return null.
        rv.scrollToPosition(pos);
        idle();
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        idle();
    }

    public static void tap(RecyclerView rv, int pos) { // a finger tap, as item touch listeners see it
        rv.scrollToPosition(pos);
        idle();
        // The item view must be laid out, hence the scroll and idle before this lookup.
        View child = rv.getLayoutManager().findViewByPosition(pos);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        // A down and an up at the item's centre, 50 ms apart, sent through the RecyclerView so an
        // OnItemTouchListener receives them. performClick would skip such listeners.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    public static void assertOpens(Activity activity, String id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallPaperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The "pos" extra indexes the shared Constant.arrayList; a missing extra gives -1 and the
        // lookup throws.
        assertEquals(id, Constant.arrayList.get(intent.getIntExtra("pos", -1)).getId());
    }

    public static JSONArray serverList(String url) throws Exception {
        return new JSONObject(StandInServer.get(url)).getJSONArray("HD_WALLPAPER");
    }

    public static List<String> ids(String url) throws Exception {
        JSONArray array = serverList(url);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ids.add(array.getJSONObject(i).getString("id"));
        }
        return ids;
    }

    public static List<String> allPages(String prefix, String suffix) throws Exception {
        List<String> all = new ArrayList<>();
        // The empty body is intended: addAll returns false on the first empty page, which ends the
        // loop. Pages of 6, 6 and 0 items give 12 ids after 3 requests.
        for (int page = 1; all.addAll(ids(prefix + page + suffix)); page++) {
        }
        return all;
    }

    private static List<String> realIds(List<ItemWallpaper> shown) {
        // Ad slots are null entries in the shown lists, so dropping nulls leaves only the
        // wallpapers.
        return shown.stream().filter(Objects::nonNull).map(ItemWallpaper::getId).collect(Collectors.toList());
    }

    private static boolean showsText(View view, String text) {
        // A depth-first search for a visible TextView showing the text; the loop stops once one is
        // found.
        boolean found = view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText());
        for (int i = 0; !found && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = showsText(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll offset.
            // With no page margin, 1080 px pages and item 2 selected give scrollX 2160.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no current page");
    }

    private void openPage(int page) throws Exception {
        // Each call launches a new activity, so the fields point at the latest one.
        activity = launch();
        // mViewPager is static and is set by the newly launched dashboard.
        FragmentDashboard.mViewPager.setCurrentItem(page);
        idle();
        home = find(activity, FragmentHome.class);
        // feed holds the server's home object, whose named arrays give the expected rows.
        feed = new JSONObject(StandInServer.get(Constant.URL_HOME)).getJSONObject("HD_WALLPAPER");
        if (page == 0) {
            // The home page shows mainLayout only once its feed has loaded.
            await(() -> home.mainLayout.getVisibility() == View.VISIBLE);
        }
    }

    private String id(String row, int i) throws Exception {
        return feed.getJSONArray(row).getJSONObject(i).getString("id");
    }

    private int size(String row) throws Exception {
        return feed.getJSONArray(row).length();
    }

    /** All server pages in order, an ad row after every third or none; the 4th opens. */
    private List<String> checkGrid(RecyclerView rv, Supplier<List<ItemWallpaper>> shown, String url, boolean ads) throws Exception {
        List<String> expected = allPages(url, "&type=Portrait");
        await(() -> {
            // Each poll scrolls to the last item so the grid asks for the next page, until the
            // shown ids match every server page in order.
            rv.scrollToPosition(rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() - 1);
            return realIds(shown.get()).equals(expected);
        });
        for (int i = 0; i < shown.get().size(); i++) {
            // With ads, every fourth slot (positions 3, 7, 11 and so on) must be a null entry
            // whose view type is 1000 or more; without ads, no slot may be.
            boolean adSlot = ads && (i + 1) % 4 == 0;
            assertEquals(adSlot, shown.get().get(i) == null);
            assertEquals(adSlot, rv.getAdapter().getItemViewType(i) >= 1000);
        }
        // The fourth wallpaper sits at position 4 when slot 3 holds an ad, and at position 3
        // otherwise.
        click(rv, ads ? 4 : 3);
        assertOpens(activity, expected.get(3));
        return expected;
    }

    /** Jobs 7-9: the grid's pages; a pull to refresh once the end was reached brings every page back in order;
     *  offline, refreshed or reopened, the cached rows show and a tap opens the very one tapped. */
    private <T extends Fragment> NetworkInfo checkPagedGrid(int page, Class<T> type, Function<T, List<ItemWallpaper>> shown,
                                                     Predicate<T> end, String url, boolean ads) throws Exception {
        openPage(page);
        T grid = find(activity, type);
        RecyclerView rv = grid.getView().findViewById(R.id.rv_wall);
        List<String> ids = checkGrid(rv, () -> shown.apply(grid), url, ads);
        // Keeps scrolling until the fragment's end flag is set, because the refresh below is meant
        // to follow reaching the end.
        await(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return end.test(grid);
        });
        refresh(grid);
        // The refresh clears the shown list before reloading.
        assertTrue(shown.apply(grid).isEmpty());
        // Advances the main looper clock by 1.5 s so that delayed work posted by the refresh runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After the refresh, every page must come back in the same order, with the same ad slots.
        checkGrid(rv, () -> shown.apply(grid), url, ads);

        NetworkInfo online = network(null);
        refresh(grid); // offline after paging on: the cached rows replace the pages
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        checkCached(grid, shown, ids);
        openPage(page);
        // A fresh launch while still offline must also show the cached rows. The network is left
        // off; the previous one is returned so the caller can restore it.
        checkCached(find(activity, type), shown, ids);
        return online;
    }

    private static void refresh(Fragment grid) throws Exception { // a pull to refresh
        // The refresh listener is held in a private field, so it is read by reflection and called
        // directly instead of through a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(grid.getView().findViewById(R.id.swipeRefreshLayout))).onRefresh();
    }

    private <T extends Fragment> void checkCached(T grid, Function<T, List<ItemWallpaper>> shown, List<String> ids) {
        List<ItemWallpaper> rows = shown.apply(grid);
        assertFalse(rows.isEmpty());
        // Cached rows come from the same server ids, and they never contain ad slots.
        assertTrue(ids.containsAll(realIds(rows)));
        assertFalse(rows.contains(null));
        click(grid.getView().findViewById(R.id.rv_wall), 1);
        assertOpens(activity, rows.get(1).getId());
    }

    @After
    public void restoreAdSpacing() {
        // Constant.admobNativeShow is static and outlives the test, so it is restored after each
        // one.
        Constant.admobNativeShow = AD_EVERY;
    }

    @Test
    public void job2_homeRowsFromTheFeed_emptyTexts_offlineFromTheCache() throws Exception {
        // First launch with no network and no cache: all four empty-row texts must show.
        NetworkInfo network = network(null);
        FragmentHome empty = find(launch(), FragmentHome.class);
        for (View text : new View[]{empty.portraitEmptyText, empty.landscapeEmptyText, empty.squareEmptyText, empty.categoryEmptyText}) {
            assertEquals(View.VISIBLE, text.getVisibility());
        }
        network(network);
        openPage(0);
        // Online, each row's adapter has exactly as many items as the feed's matching array.
        assertEquals(size("featured"), home.viewPager.getAdapter().getCount());
        assertEquals(size("portrait"), home.portraitRecycler.getAdapter().getItemCount());
        assertEquals(size("categories"), home.categoryRecycler.getAdapter().getItemCount());
        assertEquals(View.GONE, home.portraitEmptyText.getVisibility());

        network(null);
        // Offline again, the relaunched home reads the rows that the online load cached.
        FragmentHome cached = find(launch(), FragmentHome.class);
        assertFalse(cached.portraitWallpapers.isEmpty());
        cached.portraitWallpapers.forEach(w -> assertEquals("Portrait", w.getType()));
        assertFalse(cached.featuredWallpapers.isEmpty());
        assertEquals(size("categories"), cached.categoryList.size());
    }

    @Test
    public void job3_aTapInEachHomeRowOpensThatVeryWallpaper() throws Exception {
        openPage(0);
        click(home.portraitRecycler, 1);
        assertOpens(activity, id("portrait", 1));
        click(home.landscapeRecycler, 1);
        assertOpens(activity, id("landscape", 1));
        click(home.squareRecycler, 2);
        assertOpens(activity, id("square", 2));
        // No smooth scroll, so the scroll offset is final at once and currentPage finds the right
        // slide.
        home.viewPager.setCurrentItem(2, false);
        idle();
        currentPage(home.viewPager).performClick();
        assertOpens(activity, id("featured", 2));
    }

    @Test
    public void job4and12_allButtonsAndCategoryTilesOpenTheirListsAndBackReturns() throws Exception {
        openPage(0);
        // The Landscape All button adds a by-type list fragment over the dashboard, which becomes
        // hidden, and sets the title to the type.
        home.landscapeAllButton.performClick();
        idle();
        FragmentWallByType byType = find(activity, FragmentWallByType.class);
        assertEquals("Landscape", byType.getArguments().getString("type"));
        assertTrue(find(activity, FragmentDashboard.class).isHidden());
        assertEquals("Landscape", title(activity));
        List<String> landscape = allPages(Constant.URL_LATEST, "&type=Landscape");
        await(() -> realIds(byType.wallpapers).equals(landscape));
        click(byType.recyclerView, 2);
        assertOpens(activity, landscape.get(2));
        back(activity);
        assertFalse(find(activity, FragmentDashboard.class).isHidden());
        assertEquals("Home", title(activity));

        JSONObject cat = feed.getJSONArray("categories").getJSONObject(2);
        // Category tiles answer a touch, not performClick, so the tile is tapped.
        tap(home.categoryRecycler, 2);
        FragmentWallByCat byCat = find(activity, FragmentWallByCat.class);
        assertEquals(cat.getString("cid"), byCat.getArguments().getString("cid"));
        assertEquals(cat.getString("category_name"), title(activity));
        List<String> inCat = allPages(Constant.URL_CAT_WALL + cat.getString("cid") + "&page=", "");
        await(() -> realIds(byCat.wallpapers).equals(inCat));
        click(byCat.recyclerView, 1);
        assertOpens(activity, inCat.get(1));
        back(activity);
        assertEquals("Home", title(activity));

        // The Portrait All button switches the dashboard to its Latest page instead of opening a
        // list.
        home.portraitAllButton.performClick();
        assertEquals(1, FragmentDashboard.mViewPager.getCurrentItem());
        assertEquals("Latest", title(activity));
        home.categoryAllButton.performClick();
        // The category All button selects the bottom navigation's categories item.
        assertEquals(R.id.nav_bottom_cat, FragmentDashboard.bottomNavigationMenu.getSelectedItemId());
        assertEquals("Categories", title(activity));
    }

    @Test
    public void job5_tappingSlideNOpensLinkN() throws Exception {
        openPage(0);
        // sliderLink arrives with the feed, so the test waits for it.
        await(() -> home.sliderLink != null);
        ViewPager slides = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.slider)).getChildAt(0);
        assertEquals(4, slides.getAdapter().getCount());
        slides.setCurrentItem(2, false);
        idle();
        currentPage(slides).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // sliderLink is a comma-separated list, and slide N opens the Nth link.
        assertEquals(home.sliderLink.split(",")[2], link.getDataString());

        home.sliderLink = link.getDataString(); // one link only: slide 2 opens nothing, slide 0 still opens it
        currentPage(slides).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        slides.setCurrentItem(0, false);
        idle();
        currentPage(slides).performClick();
        // With a single link, slide 0 still opens it.
        assertEquals(home.sliderLink, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void job6_featuredHeartStoresTheFavouriteAndShowsItWhenRebuilt() throws Exception {
        openPage(0);
        DBHelper db = new DBHelper(activity);
        View root = activity.getWindow().getDecorView();
        // The heart on the featured page marks it as a favourite in the database and shows the
        // added message.
        currentPage(home.viewPager).findViewById(R.id.button_pager_fav).performClick();
        idle();
        assertTrue(db.isFav(id("featured", 0)));
        assertTrue(showsText(root, activity.getString(R.string.added_to_fav)));

        // Rebuilding the pager's pages must read the favourite back from the database, so the
        // heart shows as liked.
        home.viewPager.getAdapter().notifyDataSetChanged();
        idle();
        LikeButton heart = currentPage(home.viewPager).findViewById(R.id.button_pager_fav);
        assertTrue(heart.isLiked());
        heart.performClick();
        idle();
        assertFalse(db.isFav(id("featured", 0)));
        assertTrue(showsText(root, activity.getString(R.string.removed_from_fav)));
    }

    @Test
    public void job7_latestPagesAdsTapRefreshAndOfflineCache() throws Exception {
        // An ad slot after every three wallpapers, which checkGrid's (i + 1) % 4 test expects.
        Constant.admobNativeShow = 3;
        checkPagedGrid(1, FragmentLatest.class, f -> f.displayedWallpapers, f -> f.noMoreData, Constant.URL_LATEST, true);
    }

    @Test
    public void job8_popularMostViewedFirstWithAdSlots_refreshAndOfflineCache() throws Exception {
        Constant.admobNativeShow = 3;
        checkPagedGrid(2, FragmentPopular.class, f -> f.wallpapers, f -> f.endReached, Constant.URL_MOST_VIEWED, true);
    }

    @Test
    public void job9_ratedMostRatedFirst_noAdSlotsForAPurchasedUser_refreshAndOfflineCache() throws Exception {
        // A "purchased" status in these preferences turns ad slots off for the rated grid.
        RuntimeEnvironment.getApplication().getSharedPreferences("amoledwallpapers", 0).edit().putString("status", "purchased").apply();
        NetworkInfo online = checkPagedGrid(3, FragmentRated.class, f -> f.wallpapers, f -> f.endReached, Constant.URL_MOST_RATED, false);

        StandInServer.stop(); // no answer: the first page comes back empty and builds no adapter
        // Sends HTTP through a proxy at localhost port 9 while the server is stopped, so every
        // request fails while the app still sees a network.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "9");
        network(online);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentDashboard.mViewPager.setCurrentItem(3);
        idle();
        FragmentRated rated = find(activity, FragmentRated.class);
        // With the first page failing, the fragment marks the end without building an adapter.
        await(() -> rated.endReached);
        network(null);
        refresh(rated);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // An offline refresh must still build an adapter for the cached rows.
        assertNotNull(rated.recyclerView.getAdapter());
        StandInServer.start();
    }

    @Test
    public void job10_shuffleInTheServersOrderWithoutAdSlots() throws Exception {
        openPage(4);
        FragmentShuffle shuffle = find(activity, FragmentShuffle.class);
        checkGrid(shuffle.recyclerView, () -> shuffle.wallpapers, Constant.URL_SHUFFLE, false);

        activity = launch();
        FragmentDashboard.mViewPager.setCurrentItem(4);
        network(null); // the network drops while page 1 comes: scrolling on shows the cached rows, and a tap opens the one tapped
        FragmentShuffle dropped = find(activity, FragmentShuffle.class);
        await(() -> {
            dropped.recyclerView.scrollToPosition(dropped.recyclerView.getAdapter() == null ? 0 : dropped.recyclerView.getAdapter().getItemCount() - 1);
            return dropped.noMoreData;
        });
        int last = dropped.wallpapers.size() - 1;
        // After the drop, the grid holds more rows than page 1 returned, so the cached rows were
        // added after it.
        assertTrue(last >= ids(Constant.URL_SHUFFLE + "1&type=Portrait").size());
        click(dropped.recyclerView, last);
        assertOpens(activity, dropped.wallpapers.get(last).getId());
    }
}
