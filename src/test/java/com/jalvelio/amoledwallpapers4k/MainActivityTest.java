/*
 * Robolectric tests for the main screen, built on helpers imported from MainScreenTest such as
 * launch, idle, find, title, tap, await and serverList. They check the dashboard's five pages and
 * its bottom navigation. They check the categories page against the server's category list,
 * including opening one category and coming back. They also follow the search box through to
 * SearchWallActivity, whose results must cover every page of matches, must open the last one, and
 * must show the empty view when nothing matches.
 */
package com.jalvelio.amoledwallpapers4k;

import static com.jalvelio.fragments.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalvelio.fragments.FragmentCategories;
import com.jalvelio.fragments.FragmentDashboard;
import com.jalvelio.fragments.FragmentWallByCat;
import com.jalvelio.utils.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs 1, 11 and 13: the dashboard, the search screen and the categories page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void job1_dashboardPagesAndBottomNavigation() {
        MainActivity activity = launch();
        // what FragmentHome hides at back stack 0
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof FragmentDashboard);
        // mViewPager and bottomNavigationMenu are static fields of FragmentDashboard, so they
        // refer to the views of the most recently created dashboard.
        FragmentPagerAdapter pages = (FragmentPagerAdapter) FragmentDashboard.mViewPager.getAdapter();
        String[] titles = {"Home", "Latest", "Popular", "Rated", "Shuffle"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], pages.getPageTitle(i));
            // Each title maps to a fragment class named after it, for example "Latest" to
            // FragmentLatest.
            assertEquals("Fragment" + titles[i], pages.getItem(i).getClass().getSimpleName());
        }
        // The last page, Shuffle, is built with 2 under "pos" in its arguments.
        assertEquals(2, pages.getItem(4).getArguments().getInt("pos"));
        // The pager opens on the second page, Latest, not on Home.
        assertEquals(1, FragmentDashboard.mViewPager.getCurrentItem());
        assertEquals("Latest", title(activity));

        BottomNavigationView nav = FragmentDashboard.bottomNavigationMenu;
        nav.setSelectedItemId(R.id.nav_bottom_cat);
        idle();
        assertTrue(find(activity, FragmentCategories.class).getView().isShown());
        // Categories is shown in place of the pager rather than as one more page.
        assertFalse(FragmentDashboard.mViewPager.isShown());
        assertEquals("Categories", title(activity));

        nav.setSelectedItemId(R.id.nav_bottom_live);
        // The live item starts the settings activity instead of switching page, and the selection
        // stays on Categories.
        assertEquals(LiveSettingsActivity2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.id.nav_bottom_cat, nav.getSelectedItemId());

        nav.setSelectedItemId(R.id.nav_bottom_home);
        assertTrue(FragmentDashboard.mViewPager.isShown());
        assertEquals("Latest", title(activity));
    }

    @Test
    public void job13_categoriesPageListsServerCategoriesAndOpensOne() throws Exception {
        MainActivity activity = launch();
        FragmentDashboard.bottomNavigationMenu.setSelectedItemId(R.id.nav_bottom_cat);
        idle();
        RecyclerView rv = find(activity, FragmentCategories.class).getView().findViewById(R.id.rv_wall);
        // The list fills from the network off the main thread, so the test waits for rows before
        // counting them.
        await(() -> rv.getChildCount() > 0);
        // One row for each category the server returns.
        assertEquals(serverList(Constant.URL_CAT).length(), rv.getAdapter().getItemCount());

        JSONObject cat = serverList(Constant.URL_CAT).getJSONObject(1);
        tap(rv, 1);
        // The tapped row opens FragmentWallByCat with that category's cid, and the toolbar shows
        // the category's name.
        assertEquals(cat.getString("cid"), find(activity, FragmentWallByCat.class).getArguments().getString("cid"));
        assertEquals(cat.getString("category_name"), title(activity));
        // Back returns to the categories list with its title and rows still there.
        back(activity);
        assertEquals("Categories", title(activity));
        assertTrue(rv.isShown());
    }

    @Test
    public void job11_searchBoxListsMatchesAndOpensOne() throws Exception {
        MainActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        ((SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView()).setQuery("re", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchWallActivity.class.getName(), intent.getComponent().getClassName());

        SearchWallActivity search = Robolectric.buildActivity(SearchWallActivity.class, intent).setup().get();
        RecyclerView rv = search.findViewById(R.id.rv_wall);
        // The expected results join every page the server returns for "re". The adapter has to
        // reach that size, so the screen must fetch later pages itself.
        List<String> expected = allPages(Constant.URL_SEARCH + "re&page=", "");
        assertTrue(expected.size() > 6); // more than one page of matches
        await(() -> rv.getAdapter().getItemCount() == expected.size());
        assertEquals("re", String.valueOf(search.getSupportActionBar().getTitle()));
        // Opening the last result checks that an item from a later page opens the right wallpaper.
        click(rv, expected.size() - 1);
        assertOpens(search, expected.get(expected.size() - 1));

        // The second screen starts without an intent, so its query comes from
        // Constant.search_item.
        Constant.search_item = "no such wallpaper";
        SearchWallActivity none = Robolectric.buildActivity(SearchWallActivity.class).setup().get();
        await(() -> none.findViewById(R.id.tv_empty_wall).getVisibility() == View.VISIBLE);
    }
}
