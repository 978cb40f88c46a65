// Stand-in for the unserved Google Mobile Ads library: an interstitial that is never loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
