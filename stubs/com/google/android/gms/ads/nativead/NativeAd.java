// Stand-in for the Google Mobile Ads SDK, not the real one: a native ad whose texts say "Stand-in
// ad for <ad unit id>". A NativeAdView it is set on reports clicks to the AdLoader's
// AdListener.onAdClicked.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.AdListener;
import standin.StandIn;

public class NativeAd {
    private final String adUnitId;
    private AdListener listener;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return StandIn.text(adUnitId);
    }

    public String getBody() {
        return "Body of the " + StandIn.text(adUnitId);
    }

    public String getCallToAction() {
        return "Open";
    }

    /**
     * Never null here; the Google Mobile Ads SDK may return null for this.
     */
    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    /** After this, clicks are no longer reported. */
    public void destroy() {
        listener = null;
    }

    void reportClick() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }
}
