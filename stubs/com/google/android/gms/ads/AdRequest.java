package com.google.android.gms.ads;

/** Stand-in for the ads SDK's AdRequest (see MobileAds): the stand-in asks nothing of it. */
public class AdRequest {

    public static class Builder {
        /**
         * The SDK's Builder also takes keywords and test devices; this one has no such setters.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
