/*
 * Callback pair for a home load: onStart, then onEnd with a status string, four wallpaper lists
 * and a category list.
 */
package com.jalvelio.interfaces;

import com.jalvelio.items.ItemCat;
import com.jalvelio.items.ItemWallpaper;

import java.util.ArrayList;

public interface HomeListener {

    void onStart();
    void onEnd(String s, ArrayList<ItemWallpaper> arrayListFeatured, ArrayList<ItemWallpaper> arrayListLatest, ArrayList<ItemWallpaper> arrayListPopular, ArrayList<ItemWallpaper> arrayListRandom, ArrayList<ItemCat> arrayListCat);

}
