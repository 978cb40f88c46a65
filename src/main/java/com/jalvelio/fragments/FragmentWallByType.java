/*
 * Reads the wallpaper type from the arguments before the base class builds its grid, so the column
 * count and the adapter see it, and adds the type to each latest-page URL.
 */
package com.jalvelio.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalvelio.utils.Constant;

/**
 * The newest wallpapers of one type (argument "type", e.g. "Landscape"), page by page.
 */
public class FragmentWallByType extends FragmentWallList {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wallType = getArguments().getString("type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    String pageUrl(int page) {
        // Example: page 2 of type Landscape gives URL_LATEST + "2&type=Landscape".
        return Constant.URL_LATEST + page + "&type=" + wallType;
    }
}
