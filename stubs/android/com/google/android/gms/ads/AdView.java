/*
 * Stand-in for com.google.android.gms.ads.AdView from Google Play services ads, an ad service
 * that cannot be had here: a plain, empty FrameLayout. loadAd fetches and shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No ad service here: the view stays empty. */
    public void loadAd(AdRequest request) {
    }
}
