// Stand-in for the Meta Audience Network SDK, not the real one: a plain FrameLayout.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        // The SDK's MediaView shows the ad's image or video; this one stays empty.
        super(context, attrs);
    }
}
