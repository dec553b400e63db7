// Stand-in for the ad services: a banner load shows nothing.
package com.dallavan.core;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerAd {
    public static BannerAd with(Activity activity, ViewGroup container) {
        return new BannerAd();
    }

    public BannerAd setAdUnitId(String adUnitId) {
        return this;
    }

    /** No ad service is reached here: the container is left empty. */
    public void load() {
    }
}
