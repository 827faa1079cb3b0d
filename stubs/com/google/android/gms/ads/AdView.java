// Stand-in for the Google Mobile Ads SDK, not the real one: a banner that is a plain FrameLayout
// showing "Stand-in ad for <ad unit id>" once loaded; clicking it reports AdListener.onAdClicked.
// Once destroyed it shows and reports nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import standin.StandIn;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The size is ignored here; the Google Mobile Ads SDK sizes the banner by it.
     */
    public void setAdSize(AdSize adSize) {}

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Answers later on the main thread: an empty ad unit id fails, any other fills. */
    public void loadAd(AdRequest request) {
        String id = adUnitId;
        StandIn.post(() -> {
            if (destroyed) {
                return;
            }
            if (StandIn.isEmpty(id)) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(
                            new LoadAdError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE));
                }
                return;
            }
            StandIn.fill(this, StandIn.text(id), v -> {
                if (adListener != null) {
                    adListener.onAdClicked();
                }
            });
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
