package com.jalvelio.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.jalvelio.amoledwallpapers4k.R;
import com.jalvelio.interfaces.InterAdListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Methods {

    private final Context context;
    private InterAdListener interAdListener;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    /**
     * The interstitial is an ads stand-in that never loads, so the tap goes straight on to the
     * listener with its position and type.
     */
    public void showInter(int pos, String type, String freeOrPaid) {
        if (interAdListener != null) {
            interAdListener.onClick(pos, type);
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Counts as short text: 999 stays "999", 1500 gives "1.5K", 2000000 gives "2M". One decimal
     * at most, cut rather than rounded, so 999999 reads "999.9K" and never "1000K".
     */
    public String format(double number) {
        String[] suffix = {"", "K", "M", "B", "T"};
        int i = 0;
        while (Math.abs(number) >= 1000 && i < suffix.length - 1) {
            number = number / 1000;
            i++;
        }
        DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(number) + suffix[i];
    }

    /**
     * 1 for portrait, 2 for landscape, 3 for square; 0 for "" (all) and anything else.
     */
    public int getWallTypePos(String type) {
        if (context.getString(R.string.portrait).equals(type)) {
            return 1;
        } else if (context.getString(R.string.landscape).equals(type)) {
            return 2;
        } else if (context.getString(R.string.square).equals(type)) {
            return 3;
        }
        return 0;
    }

    public int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    private DisplayMetrics getDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        } else {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        return displayMetrics;
    }

    /**
     * The thumbnail URL for a screen: the width the image takes there (a third of the screen in a
     * portrait or square grid, half in a landscape one, the whole width elsewhere) is added as a
     * query, which the server may ignore. Without a URL it gives null, which Picasso shows as
     * the placeholder.
     */
    public String getImageThumbSize(String url, String screen) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        int columns;
        switch (getWallTypePos(screen)) {
            case 1:
            case 3:
                columns = 3;
                break;
            case 2:
                columns = 2;
                break;
            default:
                columns = 1;
        }
        return url + (url.contains("?") ? "&" : "?") + "w=" + (getScreenWidth() / columns);
    }

    /**
     * Adds an ads stand-in with the banner id; nothing is loaded into it.
     */
    public void showBannerAd(LinearLayout linearLayout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Constant.ad_banner_id);
        linearLayout.addView(adView);
    }

    /**
     * Lays the window out right to left when the device language is written that way.
     */
    public void forceRTLIfSupported(Window window) {
        if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void setStatusColor(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.status_bar));
    }
}
