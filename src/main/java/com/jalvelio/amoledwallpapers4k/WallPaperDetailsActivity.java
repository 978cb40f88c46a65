/*
 * Shows a swipeable full-screen pager over the shared wallpaper list in Constant.arrayList,
 * starting at the "pos" intent extra, and keeps the details panel (views, downloads, category,
 * resolution, size, rating, tags, favourite) in step with the selected page. Action buttons go
 * through Methods.showInter, whose InterAdListener callback starts a SaveTask that downloads the
 * current image into a pictures folder and then saves, sets or shares it. For "free" users a
 * featured wallpaper first passes through Checkdownload, which opens a premium dialog when the
 * file is not yet on disk; a rewarded ad then replays the stored pendingAction in onRewarded.
 * DetailsTask fetches counters per item and writes them into the shared list and DBHelper.
 */
package com.jalvelio.amoledwallpapers4k;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.jalvelio.adapter.AdapterTags;
import com.jalvelio.asyncTask.GetRating;
import com.jalvelio.asyncTask.LoadRating;
import com.jalvelio.interfaces.AdConsentListener;
import com.jalvelio.interfaces.GetRatingListener;
import com.jalvelio.interfaces.InterAdListener;
import com.jalvelio.interfaces.RatingListener;
import com.jalvelio.utils.AdConsent;
import com.jalvelio.utils.Constant;
import com.jalvelio.utils.DBHelper;
import com.jalvelio.utils.JSONParser;
import com.jalvelio.utils.Methods;
import com.jalvelio.utils.RecyclerItemClickListener;
import com.jalvelio.utils.SharedPref;
import com.tonyodev.fetch2.Fetch;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Registered as its own rewarded-video listener in onCreate, so the ad callbacks below run on this
 * activity; onRewarded is the one that carries out the user's pending action.
 */
public class WallPaperDetailsActivity extends AppCompatActivity implements RewardedVideoAdListener {
    InterstitialAd interstitialAd;
    RewardedVideoAd rewardedVideoAd;
    RecyclerView rv_tags;
    AdapterTags adapterTags;
    ArrayList<String> al_tags;
    LinearLayoutManager linearLayoutManager;

    private Fetch fetch;
    Toolbar toolbar;

    Methods methods;
    DBHelper dbHelper;
    /**
     * Index taken from the "pos" intent extra; page swipes do not change it, and the
     * onPageSelected parameter of the same name shadows it rather than updating it.
     */
    int position;
    RelativeLayout rl;
    ViewPager vp_wall;
    LikeButton button_wall_fav;
    LinearLayout ll_download, ll_share, ll_rate, ll_setas, ll_hideshow;
    FloatingActionButton fab_share, fab_save, fab_setas, fab_rate;

    ImageButton btn_favorite, btn_download, btn_share, btn_set;
    TextView txt_view_count, category_name, txt_resolution, txt_download_count;
    ImageView open_details, close_details, premiumTag;
    TextView tv_wall_details_views, tv_wall_details_downloads;
    TextView tv_details_cat, tv_details_resolution, tv_details_size;

    AdConsent adConsent;
    LoadRating ratingLoader;
    Dialog premiumDialog, ratingDialog;
    RatingBar wall_rating_bar;
    SharedPref sharedPref;

    SharedPreferences preferences;
    String userStatus;
    LinearLayout adLayout;
    /**
     * Passed to requestPermissions in checkPer and matched again in onRequestPermissionsResult.
     */
    final int PERMISSION_REQUEST_CODE = 102;
    /**
     * pageSwipeCount paces ads on page swipes and adShowCount paces them on button taps; both only
     * grow for the life of the activity.
     */
    int pageSwipeCount = 0, adShowCount = 0;
    /**
     * Mirrors whether the current page's getFeatured() is "1"; it decides if "free" users go
     * through Checkdownload and the premium dialog.
     */
    Boolean featured = false;

    /**
     * Set by Checkdownload to "download", "set" or "share" just before the premium dialog opens;
     * onRewarded reads it, and the empty default matches none of its branches.
     */
    String pendingAction = "";

    /**
     * Replaces interstitialAd with a new instance for Constant.ad_inter_id; it is called only from
     * code paths guarded by userStatus "free", so other users never get an instance.
     */
    private void loadInterstitialAd() {
        Log.d("TAG", "showAd");

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(Constant.ad_inter_id);
        new AdRequest.Builder().build();
    }

    private void loadRewardedVideo() {
        new AdRequest.Builder().build();
    }

    /**
     * Shows an interstitial on the first call and on every third call after it: counts 1, 3, 6, 9
     * show, counts 2, 4, 5, 7 do not. The count rises even when no ad is loaded, so that slot is
     * lost, and a shown ad is replaced right away by a fresh instance.
     */
    private void showInterstitialAd(){
        adShowCount++;
        if(adShowCount == 1 || adShowCount % 3 == 0){
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                loadInterstitialAd();
            }
        }
    }

    /**
     * Unlike showInterstitialAd this keeps no counter; the swipe handler does its own pacing
     * before calling it.
     */
    private void showInterstitialAdIfLoaded(){
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_details);

        toolbar = findViewById(R.id.toolbar_wall_details);
        // Lays the content out behind a transparent status bar; the 55-pixel top margin below
        // pushes the toolbar down so it is not drawn under the status icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rlParams.setMargins(0, 55, 0, 0);
        toolbar.setLayoutParams(rlParams);
        fab_share = findViewById(R.id.fab_share);
        fab_rate = findViewById(R.id.fab_rate);
        fab_setas = findViewById(R.id.fab_set_as_wallpaper);
        fab_save = findViewById(R.id.fab_save);

        btn_favorite = findViewById(R.id.btn_favorite);
        btn_download = findViewById(R.id.btn_download);
        btn_share = findViewById(R.id.btn_share);
        btn_set =  findViewById(R.id.btn_set);
        category_name = findViewById(R.id.category_name);
        txt_resolution = findViewById(R.id.txt_resolution);
        txt_download_count = findViewById(R.id.txt_download_count);
        txt_view_count = findViewById(R.id.txt_view_count);
        open_details = findViewById(R.id.open_details);
        close_details = findViewById(R.id.close_details);
        ll_hideshow = findViewById(R.id.ll_hideshow);

        // The open and close icons only toggle the visibility of the details panel; its text is
        // filled elsewhere.
        open_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hideshow.setVisibility(View.VISIBLE);
            }
        });

        close_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_hideshow.setVisibility(View.GONE);
            }
        });

        // The status is read once here; the action handlers only react to "free" and "purchased",
        // so any other stored value makes download, share and set-as do nothing.
        preferences = getSharedPreferences("amoledwallpapers", MODE_PRIVATE);
        userStatus = preferences.getString("status", "free");
        adLayout = findViewById(R.id.ll_ad_main);
        // The rewarded-ad instance and its listener are set up for every user, because
        // showPremiumDialog can use it regardless of status.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);

        // Free users get the consent check, whose callback shows the banner in adLayout, plus the
        // interstitial and rewarded-ad setup.
        if (userStatus.equals("free")) {
            adConsent = new AdConsent(this, new AdConsentListener() {
                @Override
                public void onConsentUpdate() {
                    methods.showBannerAd(adLayout);
                }
            });
            adConsent.checkForConsent();
            loadInterstitialAd();

            loadRewardedVideo();
        }

        dbHelper = new DBHelper(this);
        sharedPref = new SharedPref(this);
        // The callback ignores its position argument and always uses the pager's current item;
        // "share" and "set" keep their names while "download" becomes a SaveTask with action
        // "save".
        methods = new Methods(this, new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                switch (type) {
                    case "share":
                        new SaveTask("share").execute(Constant.arrayList.get(vp_wall.getCurrentItem()).getImage());
                        break;
                    case "set":
                        new SaveTask("set").execute(Constant.arrayList.get(vp_wall.getCurrentItem()).getImage());
                        break;
                    case "download":
                        new SaveTask("save").execute(Constant.arrayList.get(vp_wall.getCurrentItem()).getImage());
                        break;
                }
            }
        });


        methods.forceRTLIfSupported(getWindow());
        methods.setStatusColor(getWindow());
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to 0 when the extra is missing, which opens the first wallpaper.
        position = getIntent().getIntExtra("pos", 0);
        rl = findViewById(R.id.rl);
        button_wall_fav = findViewById(R.id.button_wall_fav);
        ll_download = findViewById(R.id.ll_download);
        ll_share = findViewById(R.id.ll_share);
        ll_rate = findViewById(R.id.ll_rate);
        ll_setas = findViewById(R.id.ll_setas);
        tv_wall_details_views = findViewById(R.id.tv_wall_details_views);
        tv_wall_details_downloads = findViewById(R.id.tv_wall_details_downloads);
        tv_details_cat = findViewById(R.id.tv_details_cat);
        tv_details_resolution = findViewById(R.id.tv_details_resolution);
        tv_details_size = findViewById(R.id.tv_details_size);
        wall_rating_bar = findViewById(R.id.rating_wall_details);
        premiumTag = findViewById(R.id.premiumTag);

        // Starts the DetailsTask for the opening item; resolution and size labels are filled only
        // by that task's answer, not by onCreate itself.
        loadViewed(position);
        rv_tags = findViewById(R.id.rv_tags);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_tags.setLayoutManager(linearLayoutManager);
        rv_tags.setItemAnimator(new DefaultItemAnimator());

        // Tags are stored as one comma-separated string, so "dark,space" gives two chips and a
        // string without commas gives one; the catch keeps the screen opening when position is
        // outside the list.
        try {
            al_tags = new ArrayList<>(Arrays.asList(Constant.arrayList.get(position).getTags().split(",")));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        adapterTags = new AdapterTags(al_tags);
        rv_tags.setAdapter(adapterTags);

        try {
            setTotalView(Constant.arrayList.get(position).getTotalViews());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        try {
            tv_details_cat.setText(Constant.arrayList.get(position).getCName());
            category_name.setText(Constant.arrayList.get(position).getCName());
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        try {
            wall_rating_bar.setRating(Float.parseFloat(Constant.arrayList.get(position).getAverageRate()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }


        // featured is only ever set to true here; the page listener later resets it both ways.
        try {
            if(Constant.arrayList.get(position).getFeatured().equals("1")){
                premiumTag.setVisibility(View.VISIBLE);
                featured = true;
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // The pager's change listener that refreshes details is added after setCurrentItem, so the
        // first page's details come from the onCreate code above rather than from onPageSelected.
        ImagePagerAdapter adapter = new ImagePagerAdapter();

        vp_wall = findViewById(R.id.vp_wall_details);
        vp_wall.setAdapter(adapter);
        vp_wall.setCurrentItem(position);

        vp_wall.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // When checkPer returns false the permission is requested and this tap is dropped, so the
        // user must tap again after granting. Free users of a featured wallpaper go to
        // Checkdownload; other free taps call showInter and also count towards the interstitial
        // pacing.
        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPer()) {
                    if(userStatus.equals("free")){
                        if(featured) {
                            new Checkdownload("save").execute(Constant.arrayList.get(vp_wall.getCurrentItem()).getImage());
                        }else{
                            try {
                                methods.showInter(position, "download", "paid");
                            } catch (IndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }

                            showInterstitialAd();
                        }
                    }else if(userStatus.equals("purchased")){
                        methods.showInter(position, "download", "paid");
                    }

                }
            }
        });

        // Setting a wallpaper does not call checkPer here; the featured and status branches are
        // otherwise the same as for download.
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(userStatus.equals("free")){
                    if(featured){
                        new Checkdownload("set").execute(Constant.arrayList.get(vp_wall.getCurrentItem()).getImage());
                    }else {
                        try {
                            methods.showInter(position, "set", "free");
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                }else if(userStatus.equals("purchased")){
                    methods.showInter(position, "set", "paid");
                }

            }
        });

        // Share follows the download rules but never counts towards showInterstitialAd.
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPer()) {
                    if(userStatus.equals("free")){
                        if(featured){
                            new Checkdownload("share").execute(Constant.arrayList.get(vp_wall.getCurrentItem()).getImage());
                        }else {
                            methods.showInter(position, "share", "free");
                        }
                    }else if(userStatus.equals("purchased")){
                        methods.showInter(position, "share", "paid");
                    }
                }
            }
        });



        fab_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPer()) {
                    if(userStatus.equals("free")){
                        if(featured){
                            new Checkdownload("share").execute(Constant.arrayList.get(vp_wall.getCurrentItem()).getImage());
                        }else {
                            methods.showInter(position, "share", "free");
                        }
                    }else if(userStatus.equals("purchased")){
                        methods.showInter(position, "share", "paid");
                    }
                }
            }
        });

        // This save button skips the featured check, so a featured wallpaper goes straight to
        // showInter for every free user.
        fab_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPer()) {
                    if (userStatus.equals("free")) {
                        methods.showInter(position, "download", "paid");
                        showInterstitialAd();
                    } else if (userStatus.equals("purchased")) {
                        methods.showInter(position, "download", "paid");
                    }
                }
            }
        });


        fab_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRateDialog();
            }
        });

        fab_setas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus.equals("free")) {
                    methods.showInter(position, "set", "free");
                } else if (userStatus.equals("purchased")) {
                    methods.showInter(position, "set", "paid");
                }
            }
        });

        // The linear-layout buttons call showInter without any featured check; free users pass
        // "free" here where btn_download passes "paid".
        ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPer()) {
                    if (userStatus.equals("free")) {
                        methods.showInter(position, "download", "free");
                    } else if (userStatus.equals("purchased")) {
                        methods.showInter(position, "download", "paid");
                    }
                }
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPer()) {
                    if (userStatus.equals("free")) {
                        methods.showInter(position, "share", "free");
                    } else if (userStatus.equals("purchased")) {
                        methods.showInter(position, "share", "paid");
                    }
                }
            }
        });

        ll_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRateDialog();
            }
        });

        ll_setas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userStatus.equals("free")) {
                    methods.showInter(position, "set", "free");
                } else if (userStatus.equals("purchased")) {
                    methods.showInter(position, "set", "paid");
                }
            }
        });

        // Favourites are keyed by the current page's item and id, so swiping then tapping acts on
        // the newly shown wallpaper.
        button_wall_fav.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                dbHelper.addtoFavorite(Constant.arrayList.get(vp_wall.getCurrentItem()));
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                dbHelper.removeFav(Constant.arrayList.get(vp_wall.getCurrentItem()).getId());
            }
        });

        // Must run after vp_wall has its adapter and current item, since checkFav reads
        // vp_wall.getCurrentItem().
        checkFav();

        vp_wall.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int position) {

                // Every 25th swipe by a free user shows an interstitial if one is loaded, for
                // example on swipes 25, 50 and 75; a swipe that lands on a multiple while no ad is
                // loaded is skipped, not carried over.
                if(userStatus.equals("free")) {
                    pageSwipeCount++;
                        if (pageSwipeCount % 25 == 0 && interstitialAd.isLoaded()) {
                            showInterstitialAdIfLoaded();
                            loadInterstitialAd();
                        }
                    }
                // The handler reads the item from vp_wall rather than its own position argument;
                // both name the same page here.
                int pos_wall = vp_wall.getCurrentItem();

                checkFav();
                wall_rating_bar.setRating(Float.parseFloat(Constant.arrayList.get(pos_wall).getAverageRate()));
                setTotalView(Constant.arrayList.get(pos_wall).getTotalViews());
                tv_details_cat.setText(Constant.arrayList.get(pos_wall).getCName());
                category_name.setText(Constant.arrayList.get(pos_wall).getCName());
                txt_resolution.setText(Constant.arrayList.get(pos_wall).getResolution());
                tv_details_resolution.setText(Constant.arrayList.get(pos_wall).getResolution());
                tv_details_size.setText(Constant.arrayList.get(pos_wall).getSize());
                // Starts a fresh DetailsTask for each selected page, which also raises that item's
                // view count when it answers.
                loadViewed(pos_wall);

                try {
                    if(Constant.arrayList.get(pos_wall).getFeatured().equals("1")){
                        premiumTag.setVisibility(View.VISIBLE);
                        featured = true;
                    }else{
                        premiumTag.setVisibility(View.GONE);
                        featured = false;
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                // The tag list is cleared and refilled in place, then notifyDataSetChanged redraws
                // the chips for the new page.
                al_tags.clear();
                al_tags.addAll(Arrays.asList(Constant.arrayList.get(pos_wall).getTags().split(",")));
                adapterTags.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // A tapped tag is stored in Constant.search_item before SearchWallActivity is started.
        rv_tags.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {

                Constant.search_item = al_tags.get(pos);
                Intent intent = new Intent(WallPaperDetailsActivity.this, SearchWallActivity.class);
                startActivity(intent);
            }
        }));

    }

    /**
     * Sets the like button from DBHelper.isFav for the current item's id; the catch covers an
     * empty list or a stale index.
     */
    public void checkFav() {
        try {
            button_wall_fav.setLiked(dbHelper.isFav(Constant.arrayList.get(vp_wall.getCurrentItem()).getId()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when write access is granted, or on versions below API 23 where it is granted
     * at install; otherwise it asks for it and returns false so the calling click does nothing
     * this time.
     */
    public Boolean checkPer() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                return false;

            } else {
                return true;
            }

        } else {
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            int result = grantResults[0];
        }
    }

    /**
     * Builds a new rating dialog on each call; the bar starts at one star and the device's
     * ANDROID_ID identifies the rater on the server.
     */
    private void openRateDialog() {

        ratingDialog = new Dialog(this);
        ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ratingDialog.setContentView(R.layout.layout_rating);
        ImageView close = ratingDialog.findViewById(R.id.iv_rate_close);
        final RatingBar ratingBar = ratingDialog.findViewById(R.id.rating_add);
        ratingBar.setRating(1);
        Button submit = ratingDialog.findViewById(R.id.button_submit_rating);
        final TextView tv_rating = ratingDialog.findViewById(R.id.tv_rate_dialog);
        final String user_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // A stored user rating of "0" means this device has not rated the item in the list yet, so
        // the server is asked through GetRating; any other value is shown directly as the user's
        // rating.
        if (Constant.arrayList.get(vp_wall.getCurrentItem()).getUserRating().equals("0")) {
            new GetRating(new GetRatingListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String success, String message, float userRating) {
                    // A non-zero rating with success "true" means the server already holds this
                    // device's rating, so the dialog thanks the user instead of asking.
                    if (userRating != 0 && success.equals("true")) {
                        ratingBar.setRating(userRating);
                        tv_rating.setText(getString(R.string.thanks_for_rating));
                    } else {
                        tv_rating.setText(getString(R.string.rate_this_wall));
                    }
                }
            }).execute(Constant.URL_GET_WALL_RATING + Constant.arrayList.get(vp_wall.getCurrentItem()).getId() + "&device_id=" + user_id);
        } else {
            tv_rating.setText(getString(R.string.thanks_for_rating));
            ratingBar.setRating(Float.parseFloat(Constant.arrayList.get(vp_wall.getCurrentItem()).getUserRating()));
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ratingDialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero rating is refused with a toast, and without a network connection only a
                // snackbar is shown; either way the dialog stays open.
                if (ratingBar.getRating() != 0) {
                    if (methods.isNetworkAvailable()) {
                        loadRatingApi(String.valueOf(ratingBar.getRating()));
                    } else {
                        methods.showSnackBar(rl, getResources().getString(R.string.internet_not_connected));
                    }
                } else {
                    Toast.makeText(WallPaperDetailsActivity.this, getString(R.string.enter_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The transparent background lets the layout's own shape show, and the window is stretched
        // to full width once the dialog is shown.
        ratingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ratingDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        ratingDialog.show();
        ratingDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Sends the chosen rating, for example "4.0" from a four-star bar, to Constant.URL_RATING with
     * the item id and device id; the progress dialog appears when the loader starts.
     */
    private void loadRatingApi(final String rating) {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));

        ratingLoader = new LoadRating(new RatingListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String verifyStatus, float rate) {
                if (success.equals("true")) {
                    methods.showSnackBar(rl, verifyStatus);
                    // A server message containing "already" means the vote was not counted, so
                    // local values stay; otherwise the average comes from the server, the total
                    // rises by one (for example "4" becomes "5") and the user's rating is stored
                    // so the next dialog skips GetRating.
                    if (!verifyStatus.contains("already")) {
                        Constant.arrayList.get(vp_wall.getCurrentItem()).setAverageRate(String.valueOf(rate));
                        Constant.arrayList.get(vp_wall.getCurrentItem()).setTotalRate(String.valueOf(Integer.parseInt(Constant.arrayList.get(vp_wall.getCurrentItem()).getTotalRate()) + 1));
                        Constant.arrayList.get(vp_wall.getCurrentItem()).setUserRating(String.valueOf(rating));
                        wall_rating_bar.setRating(rate);
                    }

                } else {
                    methods.showSnackBar(rl, getResources().getString(R.string.server_no_conn));
                }
                // Both the rating dialog and the progress dialog are closed on success and on
                // failure.
                ratingDialog.dismiss();
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });

        final String user_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        ratingLoader.execute(Constant.URL_RATING + Constant.arrayList.get(vp_wall.getCurrentItem()).getId() +
                "&device_id=" + user_id + "&rate=" + rating);
    }

    /**
     * Skipped without a network connection; the position travels as a string so the answer updates
     * the list entry that was requested even if the user has swiped on since.
     */
    private void loadViewed(int pos) {
        if (methods.isNetworkAvailable()) {
            try {
                new DetailsTask("").execute(Constant.URL_WALLPAPER + Constant.arrayList.get(pos).getId(), String.valueOf(pos));
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Fetches one item's counters; type "download" marks a request made after a save, any other
     * value marks a page view.
     */
    private class DetailsTask extends AsyncTask<String, Void, String> {
        String totalDownloads = "", resolution = "", size = "", type;

        DetailsTask(String type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            String json = JSONParser.okhttpGET(params[0]);

            try {
                JSONObject mainJson = new JSONObject(json);
                JSONArray jsonArray = mainJson.getJSONArray("HD_WALLPAPER");

                JSONObject objJson;
                // If the "HD_WALLPAPER" array holds more than one object, the values of the last
                // one are kept.
                for (int i = 0; i < jsonArray.length(); i++) {

                    objJson = jsonArray.getJSONObject(i);
                    totalDownloads = objJson.getString("total_download");
                    resolution = objJson.getString("resolution");
                    size = objJson.getString("size");
                }
            } catch (Exception ee) {
                ee.printStackTrace();
                // A failed or malformed answer returns null, so the item keeps its values.
                return null;
            }
            return params[1];
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s == null) {
                return;
            }
            // The index comes back from params[1], so it is the item requested, not necessarily
            // the page now on screen.
            int position = Integer.parseInt(s);
            Constant.arrayList.get(position).setTotalDownloads(totalDownloads);


            setTotalDownloads(totalDownloads);
            tv_wall_details_downloads.setText(totalDownloads);
            txt_download_count.setText(totalDownloads);
            // Views rise by one for a page view, for example "10" becomes "11"; a download report
            // leaves them unchanged because the server call already counts the download.
            if (!type.equals("download")) {
                int total = Integer.parseInt(Constant.arrayList.get(position).getTotalViews());
                total++;
                Constant.arrayList.get(position).setTotalViews(total + "");
            }

            tv_details_resolution.setText(resolution);
            txt_resolution.setText(resolution);
            tv_details_size.setText(size);
            Constant.arrayList.get(position).setResolution(resolution);
            Constant.arrayList.get(position).setSize(size);
            // The updated counters, resolution and size are written to the local database under
            // the item's id, so other screens reading DBHelper see them too.
            dbHelper.updateView(Constant.arrayList.get(position).getId(),
                    Constant.arrayList.get(position).getTotalViews(),
                    Constant.arrayList.get(position).getTotalDownloads(),
                    Constant.arrayList.get(position).getResolution(),
                    Constant.arrayList.get(position).getSize());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
    /**
     * Formats the count through methods.format; a non-numeric string is caught and leaves both
     * labels as they were.
     */
    private void setTotalView(String total_views) {
        try {
            tv_wall_details_views.setText(methods.format(Double.parseDouble(total_views)));
            txt_view_count.setText(methods.format(Double.parseDouble(total_views)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parsing and formatting as setTotalView, applied to the two download labels.
     */
    private void setTotalDownloads(String total_views) {
        try {
            tv_wall_details_downloads.setText(methods.format(Double.parseDouble(total_views)));
            txt_download_count.setText(methods.format(Double.parseDouble(total_views)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    /**
     * After a rewarded ad closes, with or without a reward, loadRewardedVideo is called for the
     * next one.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        loadRewardedVideo();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        if(pendingAction.equals("download")){
            try {
                methods.showInter(position, "download", "paid");
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }else{
            if(pendingAction.equals("set")){
                methods.showInter(position, "set", "free");
            }else if(pendingAction.equals("share")) {
                methods.showInter(position, "share", "free");
            }
        }
        premiumDialog.dismiss();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * Pages are built on demand from Constant.arrayList, so its size is the page count and each
     * page's index is the list index used everywhere else.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return Constant.arrayList.size();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that instantiateItem added, since the page object is the view
            // itself.
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup view, int position) {
            // Each page loads getImageThumb2 with Glide, showing a 5% thumbnail first and decoding
            // in ARGB_8888 for full colour depth.
            View imageLayout = inflater.inflate(R.layout.layout_vp_wall, view, false);
            final CircularProgressBar progressBar = imageLayout.findViewById(R.id.pb_wall_details);
            ImageView imageView = imageLayout.findViewById(R.id.my_image_view);
            try {
                Glide.with(WallPaperDetailsActivity.this).load(Constant.arrayList.get(position).getImageThumb2()).thumbnail(0.05f).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).apply(new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The spinner is hidden on failure as well as success; returning false
                        // lets Glide still set the image or its error state on the target.
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }
                }).into(imageView);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // The page view is returned as the key object, which is why isViewFromObject can
            // compare the view with the object directly.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }
    }


    /**
     * Downloads the image URL given to execute and then saves, sets or shares it; "save" and "set"
     * pick those branches and every other action shares.
     */
    public class SaveTask extends AsyncTask<String, String, String> {

        URL url;
        File file;
        String action;

        ProgressDialog progressDialog;
        SaveTask(String action) {
            this.action = action;
        }

        protected String doInBackground(String... aurl) {

            // image url to download
            try {
                url = new URL(aurl[0]);
                String path = url.getPath();
                // The local file name is the last segment of the URL path, so "/upload/abc.jpg" is
                // saved as "abc.jpg" and a repeated download of the same URL finds the existing
                // file.
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                File direct;
                // From API 30 the folder is Pictures/<app name>; below it the folder sits directly
                // in the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + getString(R.string.app_name));
                } else {
                    direct = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name));
                }

                direct.mkdirs();

                file = new File(direct, fileName);

                // An existing file returns "2" without any network traffic; "1" means a fresh
                // download and "0" means a failure.
                if(!file.exists()) {

                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setChunkedStreamingMode(0);
                    // Asking for an uncompressed body keeps the reported content length equal to
                    // the bytes counted in the copy loop below.
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.connect();

                    int fileLength = connection.getContentLength();
                    // This connection only gives the length; the image comes over url.openStream.
                    connection.disconnect();

                    // download the file; the streams close whether or not the copy completes
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(file)) {
                        // The buffer holds 51200 bytes per read.
                        byte data[] = new byte[5 * 10240];
                        long total = 0;
                        int count;
                        while ((count = input.read(data)) != -1) {
                            total = total + count;
                            // Progress is the percentage of the reported length, for example 50000
                            // of 200000 bytes gives "25".
                            publishProgress("" + (int) ((total * 100) / (fileLength)));
                            output.write(data, 0, count);
                        }

                        output.flush();
                    }
                    // Only a plain save is handed to the media scanner, so it shows up in gallery
                    // apps; set and share just use the file.
                    if (action.equals("save")) {
                        MediaScannerConnection.scanFile(WallPaperDetailsActivity.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    }
                    return "1";
                } else {

                    return "2";
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A download cut short leaves part of the image, which a later "already saved"
                // check would take for the whole file.
                if (file != null) {
                    file.delete();
                }
            }
            return "0";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Receives the percentage string built in doInBackground and moves the horizontal bar.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("1") || result.equals("2")) {
                switch (action) {
                    case "save":
                        if (result.equals("2")) {
                            methods.showSnackBar(rl, getResources().getString(R.string.wallpaper_already_saved));
                        } else {
                            // A fresh save reports the download to the server through DetailsTask
                            // with type "download", so the view count is not raised.
                            if (methods.isNetworkAvailable()) {
                                // A fresh save reports the download to the server through
                                // DetailsTask with type "download", so the view count is not raised.
                                new DetailsTask("download").execute(Constant.URL_WALLPAPER_DOWNLOAD + Constant.arrayList.get(vp_wall.getCurrentItem()).getId(), String.valueOf(vp_wall.getCurrentItem()));
                            }

                            methods.showSnackBar(rl, getResources().getString(R.string.wallpaper_saved));
                        }
                        break;
                    case "set":
                        // The file and its file URI are left in Constant for SetWallpaperActivity,
                        // which is started right after.
                        Constant.file = file;
                        Constant.uri_setwall = Uri.fromFile(Constant.file);

                        Intent intent = new Intent(WallPaperDetailsActivity.this, SetWallpaperActivity.class);
                        startActivity(intent);

                        break;
                    default:

                        // The image is shared through a FileProvider URI with a read grant, since
                        // the receiving app cannot open this file path on its own.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/jpeg");
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WallPaperDetailsActivity.this, getPackageName() + ".fileprovider", file));
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                        startActivity(Intent.createChooser(share, getResources().getString(R.string.share_wallpaper)));
                        progressDialog.dismiss();
                        break;
                }
            } else {
                methods.showSnackBar(rl, getResources().getString(R.string.please_try_again));
            }
            // The progress dialog is dismissed at the end of every result, including "0".
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(WallPaperDetailsActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(true);
            progressDialog.show();
        }
    }

    /**
     * Builds a new bottom-anchored white dialog on each call, with the dim behind it turned off.
     */
    public void showPremiumDialog() {
        premiumDialog = new Dialog(this, R.style.Theme_Dialog);
        premiumDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        premiumDialog.setCancelable(true);
        premiumDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        premiumDialog.setContentView(R.layout.premium_bottom_dialog);
        Window window = premiumDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);

        final TextView textViewWatchAds = premiumDialog.findViewById(R.id.text_view_watch_ads);
        textViewWatchAds.setText("OR WATCH AD TO DOWNLOAD");
        RelativeLayout relativeLayoutWatchAd = premiumDialog.findViewById(R.id.relative_layout_watch_ads);
        relativeLayoutWatchAd.setVisibility(View.VISIBLE);
        // Shows the rewarded ad when it is loaded, whose reward then runs pendingAction; otherwise
        // it calls loadRewardedVideo and changes the label so the user can tap again.
        relativeLayoutWatchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rewardedVideoAd.isLoaded()) {
                    rewardedVideoAd.show();
                } else {
                    loadRewardedVideo();
                    textViewWatchAds.setText("SHOW LOADING.");
                }
            }
        });

        TextView textViewGoPro = premiumDialog.findViewById(R.id.text_view_go_pro);
        // Closes this activity and stores "buypro" as "buynow" in the same preferences file that
        // holds "status".
        textViewGoPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("buypro", "buynow");
                editor.apply();
            }
        });
        // Returning true consumes every key while the dialog is open; only the back key does
        // anything, and it just closes the dialog.
        premiumDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    premiumDialog.dismiss();
                }
                return true;
            }
        });
        premiumDialog.show();
    }

    /**
     * Checks for the saved file at the same path SaveTask uses but never downloads; it decides
     * whether a free user's featured action runs at once or needs the premium dialog.
     */
    public class Checkdownload extends AsyncTask<String, String, String> {

        URL url;
        File file;
        String type;
        Checkdownload(String type) {
            this.type = type;
        }

        protected String doInBackground(String... aurl) {

            // image url to check
            try {
                url = new URL(aurl[0]);
                String path = url.getPath();
                String fileName = path.substring(path.lastIndexOf('/') + 1);
                File direct;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    direct = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/" + getString(R.string.app_name));
                } else {
                    direct = new File(Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name));
                }

                direct.mkdirs();

                file = new File(direct, fileName);

                // "1" means the file is missing, "2" means it already exists, and "0" is returned
                // when building the path fails.
                if(!file.exists()) {
                    return "1";
                } else {

                    return "2";
                }
            }

            catch (Exception e) {
                e.printStackTrace();
            }
            return "0";
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String result) {
            // An existing file is used directly for set and share, and a save of it just says it
            // is already saved; a missing file stores the action in pendingAction and opens the
            // premium dialog.
            if (result.equals("1") || result.equals("2")) {
                switch (type) {
                    case "save":
                        if (result.equals("2")) {
                            methods.showSnackBar(rl, getResources().getString(R.string.wallpaper_already_saved));
                        } else {
                            pendingAction = "download";
                            showPremiumDialog();
                        }
                        break;
                    case "set":
                        if (result.equals("2")) {
                            Constant.file = file;
                            Constant.uri_setwall = Uri.fromFile(Constant.file);

                            Intent intent = new Intent(WallPaperDetailsActivity.this, SetWallpaperActivity.class);
                            startActivity(intent);
                        } else {
                            pendingAction = "set";
                            showPremiumDialog();
                        }
                        break;
                    default:
                        if (result.equals("2")) {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/jpeg");
                            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(WallPaperDetailsActivity.this, getPackageName() + ".fileprovider", file));
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_TEXT, getString(R.string.get_more_wall) + "\n" + getString(R.string.app_name) + " - " + "https://play.google.com/store/apps/details?id=" + getPackageName());
                            startActivity(Intent.createChooser(share, getResources().getString(R.string.share_wallpaper)));
                        } else {
                            pendingAction = "share";
                            showPremiumDialog();
                        }
                        break;
                }
            } else {
                methods.showSnackBar(rl, getResources().getString(R.string.please_try_again));
            }

        }
    }


}
