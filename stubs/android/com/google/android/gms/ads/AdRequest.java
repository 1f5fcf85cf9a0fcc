/*
 * Stand-in for com.google.android.gms.ads.AdRequest from Google Play services ads, an ad service
 * that cannot be had here: an empty request object, made through its Builder.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
