/*
 * Wraps the ads SDK for the app's screens. After constructing it, call initInterstitial and
 * initRewarded before any load, show or isLoaded call, because those methods use ad fields that
 * only the init methods set. SDK events reach at most one IAdListener and one IRewardedAdListener,
 * and either may be unset or replaced at any time. The interstitial asks for a new ad on every
 * close, while the rewarded video is loaded once by initRewarded and afterwards only when a caller
 * calls loadRewardedVideoAd.
 */
package com.allanix.utilz;

import android.content.Context;
import android.support.v7.widget.CardView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Holds the app's interstitial and rewarded video and hands their events on to one listener each.
 */
public class AdManager {

    public interface IAdListener {
        void onAdClosed();

        void onAdLeftApplication();
    }

    /**
     * onCloseVideo fires on every close, whether or not onRewarded came first, so a listener tells
     * a full view from an early close by whether onRewarded arrived.
     */
    public interface IRewardedAdListener {
        void onRewarded();

        void onCloseVideo();
    }

    private Context context;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private IAdListener adListener;
    private IRewardedAdListener rewardedAdListener;

    /**
     * With initialize false, MobileAds.initialize is not called and only the context is kept.
     */
    public AdManager(Context context, boolean initialize) {
        this.context = context;
        if (initialize) {
            MobileAds.initialize(context);
        }
    }

    public void initInterstitial(String id) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(id);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial is used up; the next one loads whichever branch the
                // listener takes.
                loadInterStitialAd();
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }

            @Override
            public void onAdLeftApplication() {
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }
        });
        // Loading starts here, so isInterstitialAdLoaded turns true once an ad arrives, with no
        // separate load call needed.
        loadInterStitialAd();
    }

    public void initRewarded(String id) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded() {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onRewarded();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedAdListener != null) {
                    rewardedAdListener.onCloseVideo();
                }
            }
        });
        // The id is not stored, so any later reload must pass it again.
        loadRewardedVideoAd(id);
    }

    public void loadInterStitialAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void loadRewardedVideoAd(String id) {
        rewardedVideoAd.loadAd(id, new AdRequest.Builder().build());
    }

    public boolean isInterstitialAdLoaded() {
        return interstitialAd.isLoaded();
    }

    /**
     * Returns false without showing anything when no ad is loaded, and the caller then takes
     * another path.
     */
    public boolean showIntersitial() {
        if (!interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    public boolean showRewardedVideo() {
        if (!rewardedVideoAd.isLoaded()) {
            return false;
        }
        rewardedVideoAd.show();
        return true;
    }

    /**
     * Only one listener is held: a new one replaces the old, and null stops the forwarding.
     */
    public void setAdlistner(IAdListener adListener) {
        this.adListener = adListener;
    }

    public void setRewardedAdListener(IRewardedAdListener rewardedAdListener) {
        this.rewardedAdListener = rewardedAdListener;
    }

    /**
     * Puts a native ad of width x height dp into the card and loads it; listener hears when it
     * has loaded.
     */
    public void initNativeAd(CardView layout, AdListener listener, Context context, String id, int width, int height) {
        // Each call makes a new ad view, so calling twice adds two views to the card; the context
        // argument is used here, not the field.
        NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdUnitId(id);
        adView.setAdSize(new AdSize(width, height));
        adView.setAdListener(listener);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
