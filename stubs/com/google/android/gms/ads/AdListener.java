/*
 * Unlike the SDK's AdListener, this one has no onAdFailedToLoad or onAdOpened.
 */
package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdListener (see MobileAds): what an ad tells its app. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
