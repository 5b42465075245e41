package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdSize (see MobileAds): width and height in dp. */
public class AdSize {

    /**
     * The SDK's AdSize offers getters; here the ad view reads these fields directly.
     */
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
