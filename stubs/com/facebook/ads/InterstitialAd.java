// Stand-in for the Meta Audience Network SDK, not the real one: an interstitial whose show() opens
// a plain dialog ("Stand-in ad for <placement id>" and a Close button) over the Context it was made
// with, if that is an Activity.
package com.facebook.ads;

import android.app.Activity;
import android.content.Context;
import standin.StandIn;

public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public AdLoadConfig.Builder<InterstitialAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    /** Answers later on the main thread to the config's listener: an empty id fails, others fill. */
    public void loadAd(AdLoadConfig<InterstitialAdListener> config) {
        listener = config != null ? config.listener : null;
        InterstitialAdListener l = listener;
        StandIn.post(() -> {
            if (l == null || destroyed) {
                return;
            }
            if (StandIn.isEmpty(placementId)) {
                l.onError(this, new AdError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE));
                return;
            }
            loaded = true;
            l.onAdLoaded(this);
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override public boolean isAdInvalidated() {
        return destroyed;
    }

    /**
     * Reports displayed and an impression at once; a click on the text reports a click; Close
     * reports dismissed. Returns false, showing nothing, if not loaded or there is no Activity.
     */
    public boolean show() {
        InterstitialAdListener l = listener;
        if (!loaded || destroyed || l == null) {
            return false;
        }
        // Unlike the SDK, which opens its own full-screen activity, this needs the Context to be
        // an Activity.
        Activity activity = context instanceof Activity ? (Activity) context : null;
        return StandIn.showDialog(activity, StandIn.text(placementId),
                () -> {
                    l.onInterstitialDisplayed(this);
                    l.onLoggingImpression(this);
                },
                () -> l.onAdClicked(this),
                () -> l.onInterstitialDismissed(this));
    }

    @Override public void destroy() {
        destroyed = true;
    }
}
