// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.cache.CacheFactory.
package com.shuyu.gsyvideoplayer.cache;

/** Takes the chosen cache-manager class (e.g. ExoPlayerCacheManager); nothing is cached. */
public final class CacheFactory {
  private CacheFactory() {}

  public static void setCacheManager(Class<?> cls) {}
}
