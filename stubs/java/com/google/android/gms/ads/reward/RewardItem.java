// Stand-in for the unserved Google Mobile Ads library: what a rewarded video pays out.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
