// Stand-in for the Meta Audience Network SDK, not the real one: a native ad; see NativeAdBase.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** Clicks on clickableViews (or on adView if none are given) report onAdClicked. */
    public void registerViewForInteraction(View adView, MediaView mediaView, MediaView iconView,
            List<View> clickableViews) {
        // mediaView and iconView are ignored; the SDK fills them with the ad's media and icon.
        register(clickable(adView, clickableViews));
    }
}
