// Stand-in for the Google Mobile Ads SDK, not the real one: loads one native ad; an empty ad unit
// id fails through AdListener.onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import standin.StandIn;

/**
 * loadAd posts one answer to the main thread: a NativeAd for a nonempty ad unit id, else a no-fill
 * error.
 */
public final class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener listener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        onLoaded = builder.onLoaded;
        listener = builder.listener != null ? builder.listener : new AdListener() {};
    }

    /** Answers later on the main thread, with a NativeAd or a LoadAdError. */
    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(new LoadAdError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE));
            } else if (onLoaded != null) {
                onLoaded.onNativeAdLoaded(new NativeAd(adUnitId, listener));
            }
        });
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Options are ignored, unlike the real SDK, which applies them.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
