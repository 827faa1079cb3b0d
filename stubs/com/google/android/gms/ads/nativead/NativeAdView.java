// Stand-in for the Google Mobile Ads SDK, not the real one: a plain FrameLayout to hold a native
// ad's views; once setNativeAd is called, a click on it reports the ad's click.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
        setOnClickListener(v -> nativeAd.reportClick());
    }
}
