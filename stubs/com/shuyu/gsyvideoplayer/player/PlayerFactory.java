// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.PlayerFactory.
package com.shuyu.gsyvideoplayer.player;

/** Keeps the chosen player-manager class (e.g. Exo2PlayerManager); nothing creates players from it. */
public final class PlayerFactory {
  private static Class<?> playManager;

  private PlayerFactory() {}

  public static void setPlayManager(Class<?> cls) {
    playManager = cls;
  }

  public static Class<?> getPlayManager() {
    return playManager;
  }
}
