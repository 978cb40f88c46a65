/*
 * Start/end callbacks; onEnd delivers a status string and GIF items.
 */
package com.jalvelio.interfaces;

import com.jalvelio.items.ItemGIF;

import java.util.ArrayList;

public interface LatestGIFListener {

    void onStart();
    void onEnd(String s, ArrayList<ItemGIF> arrayList);

}
