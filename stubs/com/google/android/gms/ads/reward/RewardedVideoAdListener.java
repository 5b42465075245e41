package com.google.android.gms.ads.reward;

/** Stand-in for the ads SDK's RewardedVideoAdListener (see MobileAds). */
public interface RewardedVideoAdListener {

    /**
     * Takes no argument here, unlike the SDK's onRewarded(RewardItem).
     */
    void onRewarded();

    void onRewardedVideoAdClosed();
}
