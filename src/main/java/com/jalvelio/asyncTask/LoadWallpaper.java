/*
 * Fetches one wallpaper page from the URL passed to execute and reports it to a
 * LatestWallListener, calling onStart before the request and onEnd after it. parseWallpapers turns
 * each JSON object into an ItemWallpaper, and LoadHome also uses it for every home section.
 */
package com.jalvelio.asyncTask;

import android.os.AsyncTask;

import com.jalvelio.interfaces.LatestWallListener;
import com.jalvelio.items.ItemWallpaper;
import com.jalvelio.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads one page of a wallpaper list ({"HD_WALLPAPER":[...]}); onEnd gets "1" and the page, or
 * "0" and an empty list when the request or the answer fails.
 */
public class LoadWallpaper extends AsyncTask<String, String, String> {

    private final LatestWallListener listener;
    /**
     * Replaced only on success, so a failed request or answer leaves the initial empty list for
     * onEnd.
     */
    private ArrayList<ItemWallpaper> arrayList = new ArrayList<>();

    public LoadWallpaper(LatestWallListener listener) {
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
            // A fresh list is assigned only after the whole array parsed, so a partial page never
            // reaches onEnd.
            arrayList = parseWallpapers(new JSONObject(JSONParser.okhttpGET(strings[0])).getJSONArray("HD_WALLPAPER"));
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, arrayList);
        super.onPostExecute(s);
    }

    static ArrayList<ItemWallpaper> parseWallpapers(JSONArray jsonArray) throws JSONException {
        ArrayList<ItemWallpaper> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            // All thirteen of these fields are required: a single missing one makes getString
            // throw, and the whole page is reported as "0".
            ItemWallpaper item = new ItemWallpaper(o.getString("id"), o.getString("featured"), o.getString("cat_id"),
                    o.getString("category_name"), o.getString("image"), o.getString("image_thumb"),
                    o.getString("image_thumb2"), o.getString("total_views"), o.getString("total_rate"),
                    o.getString("rate_avg"), o.getString("total_download"), o.getString("tags"), o.getString("type"));
            // Resolution and size are optional, and optString gives an empty string when either is
            // absent.
            item.setResolution(o.optString("resolution"));
            item.setSize(o.optString("size"));
            list.add(item);
        }
        return list;
    }
}
