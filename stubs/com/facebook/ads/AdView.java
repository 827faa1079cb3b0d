// Stand-in for the Meta Audience Network SDK, not the real one: a banner that is a plain
// FrameLayout showing "Stand-in ad for <placement id>" once loaded; clicking it reports
// AdListener.onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;
import standin.StandIn;

public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private boolean destroyed;

    public AdView(Context context, String placementId, AdSize adSize) {
        // adSize is ignored, unlike the SDK, which sizes the banner by it.
        super(context);
        this.placementId = placementId;
    }

    public AdLoadConfig.Builder<AdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    /** Answers later on the main thread to the config's listener: an empty id fails, others fill. */
    public void loadAd(AdLoadConfig<AdListener> config) {
        AdListener listener = config != null ? config.listener : null;
        StandIn.post(() -> {
            if (listener == null || destroyed) {
                return;
            }
            if (StandIn.isEmpty(placementId)) {
                listener.onError(this, new AdError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE));
                return;
            }
            StandIn.fill(this, StandIn.text(placementId), v -> {
                if (!destroyed) {
                    listener.onAdClicked(this);
                }
            });
            listener.onAdLoaded(this);
        });
    }

    @Override public boolean isAdInvalidated() {
        return destroyed;
    }

    @Override public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
