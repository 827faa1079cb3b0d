// Stand-in for GSYVideoPlayer's ExoPlayer module class tv.danmaku.ijk.media.exo2.ExoPlayerCacheManager.
package tv.danmaku.ijk.media.exo2;

/** Only named, as the class given to CacheFactory.setCacheManager; it caches nothing. */
public class ExoPlayerCacheManager {
}
