// Stand-in for the IronSource SDK, not the real one: loads answer later on the main thread. A
// banner load fails for an empty placement; the interstitial load fails unless init was given a
// non-empty app key. showInterstitial opens a plain dialog ("Stand-in ad for <placement>" and a
// Close button) over the activity given to init or createBanner, whichever came last.
package com.ironsource.mediationsdk;

import android.app.Activity;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.lang.ref.WeakReference;
import standin.StandIn;

public final class IronSource {
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static String appKey;
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {}

    /** Only stores the activity and the app key. */
    public static void init(Activity activity, String appKey) {
        IronSource.activity = new WeakReference<>(activity);
        IronSource.appKey = appKey;
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        StandIn.post(() -> {
            InterstitialListener listener = interstitialListener;
            interstitialReady = !StandIn.isEmpty(appKey);
            if (listener == null) {
                return;
            }
            if (interstitialReady) {
                listener.onInterstitialAdReady();
            } else {
                listener.onInterstitialAdLoadFailed(new IronSourceError(StandIn.NO_FILL,
                        "Stand-in: init was given no app key"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Reports opened and show succeeded at once; a click on the text reports clicked; Close
     * reports closed. Not ready or no activity: reports show failed.
     */
    public static void showInterstitial(String placementName) {
        InterstitialListener listener = interstitialListener;
        if (listener == null) {
            return;
        }
        if (!interstitialReady || !StandIn.showDialog(activity.get(), StandIn.text(placementName),
                () -> {
                    listener.onInterstitialAdOpened();
                    listener.onInterstitialAdShowSucceeded();
                },
                listener::onInterstitialAdClicked,
                listener::onInterstitialAdClosed)) {
            listener.onInterstitialAdShowFailed(
                    new IronSourceError(StandIn.NOT_SHOWN, StandIn.NOT_SHOWN_MESSAGE));
            return;
        }
        interstitialReady = false;
    }

    /** Null if activity is null. */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        if (activity == null) {
            return null;
        }
        IronSource.activity = new WeakReference<>(activity);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        StandIn.post(() -> {
            BannerListener listener = banner.getBannerListener();
            if (listener == null) {
                return;
            }
            if (StandIn.isEmpty(placementName)) {
                listener.onBannerAdLoadFailed(
                        new IronSourceError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE));
                return;
            }
            StandIn.fill(banner, StandIn.text(placementName), v -> listener.onBannerAdClicked());
            listener.onBannerAdLoaded();
        });
    }
}
