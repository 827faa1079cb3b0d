// Stand-in for the Google Mobile Ads SDK, not the real one: the listener of a banner AdView or an
// AdLoader.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdLoaded() {}
}
