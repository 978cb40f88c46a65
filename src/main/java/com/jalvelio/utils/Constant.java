package com.jalvelio.utils;

import android.net.Uri;

import com.jalvelio.items.ItemWallpaper;

import java.io.File;
import java.util.ArrayList;

/**
 * Shared state and the content server's URLs. The host is reached through the JVM proxy setting;
 * list URLs end where the caller appends the page number (then "&type=" + type).
 */
public class Constant {

    public static final String SERVER_URL = "http://wallpaper-host.example/WallpapersNew/";
    private static final String API = SERVER_URL + "api/";

    public static final String URL_HOME = API + "home";
    public static final String URL_LATEST = API + "latest?page=";
    public static final String URL_MOST_VIEWED = API + "most_viewed?page=";
    public static final String URL_MOST_RATED = API + "most_rated?page=";
    public static final String URL_SHUFFLE = API + "random?page=";
    // counts a view, answers the wallpaper with its downloads, resolution and size
    public static final String URL_WALLPAPER = API + "wallpaper?id=";
    // counts a download, answers as URL_WALLPAPER
    public static final String URL_WALLPAPER_DOWNLOAD = API + "download?id=";
    public static final String URL_RATING = API + "rate?id=";
    public static final String URL_GET_WALL_RATING = API + "get_rating?id=";
    public static final String URL_CAT = API + "categories";
    public static final String URL_CAT_WALL = API + "category?cid=";
    public static final String URL_SEARCH = API + "search?q=";

    // the wallpapers the details screen pages through
    public static ArrayList<ItemWallpaper> arrayList = new ArrayList<>();
    public static String search_item = "";
    public static boolean isFav = false;

    // free users get an ad slot after every admobNativeShow wallpapers; it is a modulus, keep it above 0
    public static int admobNativeShow = 4;
    public static String ad_inter_id = "standin-interstitial";
    public static String ad_banner_id = "standin-banner";
    public static String ad_native_id = "standin-native";

    // live wallpaper change interval in seconds
    public static long frequency = 900;

    public static File file;
    public static Uri uri_setwall;
}
