// Stand-in for the Pangle SDK, not the real one: a native ad whose title says "Stand-in ad for
// <code id>"; it has no images. Registered views report clicks; the container reports onAdShow once
// attached.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import java.util.List;
import standin.StandIn;

public class TTNativeAd {
    private final String codeId;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(String codeId) {
        this.codeId = codeId;
    }

    public String getTitle() {
        return StandIn.text(codeId);
    }

    public String getDescription() {
        return "Description of the " + StandIn.text(codeId);
    }

    /** Always empty: the stand-in has no images. */
    public List<TTImage> getImageList() {
        return List.of();
    }

    /** Always null: the stand-in has no icon. */
    public TTImage getIcon() {
        return null;
    }

    /** Always 3. */
    public int getInteractionType() {
        return 3;
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike();
    }

    /**
     * Clicks on clickViews report onAdClicked, clicks on creativeViews report onAdCreativeClick;
     * dislikeView is left alone.
     */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
            List<View> creativeViews, View dislikeView, AdInteractionListener listener) {
        for (View view : clickViews != null ? clickViews : List.<View>of()) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews != null ? creativeViews : List.<View>of()) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        StandIn.whenShown(container, () -> listener.onAdShow(this));
    }
}
