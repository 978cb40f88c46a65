/*
 * Shows categories in a two-column grid. They come from LoadCat when a network is available and
 * from DBHelper's cache otherwise, and both paths end in setAdapter. setAdapter hides the progress
 * bar and shows either the grid or the empty text. A tap opens FragmentWallByCat for that category
 * over the dashboard in the parent fragment manager and sets the action bar title to the category
 * name.
 */
package com.jalvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvelio.adapter.AdapterCategoriesHome;
import com.jalvelio.amoledwallpapers4k.MainActivity;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.asyncTask.LoadCat;
import com.jalvelio.interfaces.CategoryListener;
import com.jalvelio.items.ItemCat;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.DBHelper;
import com.jalvelio.utils.Methods;
import com.jalvelio.utils.RecyclerItemClickListener;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

/**
 * The categories page of the dashboard's bottom navigation: the server's categories, or the
 * cached ones when offline. A tap lists that category's wallpapers.
 */
public class FragmentCategories extends Fragment {

    /**
     * The tap listener reads this at tap time, so it must be the very list the adapter shows.
     */
    ArrayList<ItemCat> categoryList = new ArrayList<>();
    RecyclerView recyclerView;
    CircularProgressBar progressBar;
    TextView emptyText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyText = rootView.findViewById(R.id.tv_empty_wall);
        emptyText.setText(R.string.no_cat_found);
        recyclerView = rootView.findViewById(R.id.rv_wall);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The adapter holds categoryList itself, so a tapped position indexes the same category
        // that the cell shows.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> openCategory(categoryList.get(position))));

        // With no network the server is not asked at all, and the cached categories are shown
        // instead.
        if (new Methods(getActivity()).isNetworkAvailable()) {
            new LoadCat(new CategoryListener() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onEnd(String success, ArrayList<ItemCat> arrayListCat) {
                    // The task may finish after the fragment has left its activity, in which case
                    // getActivity() is null and the result is dropped. On failure arrayListCat is
                    // empty, so the empty text shows.
                    if (getActivity() != null) {
                        categoryList.addAll(arrayListCat);
                        setAdapter();
                    }
                }
            }).execute(Constant.URL_CAT);
        } else {
            // Offline, the cached list replaces the field before any adapter exists, so both
            // setAdapter and the tap listener see it.
            categoryList = new DBHelper(getActivity()).getCat();
            setAdapter();
        }
        return rootView;
    }

    private void setAdapter() {
        recyclerView.setAdapter(new AdapterCategoriesHome(categoryList));
        progressBar.setVisibility(View.GONE);
        // Exactly one of the empty text and the grid is visible, chosen by whether any category
        // was loaded.
        emptyText.setVisibility(categoryList.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(categoryList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    // Same transaction as FragmentHome's "cat" case: the dashboard is hidden and the list is added
    // over it, so back returns to this page.
    private void openCategory(ItemCat cat) {
        Fragment fragment = new FragmentWallByCat();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cat.getId());
        bundle.putString("cname", cat.getName());
        bundle.putString("from", "");
        fragment.setArguments(bundle);
        // The fragment hidden is the one whose index equals the back stack depth. With depth 0
        // that is the dashboard, the manager's first fragment. The new list is tagged and stacked
        // under the category name.
        getParentFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .hide(getParentFragmentManager().getFragments().get(getParentFragmentManager().getBackStackEntryCount()))
                .add(R.id.frame_layout, fragment, cat.getName())
                .addToBackStack(cat.getName())
                .commit();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(cat.getName());
    }
}
