/*
 * Tests the app's network tasks end to end against StandInServer. Each task runs on the calling
 * thread, and its result reaches a small listener object that records the status string and lists
 * passed to onEnd. The tests check paging, type filtering, sort order, search and category
 * filtering, the home feed and its database cache, one-rating-per-device counting, and that failed
 * requests end with status "0" and empty results.
 */
package com.jalvelio.asyncTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.jalvelio.interfaces.GetRatingListener;
import com.jalvelio.interfaces.HomeListener;
import com.jalvelio.interfaces.LatestWallListener;
import com.jalvelio.interfaces.RatingListener;
import com.jalvelio.items.ItemCat;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.testsupport.StandInServer;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** The app's network tasks against the content-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    private static final String UNREACHABLE = "http://127.0.0.1:1/nothing";

    @Before
    public void setUp() {
        // The server is started before every test; the tests below assume its data gives at least
        // six Portrait wallpapers on page 1 and three types in all.
        StandInServer.start();
        // Runs doInBackground on the calling thread. The result is still posted to the main
        // looper, so run() must idle that looper before the listener sees onEnd.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void tearDown() {
        // Puts back the default executor so the inline one does not carry over into other test
        // classes.
        ShadowPausedAsyncTask.reset();
    }

    /**
     * Runs a task to completion: execute does the background work inline, and idling the main
     * looper then delivers onPostExecute, which calls the listener.
     */
    private static void run(AsyncTask<String, String, String> task, String url) {
        task.execute(url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records the result of one LoadWallpaper run; list stays null if onEnd never came.
     */
    private static class Page implements LatestWallListener {
        boolean started;
        String status;
        ArrayList<ItemWallpaper> list;

        public void onStart() {
            started = true;
        }

        public void onEnd(String s, ArrayList<ItemWallpaper> arrayList) {
            // Fails the test if the task ends without first calling onStart.
            assertTrue(started);
            status = s;
            list = arrayList;
        }
    }

    private static Page page(String url) {
        Page page = new Page();
        run(new LoadWallpaper(page), url);
        return page;
    }

    private static List<ItemWallpaper> wallpapers(String url) {
        return page(url).list;
    }

    private static List<String> ids(List<ItemWallpaper> list) {
        List<String> ids = new ArrayList<>();
        for (ItemWallpaper w : list) ids.add(w.getId());
        return ids;
    }

    /**
     * Checks the list is non-increasing by view count (byViews) or by average rate. Ties pass, so
     * views 10, 10, 7 is accepted, while 7 then 10 fails.
     */
    private static void assertDescending(List<ItemWallpaper> list, boolean byViews) {
        for (int i = 1; i < list.size(); i++) {
            ItemWallpaper a = list.get(i - 1), b = list.get(i);
            assertTrue(byViews ? Integer.parseInt(a.getTotalViews()) >= Integer.parseInt(b.getTotalViews())
                    : Float.parseFloat(a.getAverageRate()) >= Float.parseFloat(b.getAverageRate()));
        }
    }

    @Test
    public void listsArePagedFilteredAndOrdered() {
        List<ItemWallpaper> portrait = wallpapers(Constant.URL_LATEST + "1&type=Portrait");
        // Page 1 of the Portrait latest list holds exactly six items.
        assertEquals(6, portrait.size());
        portrait.addAll(wallpapers(Constant.URL_LATEST + "2&type=Portrait"));
        assertTrue(portrait.size() > 6);
        for (int i = 0; i < portrait.size(); i++) {
            assertEquals("Portrait", portrait.get(i).getType());
            // Ids strictly decrease across both pages joined, so page 2 continues page 1
            // newest-first with no repeated item.
            assertTrue(i == 0 || Integer.parseInt(portrait.get(i - 1).getId()) > Integer.parseInt(portrait.get(i).getId()));
        }
        Page end = page(Constant.URL_LATEST + "3&type=Portrait");
        // Past the last page the request still succeeds with status "1", but the list is empty.
        assertEquals("1", end.status);
        assertTrue(end.list.isEmpty());

        // type "" is every type; most viewed, random and most rated orders
        List<ItemWallpaper> all = new ArrayList<>(), shuffled = new ArrayList<>();
        // Pages 1 to 3 are fetched for both orders so that the two sets cover the same items.
        HashSet<String> types = new HashSet<>();
        for (int p = 1; p <= 3; p++) {
            all.addAll(wallpapers(Constant.URL_MOST_VIEWED + p + "&type="));
            shuffled.addAll(wallpapers(Constant.URL_SHUFFLE + p + "&type="));
        }
        assertDescending(all, true);
        for (ItemWallpaper w : all) types.add(w.getType());
        assertEquals(3, types.size());
        // Shuffle gives the same ids as most viewed, and the size check rules out extra repeats;
        // only the order may differ.
        assertEquals(new HashSet<>(ids(all)), new HashSet<>(ids(shuffled)));
        assertEquals(all.size(), shuffled.size());
        List<ItemWallpaper> rated = wallpapers(Constant.URL_MOST_RATED + "1&type=Square");
        assertDescending(rated, false);
        for (ItemWallpaper w : rated) assertEquals("Square", w.getType());

        List<ItemWallpaper> inCat = wallpapers(Constant.URL_CAT_WALL + "2&page=1");
        assertFalse(inCat.isEmpty());
        for (ItemWallpaper w : inCat) assertEquals("2", w.getCId());
        List<ItemWallpaper> found = wallpapers(Constant.URL_SEARCH + "CiTy&page=1");
        assertFalse(found.isEmpty());
        // Search is case-insensitive: "CiTy" must match each result's tags or its category name.
        for (ItemWallpaper w : found) assertTrue((w.getTags() + w.getCName()).toLowerCase().contains("city"));
    }

    /**
     * Stores onEnd's four wallpaper lists in rows, in the order featured, portrait, landscape,
     * square, so index 0 is featured.
     */
    private static class Home implements HomeListener {
        String status;
        List<ArrayList<ItemWallpaper>> rows = new ArrayList<>();
        ArrayList<ItemCat> cats;

        public void onStart() {
        }

        public void onEnd(String s, ArrayList<ItemWallpaper> featured, ArrayList<ItemWallpaper> portrait,
                          ArrayList<ItemWallpaper> landscape, ArrayList<ItemWallpaper> square, ArrayList<ItemCat> categories) {
            status = s;
            rows.add(featured);
            rows.add(portrait);
            rows.add(landscape);
            rows.add(square);
            cats = categories;
        }
    }

    @Test
    public void homeFillsTheFiveRowsAndTheOfflineCache() {
        Home home = new Home();
        run(new LoadHome(RuntimeEnvironment.getApplication(), home), Constant.URL_HOME);
        assertEquals("1", home.status);
        for (ItemWallpaper w : home.rows.get(0)) assertEquals("1", w.getFeatured());
        String[] rowTypes = {"Portrait", "Landscape", "Square"};
        for (int row = 1; row <= 3; row++) {
            assertFalse(home.rows.get(row).isEmpty());
            for (ItemWallpaper w : home.rows.get(row)) assertEquals(rowTypes[row - 1], w.getType());
        }
        // The landscape row is ordered by views and the square row by rating.
        assertDescending(home.rows.get(2), true);
        assertDescending(home.rows.get(3), false);
        assertFalse(home.cats.isEmpty());

        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        // LoadHome also writes each row to the database; the cached rows must keep the same ids in
        // the same order, and the category count must match.
        assertEquals(ids(home.rows.get(1)), ids(db.getWallpapers("latest", "", "Portrait")));
        assertEquals(ids(home.rows.get(2)), ids(db.getWallpapers("latest", "views", "Landscape")));
        assertEquals(ids(home.rows.get(3)), ids(db.getWallpapers("latest", "rate", "Square")));
        assertEquals(home.cats.size(), db.getCat().size());
    }

    /**
     * A single recorder serves both GetRating and LoadRating, because both listeners end with
     * (success, message, value).
     */
    private static class Rating implements GetRatingListener, RatingListener {
        String success, message;
        float value;

        public void onStart() {
        }

        public void onEnd(String s, String m, float v) {
            success = s;
            message = m;
            value = v;
        }
    }

    @Test
    public void aDeviceIsCountedOnce() {
        // A fresh device id per run, so a rating left by an earlier run on the same server cannot
        // count as already given.
        String device = "h2-" + System.nanoTime();
        // Uses the third most-rated Square wallpaper, so its average is below 5 and a 5.0 rating
        // must raise it.
        ItemWallpaper wall = wallpapers(Constant.URL_MOST_RATED + "1&type=Square").get(2);
        String get = Constant.URL_GET_WALL_RATING + wall.getId() + "&device_id=" + device;
        String send = Constant.URL_RATING + wall.getId() + "&device_id=" + device + "&rate=";
        Rating r = new Rating();

        run(new GetRating(r), get);
        assertEquals("true", r.success);
        // A device that has not rated gets success "true" with value 0.
        assertEquals(0f, r.value, 0f);

        run(new LoadRating(r), send + "5.0");
        assertEquals("true", r.success);
        assertFalse(r.message.contains("already"));
        float average = r.value;
        // Here value is the wallpaper's new average, which the 5.0 rating lifted.
        assertTrue(average > Float.parseFloat(wall.getAverageRate()));

        run(new GetRating(r), get);
        // GetRating now returns this device's own rating, 5.
        assertEquals(5f, r.value, 0f);

        run(new LoadRating(r), send + "1.0");
        assertEquals("true", r.success);
        // A second rating from the same device succeeds, but its message contains "already" and
        // the average stays where it was.
        assertTrue(r.message.contains("already"));
        assertEquals(average, r.value, 0f);
    }

    @Test
    public void aFailedRequestEndsEmpty() {
        // Port 1 on loopback refuses the connection, so the request fails at once.
        Page page = page(UNREACHABLE);
        assertEquals("0", page.status);
        assertTrue(page.list.isEmpty());
        // An endpoint the server does not know yields an empty list, not a crash.
        assertTrue(wallpapers(Constant.SERVER_URL + "api/no_such_list?page=1").isEmpty());

        Home home = new Home();
        run(new LoadHome(RuntimeEnvironment.getApplication(), home), UNREACHABLE);
        assertEquals("0", home.status);
        // Four rows exist only because onEnd was called; each of them is empty.
        for (List<ItemWallpaper> row : home.rows) assertTrue(row.isEmpty());
        assertTrue(home.cats.isEmpty());

        Rating r = new Rating();
        run(new GetRating(r), UNREACHABLE);
        assertEquals("false", r.success);
        // A rate of 0 is answered with success "false".
        run(new LoadRating(r), Constant.URL_RATING + "1&device_id=x&rate=0");
        assertEquals("false", r.success);
    }
}
