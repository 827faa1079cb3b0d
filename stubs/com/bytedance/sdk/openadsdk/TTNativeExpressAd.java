// Stand-in for the Pangle SDK, not the real one: an express banner; render() answers later on the
// main thread with a plain FrameLayout showing "Stand-in ad for <code id>". It reports onAdShow
// once the view is attached to a window, and onAdClicked when it is clicked. destroy() empties the
// view and stops all reports.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import standin.StandIn;

public class TTNativeExpressAd {
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private FrameLayout view;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        StandIn.post(() -> {
            if (listener == null) {
                return;
            }
            FrameLayout shown = new FrameLayout(context);
            view = shown;
            StandIn.fill(shown, StandIn.text(slot.getCodeId()), v -> {
                if (listener != null) {
                    listener.onAdClicked(shown, 1);
                }
            });
            // The accepted size is reported as the rendered size; the SDK reports the size it
            // actually rendered.
            listener.onRenderSuccess(shown, slot.getExpressViewAcceptedWidth(),
                    slot.getExpressViewAcceptedHeight());
            StandIn.whenShown(shown, () -> {
                if (listener != null) {
                    listener.onAdShow(shown, 1);
                }
            });
        });
    }

    public void destroy() {
        listener = null;
        if (view != null) {
            view.removeAllViews();
        }
    }
}
