// Stand-in for the Pangle SDK, not the real one: an image by URL. The stand-in's ads have no
// images, so none is made.
package com.bytedance.sdk.openadsdk;

public class TTImage {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return imageUrl != null && !imageUrl.isEmpty();
    }
}
