// Stand-in for the Meta Audience Network SDK, not the real one: a banner size; it changes nothing.
package com.facebook.ads;

public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {}
}
