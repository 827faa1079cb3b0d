// Stand-in for the Pangle SDK, not the real one: a full-screen video ad whose show opens a plain
// dialog ("Stand-in ad for <code id>" and a Close button) over the activity.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import standin.StandIn;

public class TTFullScreenVideoAd {
    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Reports onAdShow at once; a click on the text: onAdVideoBarClick; Close: onAdClose. */
    public void showFullScreenVideoAd(Activity activity) {
        // onVideoComplete and onSkippedVideo are never reported here, unlike the SDK's player.
        StandIn.showDialog(activity, StandIn.text(codeId),
                () -> {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                },
                () -> {
                    if (listener != null) {
                        listener.onAdVideoBarClick();
                    }
                },
                () -> {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                });
    }
}
