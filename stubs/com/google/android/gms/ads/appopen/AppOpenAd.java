// Stand-in for the Google Mobile Ads SDK, not the real one: an app open ad whose show opens a plain
// dialog ("Stand-in ad for <ad unit id>" and a Close button) over the activity.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import standin.StandIn;

public class AppOpenAd {
    private final String adUnitId;
    private FullScreenContentCallback callback;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {}

        public void onAdFailedToLoad(LoadAdError error) {}
    }

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers later on the main thread: an empty ad unit id fails, any other fills. */
    public static void load(Context context, String adUnitId, AdRequest request,
            AppOpenAdLoadCallback callback) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(adUnitId)) {
                callback.onAdFailedToLoad(new LoadAdError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE));
            } else {
                callback.onAdLoaded(new AppOpenAd(adUnitId));
            }
        });
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Reports shown at once; Close reports dismissed. No activity: reports failed to show. */
    public void show(Activity activity) {
        // Shown as a dialog in the given activity; the Google Mobile Ads SDK opens an activity of
        // its own instead.
        if (!StandIn.showDialog(activity, StandIn.text(adUnitId),
                () -> callback().onAdShowedFullScreenContent(), null,
                () -> callback().onAdDismissedFullScreenContent())) {
            callback().onAdFailedToShowFullScreenContent(
                    new AdError(StandIn.NOT_SHOWN, StandIn.NOT_SHOWN_MESSAGE));
        }
    }

    private FullScreenContentCallback callback() {
        return callback != null ? callback : new FullScreenContentCallback() {};
    }
}
