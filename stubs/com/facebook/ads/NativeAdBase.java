// Stand-in for the Meta Audience Network SDK, not the real one: what NativeAd and NativeBannerAd
// share: the load, the texts ("Stand-in ad for <placement id>" and others) and click reporting on
// registered views.
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import standin.StandIn;

public abstract class NativeAdBase implements Ad {
    private final String placementId;
    private final List<View> registered = new ArrayList<>();
    private NativeAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public AdLoadConfig.Builder<NativeAdListener> buildLoadAdConfig() {
        return new AdLoadConfig.Builder<>();
    }

    /** Answers later on the main thread to the config's listener: an empty id fails, others fill. */
    public void loadAd(AdLoadConfig<NativeAdListener> config) {
        listener = config != null ? config.listener : null;
        NativeAdListener l = listener;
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

    @Override public void destroy() {
        unregisterView();
        destroyed = true;
    }

    public String getAdvertiserName() {
        return StandIn.text(placementId);
    }

    public String getAdBodyText() {
        return "Body of the " + StandIn.text(placementId);
    }

    public String getAdSocialContext() {
        return "Stand-in social context";
    }

    /**
     * Always true here; the SDK answers per ad.
     */
    public boolean hasCallToAction() {
        return true;
    }

    /**
     * Fixed here; the SDK gives the ad's own text.
     */
    public String getAdCallToAction() {
        return "Learn more";
    }

    /**
     * Fixed here; the SDK gives a translated label.
     */
    public String getSponsoredTranslation() {
        return "Sponsored (stand-in)";
    }

    /** Clicks on the views registered before stop being reported. */
    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
        }
        registered.clear();
    }

    /** From now on a click on any of views reports onAdClicked. */
    void register(List<View> views) {
        unregisterView();
        for (View view : views) {
            view.setOnClickListener(v -> {
                if (listener != null && !destroyed) {
                    listener.onAdClicked(this);
                }
            });
            registered.add(view);
        }
    }

    static List<View> clickable(View adView, List<View> clickableViews) {
        return clickableViews != null && !clickableViews.isEmpty() ? clickableViews : List.of(adView);
    }
}
