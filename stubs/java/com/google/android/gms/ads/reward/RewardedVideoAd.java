// Stand-in for the unserved Google Mobile Ads library: a rewarded video ad.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    boolean isLoaded();

    void show();
}
