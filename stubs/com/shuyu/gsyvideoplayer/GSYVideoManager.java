// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.GSYVideoManager.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.ref.WeakReference;

/** Static helpers over the players: leave full screen, release the player last started. */
public final class GSYVideoManager {
  private static WeakReference<GSYBaseVideoPlayer> current = new WeakReference<>(null);

  private GSYVideoManager() {}

  /** Called by a player's startPlayLogic; the player is held weakly. */
  public static synchronized void setCurrentPlayer(GSYBaseVideoPlayer player) {
    current = new WeakReference<>(player);
  }

  /**
   * Closes a full-screen copy opened in {@code context}'s activity (found among the players in
   * its android.R.id.content view), reporting onQuitFullscreen; false if none is open.
   */
  public static boolean backFromWindowFull(Context context) {
    while (context instanceof ContextWrapper && !(context instanceof Activity)) {
      context = ((ContextWrapper) context).getBaseContext();
    }
    if (!(context instanceof Activity)) return false;
    View content = ((Activity) context).findViewById(android.R.id.content);
    return content != null && quitIn(content);
  }

  private static boolean quitIn(View view) {
    if (view instanceof GSYBaseVideoPlayer) return ((GSYBaseVideoPlayer) view).quitWindowFullscreen();
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        if (quitIn(group.getChildAt(i))) return true;
      }
    }
    return false;
  }

  /** Puts the player last started back to NORMAL (see GSYBaseVideoPlayer.release). */
  public static synchronized void releaseAllVideos() {
    GSYBaseVideoPlayer player = current.get();
    current = new WeakReference<>(null);
    if (player != null) player.release();
  }
}
