package com.jalvelio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences ("amoledwallpapers"). The details screen only creates it; nothing is read
 * through it yet.
 */
public class SharedPref {
    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("amoledwallpapers", Context.MODE_PRIVATE);
    }
}
