package com.jalvelio.asyncTask;

import android.os.AsyncTask;

import com.jalvelio.interfaces.GetRatingListener;
import com.jalvelio.utils.JSONParser;

import org.json.JSONObject;

/**
 * Asks for this device's rating of a wallpaper; onEnd gets "true", the server's message and the
 * rating (0 when the device has not rated it), or "false", "" and 0 on failure.
 */
public class GetRating extends AsyncTask<String, String, String> {

    private final GetRatingListener listener;
    // the answer's field that onEnd reports as the rating
    private final String ratingField;
    private String message = "";
    private float rating = 0;

    public GetRating(GetRatingListener listener) {
        this(listener, "user_rate");
    }

    GetRating(GetRatingListener listener, String ratingField) {
        this.listener = listener;
        this.ratingField = ratingField;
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
            rating = Float.parseFloat(o.getString(ratingField));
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
