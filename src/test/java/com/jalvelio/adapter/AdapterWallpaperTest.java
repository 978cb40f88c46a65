/*
 * Robolectric tests for AdapterWallpaper and RecyclerItemClickListener. setUp builds five portrait
 * wallpapers and a second list with null entries where ad slots go. The tests check several
 * things: the null slots and a trailing footer become full-width rows, adapter positions map back
 * to indexes in the ad-free list, and a tap in a real two-column grid reaches the click callback.
 * They also check that the thumbnail shape follows the wallpaper type and that a tap on a tag chip
 * reports that chip's position.
 */
package com.jalvelio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.RecyclerItemClickListener;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdapterWallpaperTest {

    /**
     * JUnit makes a new instance for each test, so these lists start empty every time.
     */
    private final ArrayList<ItemWallpaper> wallpapers = new ArrayList<>();
    // the grid list as the grid fragments build it for a free user with an ad after every 2
    private final ArrayList<ItemWallpaper> withAds = new ArrayList<>();
    /**
     * Every position reported by the adapter or the touch listener, in order.
     */
    private final ArrayList<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        // Picasso.get() depends on the context this provider records, and the adapter loads
        // thumbnails through it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        for (int i = 0; i < 5; i++) {
            wallpapers.add(new ItemWallpaper("" + i, "0", "1", "Cat", "", "", "", "0", "0", "0", "0", "", "Portrait"));
        }
        // Seven entries: wallpapers 0 and 1, an ad slot, 2 and 3, an ad slot, then 4.
        withAds.addAll(Arrays.asList(wallpapers.get(0), wallpapers.get(1), null, wallpapers.get(2), wallpapers.get(3), null, wallpapers.get(4)));
    }

    @Test
    public void adSlotsAndFooterAreFullWidthRowsAndPositionsMapPastThem() {
        AdapterWallpaper adapter = new AdapterWallpaper(Robolectric.buildActivity(Activity.class).setup().get(), "Portrait", withAds, clicks::add);

        // Seven list entries plus one footer row at position 7 give 8.
        assertEquals(8, adapter.getItemCount());
        for (int pos = 0; pos < 8; pos++) {
            boolean fullWidth = pos == 2 || pos == 5 || pos == 7;
            // A view type of 1000 or more marks a full-width row, and the grid test's span lookup
            // uses the same threshold.
            assertEquals("pos " + pos, fullWidth, adapter.getItemViewType(pos) >= 1000);
            assertEquals("pos " + pos, fullWidth, adapter.isHeader(pos));
        }
        assertEquals(0, adapter.getRealPos(0, wallpapers));
        // Position 3 comes after one ad slot, so it maps to index 3 - 1 = 2. Position 6 comes
        // after two, giving 6 - 2 = 4.
        assertEquals(2, adapter.getRealPos(3, wallpapers));
        assertEquals(4, adapter.getRealPos(6, wallpapers));

        // Called twice, yet the count drops only once, from 8 to 7, so a repeated call removes
        // nothing more.
        adapter.hideHeader();
        adapter.hideHeader();
        assertEquals(7, adapter.getItemCount());
        assertFalse(adapter.isHeader(6));
    }

    @Test
    public void tapInRealGridReachesListenerWithThatWallpapersPosition() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        final AdapterWallpaper adapter = new AdapterWallpaper(activity, "Portrait", withAds, clicks::add);
        // Two columns, with ad slots and the footer spanning both through the lookup below.
        final GridLayoutManager grid = new GridLayoutManager(activity, 2);
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) >= 1000 ? grid.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(grid);
        // The adapter sits inside ScaleInAnimationAdapter, so positions and clicks are checked
        // through that wrapper.
        recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        activity.setContentView(recyclerView);
        // Runs a second of posted main-looper work so that layout finishes before any view is
        // measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View adRow = recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(recyclerView.getWidth(), adRow.getWidth());
        View cell = recyclerView.findViewHolderForAdapterPosition(3).itemView;
        assertTrue(cell.getWidth() < recyclerView.getWidth());
        cell.performClick();
        // The callback gets the adapter position 3, and getRealPos turns it into index 2 of the
        // ad-free list.
        assertEquals(Arrays.asList(3), clicks);
        assertSame(wallpapers.get(2), wallpapers.get(adapter.getRealPos(clicks.get(0), wallpapers)));

        // a portrait thumbnail is tall, a landscape one wide
        View image = recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.jalvelio.amoledwallpapers4k.R.id.iv_wall);
        assertTrue(image.getHeight() > image.getWidth());
        // Changing the type must reshape the same thumbnail once the looper runs again.
        adapter.setType("Landscape");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        image = recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(com.jalvelio.amoledwallpapers4k.R.id.iv_wall);
        assertTrue(image.getHeight() < image.getWidth());
        adapter.destroyNativeAds();
    }

    @Test
    public void tapOnTagChipReportsThatChip() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new AdapterTags(new ArrayList<>(Arrays.asList("dark", "space", "moon"))));
        // Here taps are handled only by the touch listener; AdapterTags gets no click callback.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, (view, pos) -> clicks.add(pos)));
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View chip = recyclerView.getChildAt(1);
        float x = chip.getLeft() + chip.getWidth() / 2f, y = chip.getTop() + chip.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down, then an up 50 ms later at the same point, counts as a single tap. The listener
        // acts on the up.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The middle of three chips, "space", is child 1 and reports position 1.
        assertEquals(Arrays.asList(1), clicks);
    }
}
