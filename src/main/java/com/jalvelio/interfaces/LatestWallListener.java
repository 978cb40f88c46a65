/*
 * Start/end callbacks; onEnd delivers a status string and wallpaper items.
 */
package com.jalvelio.interfaces;

import com.jalvelio.items.ItemWallpaper;

import java.util.ArrayList;

public interface LatestWallListener {

    void onStart();
    void onEnd(String s, ArrayList<ItemWallpaper> arrayList);

}
