// Stand-in for the Pangle SDK, not the real one: showDislikeDialog shows nothing and at once
// reports onSelected(0, "Not interested").
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    private DislikeInteractionCallback callback;

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }

    TTAdDislike() {}

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    /**
     * onCancel and onRefuse are never called here, unlike the SDK's dialog.
     */
    public void showDislikeDialog() {
        if (callback != null) {
            callback.onSelected(0, "Not interested");
        }
    }
}
