// Stand-in for GSYVideoPlayer's ExoPlayer module class tv.danmaku.ijk.media.exo2.Exo2PlayerManager.
package tv.danmaku.ijk.media.exo2;

/** Only named, as the class given to PlayerFactory.setPlayManager; it plays nothing. */
public class Exo2PlayerManager {
}
