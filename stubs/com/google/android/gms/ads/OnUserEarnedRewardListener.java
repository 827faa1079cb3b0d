// Stand-in for the Google Mobile Ads SDK, not the real one: told the reward when a rewarded ad is
// closed.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem reward);
}
