// Stand-in for the Meta Audience Network SDK, not the real one: render gives a plain FrameLayout
// showing a native ad's texts; clicking it reports onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import java.util.List;
import standin.StandIn;

public final class NativeAdView {
    private NativeAdView() {}

    public static View render(Context context, NativeAd nativeAd) {
        FrameLayout view = new FrameLayout(context);
        StandIn.fill(view, nativeAd.getAdvertiserName() + "\n" + nativeAd.getAdBodyText() + "\n"
                + nativeAd.getAdCallToAction(), null);
        nativeAd.register(List.of(view, view.getChildAt(0)));
        return view;
    }
}
