// Stand-in for the Meta Audience Network SDK, not the real one: what every ad is.
package com.facebook.ads;

public interface Ad {
    boolean isAdInvalidated();

    void destroy();
}
