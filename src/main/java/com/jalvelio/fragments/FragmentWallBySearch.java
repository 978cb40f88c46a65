/*
 * Builds each search page URL from the shared query string, URL-encoded as UTF-8 so spaces and
 * symbols survive; for example "dark sky" becomes "dark+sky".
 */
package com.jalvelio.fragments;

import com.jalvelio.utils.Constant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The wallpapers that match Constant.search_item, page by page (SearchWallActivity's list).
 */
public class FragmentWallBySearch extends FragmentWallList {

    @Override
    String pageUrl(int page) {
        String query;
        try {
            query = URLEncoder.encode(Constant.search_item, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            query = Constant.search_item;
        }
        return Constant.URL_SEARCH + query + "&page=" + page;
    }
}
