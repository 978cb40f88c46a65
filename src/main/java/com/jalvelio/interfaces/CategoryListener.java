/*
 * Start/end callbacks; onEnd delivers a status string and category list.
 */
package com.jalvelio.interfaces;

import com.jalvelio.items.ItemCat;

import java.util.ArrayList;

public interface CategoryListener {

    void onStart();
    void onEnd(String success, ArrayList<ItemCat> arrayListCat);

}
