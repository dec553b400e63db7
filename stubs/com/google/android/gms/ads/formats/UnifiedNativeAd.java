// Stand-in for the ad services (play-services-ads is not served here): no ad is ever loaded.
package com.google.android.gms.ads.formats;

/** A loaded native ad; nothing creates one here. */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();
}
