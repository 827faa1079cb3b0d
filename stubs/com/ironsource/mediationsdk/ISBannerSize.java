// Stand-in for the IronSource SDK, not the real one: a banner size; it changes nothing.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize SMART = new ISBannerSize();

    private ISBannerSize() {}
}
