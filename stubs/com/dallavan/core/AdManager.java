// Stand-in for the ad services: no ad is ever loaded, so the native-ad list stays empty.
package com.dallavan.core;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdManager {
    private static final AdManager instance = new AdManager();
    private final List<UnifiedNativeAd> nativeAds = new ArrayList<>();

    public static AdManager getInstance() {
        return instance;
    }

    public List<UnifiedNativeAd> getNativeAds() {
        return nativeAds;
    }
}
