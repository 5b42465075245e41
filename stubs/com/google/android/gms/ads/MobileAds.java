package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry here
 * serves. Its ads are plain: they are ready a short while after loadAd, and show as a dialog over
 * the screen that is in front, where a tap on the ad leaves for the advertiser and Close closes it.
 */
public class MobileAds {

    /**
     * Set only by the callbacks that initialize registers; the SDK's initialize prepares the SDK
     * instead.
     */
    private static Activity current;

    /** Follows which screen is in front, for the ads' dialogs. */
    public static void initialize(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * A new object on each call, where the SDK hands back one shared instance.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }

    /** The stand-in's ad: a dialog with the ad (onAd runs when it is tapped) and a Close button. */
    public static void show(String ad, View.OnClickListener onAd, final Runnable onClose) {
        // show is not part of the SDK's MobileAds; only the ad classes here call it.
        final Dialog dialog = new Dialog(current);
        LinearLayout box = new LinearLayout(current);
        box.setOrientation(LinearLayout.VERTICAL);
        Button adView = new Button(current);
        adView.setText(ad);
        adView.setOnClickListener(onAd);
        Button close = new Button(current);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClose.run();
            }
        });
        box.addView(adView);
        box.addView(close);
        dialog.setContentView(box);
        dialog.setCancelable(false);
        dialog.show();
    }
}
