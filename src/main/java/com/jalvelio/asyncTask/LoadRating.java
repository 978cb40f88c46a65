package com.jalvelio.asyncTask;

import android.os.AsyncTask;

import com.jalvelio.interfaces.RatingListener;
import com.jalvelio.utils.JSONParser;

import org.json.JSONObject;

/**
 * Sends this device's rating; onEnd gets "true", the server's message (it contains "already" when
 * the device had rated before and nothing was counted) and the wallpaper's new average rating, or
 * "false" on failure.
 */
public class LoadRating extends AsyncTask<String, String, String> {

    private final RatingListener listener;
    private String message = "";
    private float rating = 0;

    public LoadRating(RatingListener listener) {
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
            JSONObject o = new JSONObject(JSONParser.okhttpGET(strings[0])).getJSONArray("HD_WALLPAPER").getJSONObject(0);
            message = o.optString("msg");
            if (!o.getString("success").equals("true")) {
                return "false";
            }
            rating = Float.parseFloat(o.getString("rate_avg"));
            return "true";
        } catch (Exception e) {
            e.printStackTrace();
            return "false";
        }
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, message, rating);
        super.onPostExecute(s);
    }
}
