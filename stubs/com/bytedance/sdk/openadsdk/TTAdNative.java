// Stand-in for the Pangle SDK, not the real one: loads one ad of each kind. Each load answers later
// on the main thread: an empty code id fails through onError, any other fills.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import java.util.List;
import standin.StandIn;

public class TTAdNative {
    private final Context context;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(slot.getCodeId())) {
                listener.onError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE);
            } else {
                listener.onNativeExpressAdLoad(List.of(new TTNativeExpressAd(context, slot)));
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(slot.getCodeId())) {
                listener.onError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE);
            } else {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(slot.getCodeId()));
                // Sent at once, unlike the Pangle SDK, which sends it once the video has
                // downloaded.
                listener.onFullScreenVideoCached();
            }
        });
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        StandIn.post(() -> {
            if (StandIn.isEmpty(slot.getCodeId())) {
                listener.onError(StandIn.NO_FILL, StandIn.NO_FILL_MESSAGE);
            } else {
                // One ad only, whatever count was asked; the Pangle SDK can return several.
                listener.onFeedAdLoad(List.of(new TTFeedAd(slot.getCodeId())));
            }
        });
    }
}
