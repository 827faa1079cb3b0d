// Stand-in for the Meta Audience Network SDK, not the real one: a plain, empty FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdOptionsView extends FrameLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        // Empty, unlike the SDK's view, which shows the AdChoices icon.
        super(context);
    }
}
