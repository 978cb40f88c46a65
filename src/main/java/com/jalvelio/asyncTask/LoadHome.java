/*
 * Fetches one JSON object that holds every home section and parses the sections with the shared
 * parsers of LoadWallpaper and LoadCat. Back on the main thread, it writes all wallpapers and
 * categories to DBHelper, then passes the same lists to the HomeListener. onStart runs before the
 * request, and onEnd runs only after the cache writes.
 */
package com.jalvelio.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.jalvelio.interfaces.HomeListener;
import com.jalvelio.items.ItemCat;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.DBHelper;
import com.jalvelio.utils.JSONParser;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the home feed: featured, Portrait newest, Landscape most viewed, Square best rated and the
 * categories. On success they are also cached for offline use; on failure onEnd gets "0" and
 * empty lists.
 */
public class LoadHome extends AsyncTask<String, String, String> {

    private final DBHelper dbHelper;
    private final HomeListener listener;
    /**
     * These lists start empty so that, on failure, both the cache loop and onEnd see empty lists
     * and never null.
     */
    private ArrayList<ItemWallpaper> featured = new ArrayList<>(), portrait = new ArrayList<>(),
            landscape = new ArrayList<>(), square = new ArrayList<>();
    private ArrayList<ItemCat> categories = new ArrayList<>();

    public LoadHome(Context context, HomeListener listener) {
        this.dbHelper = new DBHelper(context);
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            JSONObject home = new JSONObject(JSONParser.okhttpGET(strings[0])).getJSONObject("HD_WALLPAPER");
            // Sections are parsed into locals and assigned only once the categories have parsed
            // too, so a failure in any section leaves all four fields empty instead of half
            // filled.
            ArrayList<ItemWallpaper> f = LoadWallpaper.parseWallpapers(home.getJSONArray("featured"));
            ArrayList<ItemWallpaper> p = LoadWallpaper.parseWallpapers(home.getJSONArray("portrait"));
            ArrayList<ItemWallpaper> l = LoadWallpaper.parseWallpapers(home.getJSONArray("landscape"));
            ArrayList<ItemWallpaper> s = LoadWallpaper.parseWallpapers(home.getJSONArray("square"));
            categories = LoadCat.parseCategories(home.getJSONArray("categories"));
            featured = f;
            portrait = p;
            landscape = l;
            square = s;
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            categories = new ArrayList<>();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // cached on the main thread, like the lists' own cache writes
        ArrayList<ItemWallpaper> all = new ArrayList<>(featured);
        all.addAll(portrait);
        all.addAll(landscape);
        all.addAll(square);
        // Every wallpaper goes to the cache under the one "latest" key, whatever section it came
        // from. For example, 2 featured and 3 portrait items make 5 writes. On failure the lists
        // are empty and nothing is written.
        for (ItemWallpaper item : all) {
            dbHelper.addWallpaper(item, "latest");
        }
        for (ItemCat cat : categories) {
            dbHelper.addCat(cat);
        }
        // The listener receives exactly the lists that were just cached.
        listener.onEnd(s, featured, portrait, landscape, square, categories);
        super.onPostExecute(s);
    }
}
