// Stand-in for the IronSource SDK, not the real one: loads answer later on the main thread. A
// banner load or an interstitial show fails for an empty placement; the interstitial load fills.
// showInterstitial opens a plain dialog ("Stand-in ad for <placement>" and a Close button) over
// the activity last given to createBanner; given none, it reports opened, shown and closed at once.
// A destroyed banner is emptied and reports nothing more.
package com.ironsource.mediationsdk;

import android.app.Activity;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import java.lang.ref.WeakReference;
import standin.StandIn;

public final class IronSource {
    private static WeakReference<Activity> activity = new WeakReference<>(null);
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {}

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    /**
     * Every load fills here, so onInterstitialAdLoadFailed is never reported; the IronSource SDK
     * reports it when no ad is available.
     */
    public static void loadInterstitial() {
        StandIn.post(() -> {
            interstitialReady = true;
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdReady();
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Reports opened and show succeeded at once; a click on the text reports clicked; Close
     * reports closed. No activity given: reports closed at once too. Not ready, an empty
     * placement or a finishing activity: reports show failed.
     */
    public static void showInterstitial(String placementName) {
        InterstitialListener listener = interstitialListener;
        if (listener == null) {
            return;
        }
        Runnable shown = () -> {
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
        };
        Activity over = activity.get();
        if (!interstitialReady || StandIn.isEmpty(placementName)
                || (over != null && !StandIn.showDialog(over, StandIn.text(placementName), shown,
                        listener::onInterstitialAdClicked, listener::onInterstitialAdClosed))) {
            listener.onInterstitialAdShowFailed(
                    new IronSourceError(StandIn.NOT_SHOWN, StandIn.NOT_SHOWN_MESSAGE));
            return;
        }
        interstitialReady = false;
        if (over == null) {
            shown.run();
            listener.onInterstitialAdClosed();
        }
    }

    /** Null if activity is null. */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        if (activity == null) {
            return null;
        }
        IronSource.activity = new WeakReference<>(activity);
        return new IronSourceBannerLayout(activity, size);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.setBannerListener(null);
        banner.removeAllViews();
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
