package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

/** Stand-in for the ads SDK's NativeExpressAdView (see MobileAds): a plain "Ad" once loaded. */
public class NativeExpressAdView extends TextView {

    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
        float dp = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * dp), (int) (size.height * dp)));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always loads after InterstitialAd.LOAD_MS here, while the SDK may call onAdFailedToLoad
     * instead.
     */
    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
                listener.onAdLoaded();
            }
        }, InterstitialAd.LOAD_MS);
    }
}
