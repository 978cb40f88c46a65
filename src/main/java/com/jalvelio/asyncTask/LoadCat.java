/*
 * Fetches the category JSON from the URL passed to execute and parses it off the main thread. The
 * result goes to a CategoryListener: onStart runs before the request, and onEnd runs after it with
 * the status and the list.
 */
package com.jalvelio.asyncTask;

import android.os.AsyncTask;

import com.jalvelio.interfaces.CategoryListener;
import com.jalvelio.items.ItemCat;
import com.jalvelio.utils.JSONParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads the category list; onEnd gets "1" and the categories, or "0" and an empty list.
 */
public class LoadCat extends AsyncTask<String, String, String> {

    private final CategoryListener listener;
    /**
     * Replaced only on success, so a failure still gives onEnd an empty list rather than null.
     */
    private ArrayList<ItemCat> arrayList = new ArrayList<>();

    public LoadCat(CategoryListener listener) {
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
            // Network, JSON and missing-field errors all land in the catch. parseCategories builds
            // a fresh list, so a partly parsed array never reaches the field.
            arrayList = parseCategories(new JSONObject(JSONParser.okhttpGET(strings[0])).getJSONArray("HD_WALLPAPER"));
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

    /**
     * Shared with LoadHome. Every entry needs cid, category_name and category_image, or getString
     * throws and the whole array is rejected.
     */
    static ArrayList<ItemCat> parseCategories(JSONArray jsonArray) throws JSONException {
        ArrayList<ItemCat> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject o = jsonArray.getJSONObject(i);
            list.add(new ItemCat(o.getString("cid"), o.getString("category_name"), o.getString("category_image")));
        }
        return list;
    }
}
