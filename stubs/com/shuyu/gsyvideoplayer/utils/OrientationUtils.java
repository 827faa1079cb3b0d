// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.utils.OrientationUtils.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Switches the activity between portrait and landscape on request. It does not listen to the
 * device's sensor: enable and rotateWithSystem are only kept; onlyRotateLand and click do nothing.
 */
public class OrientationUtils {
  private final Activity activity;
  private boolean enable = true;
  private boolean rotateWithSystem = true;
  private int isLand;

  /** {@code player} is not used: nothing here follows the player's state. */
  public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
    this.activity = activity;
  }

  /** Portrait becomes landscape (isLand 1); landscape becomes portrait (isLand 0). */
  public void resolveByClick() {
    if (isLand == 0) {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      isLand = 1;
    } else {
      backToProtVideo();
    }
  }

  /** If landscape, back to portrait (isLand 0). */
  public void backToProtVideo() {
    if (isLand > 0) {
      activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      isLand = 0;
    }
  }

  /** There is no sensor listener to release; disables this helper. */
  public void releaseListener() {
    enable = false;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setRotateWithSystem(boolean rotateWithSystem) {
    this.rotateWithSystem = rotateWithSystem;
  }

  public boolean isRotateWithSystem() {
    return rotateWithSystem;
  }

  public void setOnlyRotateLand(boolean onlyRotateLand) {}

  public void setClick(boolean click) {}

  /** 0 portrait, 1 landscape (as set by resolveByClick or here). */
  public void setIsLand(int isLand) {
    this.isLand = isLand;
  }
}
