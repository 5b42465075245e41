package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Stand-in for the ads SDK's RewardedVideoAd (see MobileAds): ready LOAD_MS after loadAd, used up
 * once shown; the reward comes when the video has played LENGTH_MS, unless it is closed before.
 */
public class RewardedVideoAd {

    public static final long LOAD_MS = 3000;
    public static final long LENGTH_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String id, AdRequest request) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener hears nothing here, whereas the SDK calls onRewardedVideoAdLoaded.
                loaded = true;
            }
        }, LOAD_MS);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final Runnable reward = new Runnable() {
            @Override
            public void run() {
                // The SDK passes a RewardItem to onRewarded; here it takes no argument.
                listener.onRewarded();
            }
        };
        handler.postDelayed(reward, LENGTH_MS);
        MobileAds.show("Video: the reward comes after " + LENGTH_MS / 1000 + " s", null, new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(reward);
                listener.onRewardedVideoAdClosed();
            }
        });
    }
}
