// Stand-in for the ad services (play-services-ads is not served here): no ad is ever loaded.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** The media slot of a native ad row; it stays empty. */
public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignored here; the library applies it to images.
     */
    public void setImageScaleType(ImageView.ScaleType scaleType) {
    }
}
