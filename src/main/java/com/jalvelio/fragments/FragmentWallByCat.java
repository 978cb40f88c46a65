package com.jalvelio.fragments;

import com.jalvelio.utils.Constant;

/**
 * The wallpapers of one category (argument "cid"), page by page.
 */
public class FragmentWallByCat extends FragmentWallList {

    @Override
    String pageUrl(int page) {
        return Constant.URL_CAT_WALL + getArguments().getString("cid") + "&page=" + page;
    }
}
