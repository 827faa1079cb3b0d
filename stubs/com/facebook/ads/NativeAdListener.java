// Stand-in for the Meta Audience Network SDK, not the real one: the listener of a NativeAd or
// NativeBannerAd.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
