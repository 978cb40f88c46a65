/*
 * Builds a home screen with an image slider, a featured carousel, three horizontal wallpaper rows,
 * a category row and a search box in the options menu. onCreateView wires the views, starts a
 * Volley request whose reply fills sliderLink for slider taps, and then calls getWallpapers. That
 * method loads either over the network through LoadHome or from the local database, and both paths
 * end in setAdapterToListview. The four wallpaper lists and the category list are shared state:
 * the loaders fill them, the adapters show them, and the click handlers read them again by
 * position. Row and carousel taps go through methods.showInter, whose callback switches on a
 * source tag to open a detail activity or a category fragment.
 */
package com.jalvelio.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.glide.slider.library.Animations.DescriptionAnimation;
import com.glide.slider.library.SliderLayout;
import com.glide.slider.library.SliderTypes.BaseSliderView;
import com.glide.slider.library.SliderTypes.DefaultSliderView;
import com.glide.slider.library.Tricks.ViewPagerEx;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.makeramen.roundedimageview.RoundedImageView;
import com.jalvelio.adapter.AdapterCategoriesHome;
import com.jalvelio.adapter.AdapterImageHome;
import com.jalvelio.amoledwallpapers4k.MainActivity;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.amoledwallpapers4k.SearchWallActivity;
import com.jalvelio.amoledwallpapers4k.WallPaperDetailsActivity;
import com.jalvelio.asyncTask.LoadHome;
import com.jalvelio.interfaces.HomeListener;
import com.jalvelio.interfaces.InterAdListener;
import com.jalvelio.interfaces.RecyclerViewClickListener;
import com.jalvelio.items.ItemCat;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.DBHelper;
import com.jalvelio.utils.Methods;
import com.jalvelio.utils.RecyclerItemClickListener;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to slider taps and slider page changes. Only the tap callback does work; the three
 * page-change callbacks are empty.
 */
public class FragmentHome extends Fragment implements BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {

    DBHelper dbHelper;
    Methods methods;
    RecyclerView portraitRecycler, landscapeRecycler, squareRecycler, categoryRecycler;
    AdapterCategoriesHome categoriesAdapter;
    AdapterImageHome portraitAdapter, landscapeAdapter, squareAdapter;
    /**
     * Filled either by LoadHome's onEnd (appended) or by the database (replaced). The featured
     * list sizes the carousel, and each list is indexed by the position a tap reports.
     */
    ArrayList<ItemWallpaper> featuredWallpapers, portraitWallpapers, landscapeWallpapers, squareWallpapers;
    ArrayList<ItemCat> categoryList;
    Button portraitAllButton, landscapeAllButton, squareAllButton;
    private SliderLayout sliderLayout;
    Button categoryAllButton;
    TextView categoryEmptyText, portraitEmptyText, landscapeEmptyText, squareEmptyText;
    LoadHome loadHomeTask;
    LinearLayout mainLayout;
    CircularProgressBar progressBar;
    HorizontalInfiniteCycleViewPager viewPager;
    ImagePagerAdapter pagerAdapter;
    /**
     * Read from shared preferences key "status" with default "free". The row and carousel tap
     * handlers compare it with "free" and "purchased"; any other value makes those taps do
     * nothing.
     */
    String userStatus;
    /**
     * Set only by showJSON and read only by onSliderClick. It stays null until the slider request
     * succeeds.
     */
    String sliderLink;
    /**
     * Created anew on each onCreateView and stopped in onDestroyView.
     */
    RequestQueue requestQueue;


    /**
     * Fetches the slider link list asynchronously. Success goes to showJSON; failure shows a long
     * toast asking the user to check the connection.
     */
    private void getData() {


        StringRequest sliderRequest = new StringRequest("http://wallpaper-host.example/WallpapersNew/get_slider.php",
                response -> showJSON(response), error -> {
            // Any NullPointerException raised while building or showing the toast is caught and
            // printed, so the error callback never throws.
            try {
                Toast.makeText(getActivity(), "Something Went Wrong! Please check your internet connection", Toast.LENGTH_LONG).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        });
        // A new queue is made on every call; the field keeps the latest one so that onDestroyView
        // can stop it.
        requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(sliderRequest);

    }

    /**
     * Chooses the data source from connectivity. Online, results arrive later on the listener;
     * offline, the lists are read from the database at once and shown in the same call. It relies
     * on methods, dbHelper, the lists and the views all having been set up earlier in
     * onCreateView.
     */
    private void getWallpapers() {

        if (methods.isNetworkAvailable()) {
            // onStart hides the content and shows the spinner. onEnd appends the results into the
            // existing lists, so the adapters built in setAdapterToListview hold the same list
            // objects that the tap handlers read.
            loadHomeTask = new LoadHome(getActivity(), new HomeListener() {
                @Override
                public void onEnd(String success, ArrayList<ItemWallpaper> itemHome, ArrayList<ItemWallpaper> portrait,
                                  ArrayList<ItemWallpaper> landscape, ArrayList<ItemWallpaper> square, ArrayList<ItemCat> itemCategories) {

                    // The task may finish after the fragment has left its activity. In that case
                    // the results are dropped, because setAdapterToListview needs a context and
                    // string resources.
                    if (getActivity() != null) {
                        featuredWallpapers.addAll(itemHome);
                        portraitWallpapers.addAll(portrait);
                        landscapeWallpapers.addAll(landscape);
                        squareWallpapers.addAll(square);
                        categoryList.addAll(itemCategories);
                        setAdapterToListview();
                    }
                }

                @Override
                public void onStart() {
                    mainLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            loadHomeTask.execute(Constant.URL_HOME);

        } else {

            // Offline, each list is replaced by a new one from the database rather than appended
            // to. The arguments select the latest wallpapers, ordered for landscape by "views" and
            // for square by "rate", with the type taken from string resources.
            featuredWallpapers = dbHelper.getWallpapers("latest", "", "");
            portraitWallpapers = dbHelper.getWallpapers("latest", "", getString(R.string.portrait));
            landscapeWallpapers = dbHelper.getWallpapers("latest", "views", getString(R.string.landscape));
            squareWallpapers = dbHelper.getWallpapers("latest", "rate", getString(R.string.square));
            categoryList = dbHelper.getCat();

            // Runs synchronously here, so onStart never ran and the spinner never appears on this
            // path.
            setAdapterToListview();

        }

    }

    /**
     * Shows the content and hides the spinner. Then, for each row, shows either its list or its
     * empty-text view, depending on whether the backing list has no items. The featured carousel
     * has no empty view; with zero items its adapter count is zero and nothing is shown.
     */
    private void setEmptyTextView() {

        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (portraitWallpapers.size() == 0) {
            portraitEmptyText.setVisibility(View.VISIBLE);
            portraitRecycler.setVisibility(View.GONE);
        } else {
            portraitRecycler.setVisibility(View.VISIBLE);
            portraitEmptyText.setVisibility(View.GONE);
        }
        if (landscapeWallpapers.size() == 0) {
            landscapeEmptyText.setVisibility(View.VISIBLE);
            landscapeRecycler.setVisibility(View.GONE);
        } else {
            landscapeRecycler.setVisibility(View.VISIBLE);
            landscapeEmptyText.setVisibility(View.GONE);
        }
        if (squareWallpapers.size() == 0) {
            squareEmptyText.setVisibility(View.VISIBLE);
            squareRecycler.setVisibility(View.GONE);
        } else {
            squareRecycler.setVisibility(View.VISIBLE);
            squareEmptyText.setVisibility(View.GONE);
        }
        if (categoryList.size() == 0) {
            categoryEmptyText.setVisibility(View.VISIBLE);
            categoryRecycler.setVisibility(View.GONE);
        } else {
            categoryRecycler.setVisibility(View.VISIBLE);
            categoryEmptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only the "url" string of the first element of the "result" array. A parse error, a
     * missing key or an empty array throws JSONException, which is printed, and sliderLink keeps
     * its previous value.
     */
    private void showJSON(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            JSONArray result = jsonObject.getJSONArray("result");

            JSONObject c = result.getJSONObject(0);
            sliderLink = c.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items already in the menu, so repeated calls leave only the
        // single inflated search item.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        // The item shows in the bar when there is room, and its action view collapses into an icon
        // until tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();

        searchView.setOnQueryTextListener(queryListener);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The order matters here. The lists must exist before getWallpapers, and viewPager must be
     * found before it, because the offline path builds adapters at once. Likewise, methods must be
     * created before any tap handler can fire.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);


        // Started first so that the slider links can arrive while the rest of the view is being
        // built.
        getData();

        sliderLayout = rootView.findViewById(R.id.slider);

        // urlArray holds the slide images and captions their captions. Both lists are read by the
        // same index, so they must stay the same length and order.
        ArrayList<String> urlArray = new ArrayList<>();
        ArrayList<String> captions = new ArrayList<String>();
        urlArray.add("http://wallpaper-host.example/WallpapersNew/slider/1.png");
        captions.add("JPG - Github");
        urlArray.add("http://wallpaper-host.example/WallpapersNew/slider/2.png");
        captions.add("PNG - Android Studio");
        urlArray.add("http://wallpaper-host.example/WallpapersNew/slider/3.png");
        captions.add("PNG - Android Studio2");
        urlArray.add("http://wallpaper-host.example/WallpapersNew/slider/4.png");
        captions.add("PNG - Android Studio3");

        // No disk cache and no memory cache, so each slide image is fetched again every time it
        // loads.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.skipMemoryCache(true);

        requestOptions.centerCrop();

        for (int i = 0; i < urlArray.size(); i++) {
            BaseSliderView sliderView = new DefaultSliderView(getContext());
            sliderView.image(urlArray.get(i)).setRequestOption(requestOptions)
                    .setProgressBarVisible(true).setOnSliderClickListener(this);

            // Each slide gets its own bundle carrying its caption under "extra".
            sliderView.bundle(new Bundle());
            sliderView.getBundle()
                    .putString("extra", captions.get(i));
            sliderLayout.addSlider(sliderView);


        }

        sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
        sliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        sliderLayout.setCustomAnimation(new DescriptionAnimation());
        sliderLayout.setDuration(4000);
        sliderLayout.addOnPageChangeListener(this);


        // Private preferences file; a missing "status" counts as "free".
        userStatus = getActivity().getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE).getString("status", "free");

        dbHelper = new DBHelper(getActivity());

        // The callback receives the tapped position and a source tag. The tag picks which list the
        // position indexes into: "latest" uses the portrait list, "viewed" the landscape list,
        // "rated" the square list, "featured" the featured list and "cat" the category list.
        // Unknown tags do nothing.
        methods = new Methods(getActivity(), new InterAdListener() {

            @Override
            public void onClick(int position, String from) {

                Fragment fragment;
                Intent intent;
                switch (from) {
                    case "latest":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        // The shared static list is emptied and refilled with the tapped row's
                        // list before launch. That way the "pos" extra is an index into the same
                        // list the row showed; for example, tapping the third portrait item sends
                        // pos 2 with the portrait list in Constant.arrayList.
                        Constant.arrayList.clear();
                        Constant.arrayList.addAll(portraitWallpapers);
                        intent.putExtra("pos", position);
                        startActivity(intent);

                        break;

                    case "viewed":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        Constant.arrayList.clear();
                        Constant.arrayList.addAll(landscapeWallpapers);
                        intent.putExtra("pos", position);
                        startActivity(intent);

                        break;

                    case "rated":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        Constant.arrayList.clear();
                        Constant.arrayList.addAll(squareWallpapers);
                        intent.putExtra("pos", position);
                        startActivity(intent);

                        break;

                    case "featured":
                        intent = new Intent(getActivity(), WallPaperDetailsActivity.class);
                        Constant.arrayList.clear();
                        Constant.arrayList.addAll(featuredWallpapers);
                        intent.putExtra("pos", position);
                        startActivity(intent);

                        break;

                    // Opens the wallpapers of one category as a new fragment. Its id and name go
                    // in as arguments, and "from" is set to the empty string.
                    case "cat":
                        fragment = new FragmentWallByCat();
                        Bundle bundle = new Bundle();
                        bundle.putString("cid", categoryList.get(position).getId());
                        bundle.putString("cname", categoryList.get(position).getName());
                        bundle.putString("from", "");
                        fragment.setArguments(bundle);
                        // Hides the fragment whose index in the manager's fragment list equals the
                        // back stack count. For example, with no back stack entries it hides
                        // fragment 0. The category name serves as both fragment tag and back stack
                        // name, so Back returns here, and the action bar title is set to that
                        // name.
                        getFragmentManager()
                                .beginTransaction()
                                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                .hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()))
                                .add(R.id.frame_layout, fragment, categoryList.get(position).getName())
                                .addToBackStack(categoryList.get(position).getName())
                                .commit();
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(categoryList.get(position).getName());

                        break;

                }
            }
        });

        // Fresh empty lists each time the view is made. The online path only appends, so without
        // this step data from an earlier view would be kept.
        featuredWallpapers = new ArrayList<>();
        portraitWallpapers = new ArrayList<>();
        landscapeWallpapers = new ArrayList<>();
        squareWallpapers = new ArrayList<>();
        categoryList = new ArrayList<>();



        categoryAllButton = rootView.findViewById(R.id.button_cat_all);
        portraitAllButton = rootView.findViewById(R.id.button_portrait_all);
        landscapeAllButton = rootView.findViewById(R.id.button_landscape_all);
        squareAllButton = rootView.findViewById(R.id.button_square_all);

        categoryEmptyText = rootView.findViewById(R.id.tv_empty_home_cat);
        portraitEmptyText = rootView.findViewById(R.id.tv_empty_home_portrait);
        landscapeEmptyText = rootView.findViewById(R.id.tv_empty_home_landscape);
        squareEmptyText = rootView.findViewById(R.id.tv_empty_home_square);

        portraitRecycler = rootView.findViewById(R.id.rv_home_portrait);
        portraitRecycler.setHasFixedSize(true);
        // Each recycler needs its own layout manager instance; all four scroll horizontally, not
        // reversed.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        portraitRecycler.setLayoutManager(llm);

        landscapeRecycler = rootView.findViewById(R.id.rv_home_landscape);
        landscapeRecycler.setHasFixedSize(true);
        LinearLayoutManager llm1 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        landscapeRecycler.setLayoutManager(llm1);

        squareRecycler = rootView.findViewById(R.id.rv_home_square);
        squareRecycler.setHasFixedSize(true);
        LinearLayoutManager llm2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        squareRecycler.setLayoutManager(llm2);

        categoryRecycler = rootView.findViewById(R.id.rv_home_cat);
        categoryRecycler.setHasFixedSize(true);
        LinearLayoutManager llm3 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        categoryRecycler.setLayoutManager(llm3);
        // Category taps go straight to showInter with the "cat" tag, whatever the user status, so
        // they always end in the "cat" case of the callback above.
        categoryRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), (view, position) -> methods.showInter(position, "cat", "paid")));


        mainLayout = rootView.findViewById(R.id.ll_main_home);
        progressBar = rootView.findViewById(R.id.pb_home);
        // Cleared whenever the home view is created.
        Constant.isFav = false;


        // Switches the dashboard pager to page 1 and retitles the bar. The static pager may be
        // null, in which case nothing happens, and any exception is printed instead of thrown.
        portraitAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (FragmentDashboard.mViewPager != null) {
                        FragmentDashboard.mViewPager.setCurrentItem(1);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.latest));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Unlike the portrait button, this opens a type-filtered fragment for landscape on the
        // back stack, with the same hide-by-back-stack-count rule as the category case.
        landscapeAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new FragmentWallByType();
                Bundle bundle = new Bundle();
                bundle.putString("type", getString(R.string.landscape));
                fragment.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()))
                        .add(R.id.frame_layout, fragment, getString(R.string.landscape))
                        .addToBackStack(getString(R.string.landscape))
                        .commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.landscape));
            }
        });

        squareAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment fragment = new FragmentWallByType();
                Bundle bundle = new Bundle();
                bundle.putString("type", getString(R.string.square));
                fragment.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .hide(getFragmentManager().getFragments().get(getFragmentManager().getBackStackEntryCount()))
                        .add(R.id.frame_layout, fragment, getString(R.string.square))
                        .addToBackStack(getString(R.string.square))
                        .commit();
                ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.square));
            }
        });

        // Moves the dashboard's bottom navigation to the category tab when it exists. Failures are
        // printed, not thrown.
        categoryAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    if (FragmentDashboard.bottomNavigationMenu != null) {
                        FragmentDashboard.bottomNavigationMenu.setSelectedItemId(R.id.nav_bottom_cat);
                        ((MainActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.categories));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        viewPager = rootView.findViewById(R.id.infinitViewPager);
        viewPager.setInterpolator(new OvershootInterpolator());
        // The carousel takes 60 percent of the screen height. For example, 2000 px gives 1200 px,
        // with 50 px margins on the left and right.
        int screenHeight = (int) (methods.getScreenHeight() * 0.6);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, screenHeight);
        params.setMargins(50, 0, 50, 0);
        viewPager.setLayoutParams(params);

        // Must follow the pager setup above, because the offline path calls setAdapterToListview,
        // which sets the pager's adapter.
        getWallpapers();

        setHasOptionsMenu(true);
        return rootView;

    }

    /**
     * Picks the link for the slide currently shown and opens it in an external viewer. It opens a
     * link only when that link is non-empty, is not the text "null" and uses the web scheme. Only
     * positions 0 to 3 are handled.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {

        // sliderLink holds comma-separated target links, one per slide
        String mLink1 = "", mLink2 = "", mLink3 = "", mLink4 = "";
        try {
            // sliderLink is read as comma-separated links, one per slide in order. For example,
            // with "a,b,c,d" a tap on slide 2 opens c. With fewer than four parts, the slides past
            // the last part keep an empty link and open nothing.
            String[] separated = sliderLink.split(",");
            // Until the slider request succeeds, sliderLink is null. The split above then throws
            // NullPointerException, which is caught, and every link stays empty, so taps do
            // nothing.
            if (!sliderLink.equals("") && !sliderLink.equals("null")) {
                mLink1 = separated[0];
                mLink2 = separated[1];
                mLink3 = separated[2];
                mLink4 = separated[3];
            }
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // The slider's current position, not the tapped view, decides which link is used.
        int currentLink = sliderLayout.getCurrentPosition();
        Intent i;
        switch (currentLink) {
            case 0:
                if (!mLink1.equals("") && !mLink1.equals("null") && isWebLink(mLink1)) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink1));
                    startActivity(i);
                }
                break;
            case 1:
                if (!mLink2.equals("") && !mLink2.equals("null") && isWebLink(mLink2)) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink2));
                    startActivity(i);
                }
                break;
            case 2:
                if (!mLink3.equals("") && !mLink3.equals("null") && isWebLink(mLink3)) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink3));
                    startActivity(i);
                }
                break;
            case 3:
                if (!mLink4.equals("") && !mLink4.equals("null") && isWebLink(mLink4)) {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink4));
                    startActivity(i);
                }
                break;
        }
    }

    private static boolean isWebLink(String link) {
        String scheme = Uri.parse(link).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Submitting stores the query in a shared static field and then opens the search screen.
     * Returning true marks the submit as handled.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String search_item) {

            Constant.search_item = search_item;

            Intent intent = new Intent(getActivity(), SearchWallActivity.class);

            startActivity(intent);

            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Returning false leaves text changes to the SearchView's default handling.
            return false;
        }
    };

    /**
     * Builds new adapters over the current list objects for all four rows and the carousel, then
     * updates visibility. Each row wraps its adapter in a slide-in animation that runs only the
     * first time an item appears, over 500 ms with a slight overshoot.
     */
    public void setAdapterToListview() {

        portraitAdapter = new AdapterImageHome(getActivity(), getString(R.string.portrait), portraitWallpapers, new RecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {

                // Both known statuses call showInter with the same arguments; any other status
                // does nothing.
                if (userStatus.equals("free")) {
                    methods.showInter(pos, "latest", "paid");
                } else if (userStatus.equals("purchased")) {
                    methods.showInter(pos, "latest", "paid");
                }
            }
        });
        AnimationAdapter portraitAnimationAdapter = new SlideInRightAnimationAdapter(portraitAdapter);
        portraitAnimationAdapter.setFirstOnly(true);
        portraitAnimationAdapter.setDuration(500);
        portraitAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        portraitRecycler.setAdapter(portraitAnimationAdapter);


        landscapeAdapter = new AdapterImageHome(getActivity(), getString(R.string.landscape), landscapeWallpapers, new RecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                // Landscape and square taps ignore the user status and always pass "paid".
                methods.showInter(pos, "viewed", "paid");
            }
        });
        AnimationAdapter landscapeAnimationAdapter = new SlideInRightAnimationAdapter(landscapeAdapter);
        landscapeAnimationAdapter.setFirstOnly(true);
        landscapeAnimationAdapter.setDuration(500);
        landscapeAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        landscapeRecycler.setAdapter(landscapeAnimationAdapter);

        squareAdapter = new AdapterImageHome(getActivity(), getString(R.string.square), squareWallpapers, new RecyclerViewClickListener() {
            @Override
            public void onClick(int pos) {
                methods.showInter(pos, "rated", "paid");
            }
        });
        AnimationAdapter squareAnimationAdapter = new SlideInRightAnimationAdapter(squareAdapter);
        squareAnimationAdapter.setFirstOnly(true);
        squareAnimationAdapter.setDuration(500);
        squareAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        squareRecycler.setAdapter(squareAnimationAdapter);

        categoriesAdapter = new AdapterCategoriesHome(categoryList);
        AnimationAdapter categoryAnimationAdapter = new SlideInRightAnimationAdapter(categoriesAdapter);
        categoryAnimationAdapter.setFirstOnly(true);
        categoryAnimationAdapter.setDuration(500);
        categoryAnimationAdapter.setInterpolator(new OvershootInterpolator(.9f));
        categoryRecycler.setAdapter(categoryAnimationAdapter);

        // A new pager adapter is created here rather than notified, so the carousel rereads
        // featuredWallpapers from scratch.
        pagerAdapter = new ImagePagerAdapter();
        viewPager.setAdapter(pagerAdapter);

        setEmptyTextView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onDestroyView() {
        // onCreateView starts a new queue each time, so this view's queue and its threads stop here.
        requestQueue.stop();
        super.onDestroyView();
    }

    /**
     * Feeds the infinite carousel from featuredWallpapers. Each page is a fresh inflated layout,
     * and that view itself serves as the page key.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getCount() {
            // Read live, so the count follows the list as it is now.
            return featuredWallpapers.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so any data-set change makes the pager drop and
            // rebuild all pages.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so the key and the view are the same
            // object.
            return view.equals(object);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup view, int position) {
            View imageLayout = inflater.inflate(R.layout.layout_viewpager_home, view, false);
            RoundedImageView imageView = imageLayout.findViewById(R.id.iv_vp_home);
            ImageView premiumTag = imageLayout.findViewById(R.id.premiumTag);
            TextView categoryText = imageLayout.findViewById(R.id.tv_pager_cat);
            RelativeLayout rl = imageLayout.findViewById(R.id.rl);


            // The tag is only made visible here, never hidden, so pages without "1" keep the
            // layout's own visibility for it.
            if (featuredWallpapers.get(position).getFeatured().equals("1")) {
                premiumTag.setVisibility(View.VISIBLE);
            }

            LikeButton fav = imageLayout.findViewById(R.id.button_pager_fav);
            // The heart starts in the state stored in the database for this wallpaper's id.
            fav.setLiked(dbHelper.isFav(featuredWallpapers.get(position).getId()));

            fav.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {

                    // The listeners capture this page's position, so they act on the wallpaper the
                    // page was built for.
                    dbHelper.addtoFavorite(featuredWallpapers.get(position));
                    methods.showSnackBar(rl, getActivity().getString(R.string.added_to_fav));

                }

                @Override
                public void unLiked(LikeButton likeButton) {

                    dbHelper.removeFav(featuredWallpapers.get(position).getId());
                    methods.showSnackBar(rl, getActivity().getString(R.string.removed_from_fav));

                }
            });

            categoryText.setText(featuredWallpapers.get(position).getCName());

            // The thumbnail address is adjusted for the home size before loading, with a
            // placeholder drawable shown until it arrives.
            Picasso.get()
                    .load(methods.getImageThumbSize(featuredWallpapers.get(position).getImageThumb(), getString(R.string.home)))
                    .placeholder(R.drawable.thumbnail12)
                    .into(imageView);

            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (userStatus.equals("free")) {
                        // Uses the pager's real item rather than the position passed in, since the
                        // infinite pager's positions can differ from list indexes. Free users pass
                        // "free" and purchased users "paid"; any other status does nothing.
                        methods.showInter(viewPager.getRealItem(), "featured", "free");
                    } else if (userStatus.equals("purchased")) {
                        methods.showInter(viewPager.getRealItem(), "featured", "paid");
                    }
                }
            });

            // The page must be added to the container before it is returned as the key.
            view.addView(imageLayout);
            return imageLayout;
        }

    }
}
