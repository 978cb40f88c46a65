/*
 * Same shape as GetRatingListener: start, then status, message and rating.
 */
package com.jalvelio.interfaces;

public interface RatingListener {

    void onStart();
    void onEnd(String success, String message, float rating);

}
