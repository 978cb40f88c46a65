/*
 * Exercises DBHelper against the Robolectric application's database. Wallpapers are stored under a
 * list name ("latest" or "fav"), read back sorted and filtered by type, updated in place and
 * cleared. Categories are stored without duplicates. The exact list checks assume the store starts
 * empty in each test.
 */
package com.jalvelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalvelio.items.ItemCat;
import com.jalvelio.items.ItemWallpaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The offline cache the grids and home rows fall back on, and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    private final DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

    /**
     * Only id, views, rating and type vary; the "u" + id value is what getImageThumb2 returns, as
     * a check below shows.
     */
    private static ItemWallpaper wall(String id, String type, String views, String rate) {
        return new ItemWallpaper(id, "0", "1", "Nature", "i" + id, "t" + id, "u" + id, views, "3", rate, "0", "a,b", type);
    }

    /**
     * An empty sort or type means the default order and no type filter, as the checks below show.
     */
    private List<String> ids(String sort, String type) {
        List<String> ids = new ArrayList<>();
        for (ItemWallpaper w : db.getWallpapers("latest", sort, type)) ids.add(w.getId());
        return ids;
    }

    @Test
    public void cacheOrdersByNewestViewsOrRatingAndFiltersType() {
        db.addWallpaper(wall("9", "Portrait", "100", "4.5"), "latest");
        db.addWallpaper(wall("12", "Portrait", "25", "3.0"), "latest");
        db.addWallpaper(wall("3", "Landscape", "7", "4.9"), "latest");
        db.addWallpaper(wall("5", "Portrait", "9", "2.0"), "latest");
        // Same id 9 with views 101: the row is replaced, so the lists below hold four ids.
        db.addWallpaper(wall("9", "Portrait", "101", "4.5"), "latest"); // again: updated, not doubled

        // Default order is numeric id descending: 12 before 9 rules out a text comparison, which
        // would put "9" first.
        assertEquals(Arrays.asList("12", "9", "5", "3"), ids("", ""));
        assertEquals(Arrays.asList("9", "12", "5"), ids("views", "Portrait"));
        // Rating descending, 4.9, 4.5, 3.0, 2.0; Landscape id 3 is included because no type is
        // given.
        assertEquals(Arrays.asList("3", "9", "12", "5"), ids("rate", ""));
        assertEquals("101", db.getWallpapers("latest", "views", "Portrait").get(0).getTotalViews());
        assertEquals("u9", db.getWallpapers("latest", "views", "Portrait").get(0).getImageThumb2());

        db.removeAllWallpaper("latest");
        assertTrue(ids("", "").isEmpty());

        db.addCat(new ItemCat("2", "Space", "img2"));
        db.addCat(new ItemCat("1", "Nature", "img1"));
        db.addCat(new ItemCat("2", "Space", "img2"));
        assertEquals(2, db.getCat().size());
        // Space is both added first and the higher id, so this check does not tell which order
        // getCat uses.
        assertEquals("Space", db.getCat().get(0).getName());
    }

    @Test
    public void favouritesAndViewUpdates() {
        ItemWallpaper w = wall("4", "Square", "10", "4.0");
        db.addWallpaper(w, "latest");
        assertFalse(db.isFav("4"));
        // Adding a favourite leaves the cached "latest" row in place.
        db.addtoFavorite(w);
        assertTrue(db.isFav("4"));
        assertTrue(ids("", "").contains("4"));

        // Arguments are id, views, downloads, resolution and size; the copy under "fav" changes
        // too, as the last check shows.
        db.updateView("4", "11", "2", "720x720", "2 KB");
        ItemWallpaper cached = db.getWallpapers("latest", "", "Square").get(0);
        assertEquals("11", cached.getTotalViews());
        assertEquals("2", cached.getTotalDownloads());
        assertEquals("720x720", cached.getResolution());
        assertEquals("2 KB", cached.getSize());
        assertEquals("11", db.getWallpapers("fav", "", "").get(0).getTotalViews());

        db.removeFav("4");
        assertFalse(db.isFav("4"));
        assertTrue(ids("", "").contains("4"));
    }
}
