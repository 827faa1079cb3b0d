// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.cache.CacheFactory.
package com.shuyu.gsyvideoplayer.cache;

/** Keeps the chosen cache-manager class (e.g. ExoPlayerCacheManager); nothing is cached. */
public final class CacheFactory {
  private static Class<?> cacheManager;

  private CacheFactory() {}

  public static void setCacheManager(Class<?> cls) {
    cacheManager = cls;
  }

  public static Class<?> getCacheManager() {
    return cacheManager;
  }
}
