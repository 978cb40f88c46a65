package com.jalvelio.asyncTask;

import com.jalvelio.interfaces.GetRatingListener;
import com.jalvelio.interfaces.RatingListener;

/**
 * Sends this device's rating; onEnd gets "true", the server's message (it contains "already" when
 * the device had rated before and nothing was counted) and the wallpaper's new average rating, or
 * "false" on failure. The answer has the same form as GetRating's.
 */
public class LoadRating extends GetRating {

    public LoadRating(final RatingListener listener) {
        super(new GetRatingListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onEnd(String success, String message, float rating) {
                listener.onEnd(success, message, rating);
            }
        }, "rate_avg");
    }
}
