// Stand-in for the Google Mobile Ads SDK, not the real one: a rewarded ad whose show opens a plain
// dialog ("Stand-in ad for <ad unit id>" and a Close button); Close gives a RewardItem.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import standin.StandIn;

public class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers later on the main thread: an empty ad unit id fails, any other fills. */
    public static void load(Context context, String adUnitId, AdRequest request,
            RewardedAdLoadCallback callback) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE));
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports shown at once; Close gives the reward, then dismissed. No activity: failed to show. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (!StandIn.showDialog(activity, StandIn.text(adUnitId),
                () -> callback().onAdShowedFullScreenContent(), null,
                () -> {
                    // Any Close earns the reward here; the Google Mobile Ads SDK rewards only a
                    // user who watched enough.
                    if (rewardListener != null) {
                        rewardListener.onUserEarnedReward(new RewardItem());
                    }
                    callback().onAdDismissedFullScreenContent();
                })) {
            callback().onAdFailedToShowFullScreenContent(
                    new AdError(StandIn.NOT_SHOWN, StandIn.NOT_SHOWN_MESSAGE));
        }
    }

    private FullScreenContentCallback callback() {
        return callback != null ? callback : new FullScreenContentCallback() {};
    }
}
