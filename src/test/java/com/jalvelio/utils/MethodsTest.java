/*
 * Tests helpers of Methods and the endless scroll listener under Robolectric. format shortens
 * counts to K and M, getWallTypePos maps type names to indexes, showInter calls its listener at
 * once, and isNetworkAvailable follows the shadow ConnectivityManager. The last test builds a
 * two-column grid of 100 px rows and scrolls it to the end. It then checks that onLoadMore fires
 * once for each growth of the adapter, with the page and count.
 */
package com.jalvelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void formatShortensCountsAndTypeNamesGivePositions() {
        Methods methods = new Methods(context);
        assertEquals("0", methods.format(0));
        assertEquals("999", methods.format(999));
        assertEquals("1.5K", methods.format(1500));
        // 999999 gives 999.9K, not 1000.0K or 1M: the thousands value 999.999 is cut to one
        // decimal, not rounded.
        assertEquals("999.9K", methods.format(999999));
        // Whole values drop the decimal: 2000000 is "2M", not "2.0M".
        assertEquals("2M", methods.format(2000000));

        assertEquals(0, methods.getWallTypePos(""));
        assertEquals(1, methods.getWallTypePos("Portrait"));
        assertEquals(2, methods.getWallTypePos("Landscape"));
        assertEquals(3, methods.getWallTypePos("Square"));
    }

    @Test
    public void showInterGoesStraightToListenerAndNetworkCanBeOff() {
        List<String> calls = new ArrayList<>();
        Methods methods = new Methods(context, (position, type) -> calls.add(position + type));
        // The third argument does not reach the listener; it gets only position 4 and type "set",
        // synchronously.
        methods.showInter(4, "set", "free");
        assertEquals(Arrays.asList("4set"), calls);

        assertTrue(methods.isNetworkAvailable());
        // Clearing the shadow's active network is enough to make the check false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(methods.isNetworkAvailable());
    }

    @Test
    public void endlessListenerLoadsOnceNearTheEndAndAgainAfterGrowth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array, so the adapter's getItemCount can read a count the test changes
        // later.
        final int[] count = {30};
        RecyclerView recyclerView = new RecyclerView(activity);
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(grid);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = new View(parent.getContext());
                // Rows are 100 px with two items each in the grid: 30 items make 15 rows, 1500 px
                // of content.
                view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(view) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count[0];
            }
        };
        recyclerView.setAdapter(adapter);
        final List<String> loads = new ArrayList<>();
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(grid) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                loads.add(page + "/" + totalItemsCount);
            }
        });
        activity.setContentView(recyclerView);
        // Lets the layout pass run so visible positions are known before the first check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("first screen is far from the end", grid.findLastVisibleItemPosition() + 10 < 30);
        assertEquals(0, loads.size());

        recyclerView.scrollBy(0, 5000);
        // The 5000 px scroll stops at the end and triggers the load; the extra 100 px must not
        // trigger a second one while the count is still 30.
        recyclerView.scrollBy(0, 100);
        assertEquals(Arrays.asList("2/30"), loads);

        count[0] = 40;
        // count[0] is raised first because the adapter reads it when notified.
        adapter.notifyItemRangeInserted(30, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        recyclerView.scrollBy(0, 5000);
        // After growing to 40 items the listener loads again, reporting page 3.
        assertEquals(Arrays.asList("2/30", "3/40"), loads);
    }
}
