// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.player.PlayerFactory.
package com.shuyu.gsyvideoplayer.player;

/** Takes the chosen player-manager class (e.g. Exo2PlayerManager); nothing creates players from it. */
public final class PlayerFactory {
  private PlayerFactory() {}

  public static void setPlayManager(Class<?> cls) {}
}
