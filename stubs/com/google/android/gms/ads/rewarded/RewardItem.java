// Stand-in for the Google Mobile Ads SDK, not the real one: the reward a closed rewarded ad gives.
package com.google.android.gms.ads.rewarded;

public final class RewardItem {
}
