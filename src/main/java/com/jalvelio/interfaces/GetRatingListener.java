/*
 * Start/end callbacks; onEnd carries status, message text and a float rating.
 */
package com.jalvelio.interfaces;

public interface GetRatingListener {

    void onStart();
    void onEnd(String success, String message, float rating);

}
