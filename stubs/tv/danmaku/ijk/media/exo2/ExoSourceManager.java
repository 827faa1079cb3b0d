// Stand-in for GSYVideoPlayer's ExoPlayer module class tv.danmaku.ijk.media.exo2.ExoSourceManager.
package tv.danmaku.ijk.media.exo2;

/** Takes the skip-SSL-chain setting; no connection is made. */
public final class ExoSourceManager {
  private ExoSourceManager() {}

  /**
   * The setting is ignored here.
   */
  public static void setSkipSSLChain(boolean skip) {}
}
