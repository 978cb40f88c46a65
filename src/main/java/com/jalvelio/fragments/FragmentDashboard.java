/*
 * Hosts the main screen: a five-page ViewPager with tabs (home, latest, popular, rated, shuffle)
 * and a bottom bar that swaps between the pager and a categories container, or opens the live
 * wallpaper settings. The pager pages and the categories fragment are added through the parent
 * fragment manager. The categories fragment is looked up by its tag, so it is added only once. The
 * action bar title follows what is shown: the selected page's title from PagesAdapter, or the
 * categories string. The pager and bottom bar sit in static fields, so they refer to the views of
 * the most recently created dashboard.
 */
package com.jalvelio.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.jalvelio.amoledwallpapers4k.LiveSettingsActivity2;
import com.jalvelio.amoledwallpapers4k.R;

public class FragmentDashboard extends Fragment {

    public static ViewPager mViewPager;
    public static BottomNavigationView bottomNavigationMenu;
    /**
     * The two containers the bottom bar toggles; after a home or categories selection, exactly one
     * of them is visible.
     */
    View pagerLayout, categoriesLayout;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);

        pagerLayout = rootView.findViewById(R.id.ll_dashboard_pager);
        categoriesLayout = rootView.findViewById(R.id.fl_dashboard_cat);

        // The pages go into the activity's fragment manager, the one FragmentHome adds its lists to
        // and hides the dashboard in.
        mViewPager = rootView.findViewById(R.id.vp_dashboard);
        mViewPager.setAdapter(new PagesAdapter(getParentFragmentManager()));
        // Starts on page 1 (Latest). The page listener is only added after this call, so it does
        // not fire for the starting page.
        mViewPager.setCurrentItem(1);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setTitle(mViewPager.getAdapter().getPageTitle(position));
            }
        });
        TabLayout tabLayout = rootView.findViewById(R.id.tab_dashboard);
        tabLayout.setupWithViewPager(mViewPager);
        // Sets the title by hand for the starting page 1, whose title is R.string.latest.
        setTitle(getString(R.string.latest));

        bottomNavigationMenu = rootView.findViewById(R.id.bottom_nav_dashboard);
        bottomNavigationMenu.setOnNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_bottom_cat) {
                // The tag lookup keeps a second FragmentCategories from being stacked into the
                // container when the item is selected again.
                if (getParentFragmentManager().findFragmentByTag(getString(R.string.categories)) == null) {
                    getParentFragmentManager().beginTransaction()
                            .add(R.id.fl_dashboard_cat, new FragmentCategories(), getString(R.string.categories))
                            .commit();
                }
                pagerLayout.setVisibility(View.GONE);
                categoriesLayout.setVisibility(View.VISIBLE);
                setTitle(getString(R.string.categories));
                return true;
            } else if (item.getItemId() == R.id.nav_bottom_home) {
                categoriesLayout.setVisibility(View.GONE);
                pagerLayout.setVisibility(View.VISIBLE);
                // Restores the title of whichever page the pager was left on, since the categories
                // title had replaced it.
                setTitle(mViewPager.getAdapter().getPageTitle(mViewPager.getCurrentItem()));
                return true;
            }
            // The live wallpaper entry opens its settings and is not kept selected.
            startActivity(new Intent(getActivity(), LiveSettingsActivity2.class));
            return false;
        });

        return rootView;
    }

    /**
     * Assumes the host is an AppCompatActivity that has a support action bar; otherwise the cast
     * or the setTitle call fails.
     */
    private void setTitle(CharSequence title) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
    }

    private class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new FragmentHome();
                case 1:
                    return FragmentLatest.newInstance(0);
                case 2:
                    return new FragmentPopular();
                case 3:
                    return new FragmentRated();
                default:
                    // Position 4: the shuffle list, created with the argument pos = 2.
                    FragmentShuffle shuffle = new FragmentShuffle();
                    Bundle bundle = new Bundle();
                    bundle.putInt("pos", 2);
                    shuffle.setArguments(bundle);
                    return shuffle;
            }
        }

        @Override
        public int getCount() {
            // Must match the five entries of the titles array and the cases of getItem; position 4
            // falls to the default branch.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int[] titles = {R.string.home, R.string.latest, R.string.popular, R.string.rated, R.string.shuffle};
            // The pager only asks for positions 0 to getCount() - 1; any other position would
            // throw ArrayIndexOutOfBoundsException.
            return getString(titles[position]);
        }
    }
}
