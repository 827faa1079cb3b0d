// Stand-in for the Google Mobile Ads SDK, not the real one: events of a full-screen ad
// (interstitial, rewarded, app open).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {}

    public void onAdFailedToShowFullScreenContent(AdError error) {}

    public void onAdShowedFullScreenContent() {}
}
