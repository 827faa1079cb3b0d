// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer: a player
// view that keeps a URL, a play state and a speed but decodes and shows no video.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.lang.reflect.Constructor;

/**
 * A FrameLayout holding, bottom to top: the thumb layout, the subclass's {@link #getLayoutId()}
 * layout (inflated in every constructor, so its views exist right after construction), and the
 * back (top left), start (centre) and fullscreen (bottom right) buttons made in code.
 *
 * <p>Playing is simulated: {@link #startPlayLogic()} reports onStartPrepared and onPrepared at once
 * and the state becomes PLAYING. The start button calls {@link #clickStartIcon()}. A full-screen
 * copy ({@link #startWindowFullscreen}) shares this player's URL, title, state, speed and callback.
 */
public abstract class GSYBaseVideoPlayer extends FrameLayout {
  /**
   * GSYVideoPlayer also has buffering, complete and error states; this stub never enters them.
   */
  public static final int CURRENT_STATE_NORMAL = 0;
  public static final int CURRENT_STATE_PREPARING = 1;
  public static final int CURRENT_STATE_PLAYING = 2;
  public static final int CURRENT_STATE_PAUSE = 5;

  private FrameLayout thumbLayout;
  private View thumbImageView;
  private ImageView backButton;
  private ImageView startButton;
  private ImageView fullscreenButton;

  // Used on the player that owns the state (never on a full-screen copy).
  private String url;
  private String title;
  private int state = CURRENT_STATE_NORMAL;
  private boolean pausedByLifecycle;
  private float speed = 1f;
  private VideoAllCallBack callBack;
  private GSYBaseVideoPlayer fullCopy;

  // Set on a full-screen copy only.
  private GSYBaseVideoPlayer fullSource;
  private boolean hidActionBar;
  private boolean addedFullscreenFlag;

  private boolean rotateWithSystem = true;

  /** {@code fullFlag} is not used: startWindowFullscreen links its copy itself. */
  public GSYBaseVideoPlayer(Context context, boolean fullFlag) {
    super(context);
    init(context);
  }

  public GSYBaseVideoPlayer(Context context) {
    super(context);
    init(context);
  }

  public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /** Layout resource of the subclass's own views, inflated into this view; 0 for none. */
  public abstract int getLayoutId();

  private void init(Context context) {
    thumbLayout = new FrameLayout(context);
    addView(thumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    int layoutId = getLayoutId();
    if (layoutId != 0) LayoutInflater.from(context).inflate(layoutId, this, true);
    int size = (int) (48 * getResources().getDisplayMetrics().density);
    backButton = button(context, android.R.drawable.ic_menu_revert, "back", size,
        Gravity.TOP | Gravity.START);
    startButton = button(context, android.R.drawable.ic_media_play, "start", size, Gravity.CENTER);
    fullscreenButton = button(context, android.R.drawable.ic_menu_crop, "fullscreen", size,
        Gravity.BOTTOM | Gravity.END);
    startButton.setOnClickListener(v -> clickStartIcon());
    // In a full-screen copy back and fullscreen close the copy; otherwise fullscreen opens one.
    backButton.setOnClickListener(v -> {
      if (fullSource != null) fullSource.quitWindowFullscreen();
    });
    fullscreenButton.setOnClickListener(v -> {
      if (fullSource != null) fullSource.quitWindowFullscreen();
      else startWindowFullscreen(getContext(), true, true);
    });
  }

  private ImageView button(Context context, int icon, String description, int size, int gravity) {
    ImageView view = new ImageView(context);
    view.setImageResource(icon);
    view.setContentDescription(description);
    addView(view, new LayoutParams(size, size, gravity));
    return view;
  }

  /** The player holding the state: the source of a full-screen copy, else this. */
  private GSYBaseVideoPlayer owner() {
    return fullSource != null ? fullSource : this;
  }

  private void setState(int newState) {
    GSYBaseVideoPlayer o = owner();
    o.state = newState;
    o.showState();
    if (o.fullCopy != null) o.fullCopy.showState();
  }

  private void showState() {
    startButton.setImageResource(owner().state == CURRENT_STATE_PLAYING
        ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
  }

  /**
   * Keeps the URL and title and resets the state to NORMAL; false (nothing kept) for an empty URL.
   * {@code cacheWithPlay} is ignored: nothing is fetched.
   */
  public boolean setUp(String url, boolean cacheWithPlay, String title) {
    if (TextUtils.isEmpty(url)) return false;
    GSYBaseVideoPlayer o = owner();
    o.url = url;
    o.title = title;
    o.pausedByLifecycle = false;
    setState(CURRENT_STATE_NORMAL);
    return true;
  }

  /** "Plays" the URL: reports onStartPrepared, then onPrepared, and the state becomes PLAYING. */
  public void startPlayLogic() {
    GSYBaseVideoPlayer o = owner();
    if (TextUtils.isEmpty(o.url)) return;
    GSYVideoManager.setCurrentPlayer(o);
    o.pausedByLifecycle = false;
    // GSYVideoPlayer prepares asynchronously and reports onPrepared later; this stub reports both
    // at once and never fails.
    setState(CURRENT_STATE_PREPARING);
    if (o.callBack != null) o.callBack.onStartPrepared(o.url, o.title, this);
    setState(CURRENT_STATE_PLAYING);
    if (o.callBack != null) o.callBack.onPrepared(o.url, o.title, this);
  }

  /**
   * The start button's action: without a URL reports onClickStartError; when NORMAL reports
   * onClickStartIcon and starts; when PLAYING pauses (onClickStop); when PAUSE resumes
   * (onClickResume). A full-screen copy reports the Fullscreen forms of stop and resume.
   */
  protected void clickStartIcon() {
    GSYBaseVideoPlayer o = owner();
    VideoAllCallBack cb = o.callBack;
    boolean full = fullSource != null;
    if (TextUtils.isEmpty(o.url)) {
      if (cb != null) cb.onClickStartError(o.url, o.title, this);
    } else if (o.state == CURRENT_STATE_NORMAL) {
      if (cb != null) cb.onClickStartIcon(o.url, o.title, this);
      startPlayLogic();
    } else if (o.state == CURRENT_STATE_PLAYING) {
      setState(CURRENT_STATE_PAUSE);
      if (cb == null) return;
      if (full) cb.onClickStopFullscreen(o.url, o.title, this);
      else cb.onClickStop(o.url, o.title, this);
    } else if (o.state == CURRENT_STATE_PAUSE) {
      o.pausedByLifecycle = false;
      setState(CURRENT_STATE_PLAYING);
      if (cb == null) return;
      if (full) cb.onClickResumeFullscreen(o.url, o.title, this);
      else cb.onClickResume(o.url, o.title, this);
    }
  }

  /** PLAYING becomes PAUSE (for the activity's onPause). */
  public void onVideoPause() {
    if (owner().state == CURRENT_STATE_PLAYING) {
      setState(CURRENT_STATE_PAUSE);
      owner().pausedByLifecycle = true;
    }
  }

  /** Undoes {@link #onVideoPause()}: PAUSE becomes PLAYING if onVideoPause paused it. */
  public void onVideoResume() {
    GSYBaseVideoPlayer o = owner();
    if (o.state == CURRENT_STATE_PAUSE && o.pausedByLifecycle) {
      o.pausedByLifecycle = false;
      setState(CURRENT_STATE_PLAYING);
    }
  }

  /** Back to NORMAL, as when the media is released. */
  public void release() {
    owner().pausedByLifecycle = false;
    setState(CURRENT_STATE_NORMAL);
  }

  /**
   * Opens a full-screen copy: a new instance of this class (its (Context, boolean fullFlag)
   * constructor, else (Context)) on a black background, added over the activity's content view
   * (android.R.id.content).
   * {@code actionBar} hides an AppCompat action bar and {@code statusBar} sets FLAG_FULLSCREEN until
   * the copy closes. Reports onEnterFullscreen. Returns the copy (the open one if already open).
   */
  public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
    GSYBaseVideoPlayer o = owner();
    if (o.fullCopy != null) return o.fullCopy;
    Activity activity = activityOf(context != null ? context : getContext());
    if (activity == null) throw new IllegalStateException("startWindowFullscreen needs an Activity context");
    ViewGroup content = activity.findViewById(android.R.id.content);
    GSYBaseVideoPlayer copy = newCopy(o.getClass(), activity);
    copy.fullSource = o;
    o.fullCopy = copy;
    copy.setBackgroundColor(Color.BLACK);
    ActionBar bar = activity instanceof AppCompatActivity
        ? ((AppCompatActivity) activity).getSupportActionBar() : null;
    if (actionBar && bar != null && bar.isShowing()) {
      bar.hide();
      copy.hidActionBar = true;
    }
    int fullscreenFlag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
    if (statusBar && (activity.getWindow().getAttributes().flags & fullscreenFlag) == 0) {
      activity.getWindow().addFlags(fullscreenFlag);
      copy.addedFullscreenFlag = true;
    }
    content.addView(copy, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    copy.showState();
    if (o.callBack != null) o.callBack.onEnterFullscreen(o.url, o.title, copy);
    return copy;
  }

  private static GSYBaseVideoPlayer newCopy(Class<? extends GSYBaseVideoPlayer> cls, Context context) {
    try {
      Constructor<? extends GSYBaseVideoPlayer> ctor;
      try {
        ctor = cls.getDeclaredConstructor(Context.class, boolean.class);
        ctor.setAccessible(true);
        return ctor.newInstance(context, true);
      } catch (NoSuchMethodException e) {
        ctor = cls.getDeclaredConstructor(Context.class);
        ctor.setAccessible(true);
        return ctor.newInstance(context);
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot make a full-screen " + cls.getName()
          + " (needs a (Context, boolean) or (Context) constructor)", e);
    }
  }

  /**
   * Closes the open full-screen copy (removes it, restores the bars, turns a landscape activity back
   * to portrait) and reports onQuitFullscreen; false if none is open. Used by
   * GSYVideoManager.backFromWindowFull.
   */
  public boolean quitWindowFullscreen() {
    GSYBaseVideoPlayer o = owner();
    GSYBaseVideoPlayer copy = o.fullCopy;
    if (copy == null) return false;
    o.fullCopy = null;
    if (copy.getParent() instanceof ViewGroup) ((ViewGroup) copy.getParent()).removeView(copy);
    Activity activity = activityOf(copy.getContext());
    if (activity != null) {
      ActionBar bar = copy.hidActionBar ? ((AppCompatActivity) activity).getSupportActionBar() : null;
      if (bar != null) bar.show();
      if (copy.addedFullscreenFlag) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      }
      if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    }
    if (o.callBack != null) o.callBack.onQuitFullscreen(o.url, o.title, o);
    return true;
  }

  private static Activity activityOf(Context context) {
    while (context instanceof ContextWrapper) {
      if (context instanceof Activity) return (Activity) context;
      context = ((ContextWrapper) context).getBaseContext();
    }
    return null;
  }

  /** The full-screen copy while one is open, else this. */
  public GSYBaseVideoPlayer getCurrentPlayer() {
    return fullCopy != null ? fullCopy : this;
  }

  public void setVideoAllCallBack(VideoAllCallBack callBack) {
    owner().callBack = callBack;
  }

  public String getUrl() {
    return owner().url;
  }

  /** True unless the state is NORMAL. */
  public boolean isInPlayingState() {
    return owner().state != CURRENT_STATE_NORMAL;
  }

  /** Playback speed; only kept, as nothing plays. */
  public void setSpeed(float speed) {
    owner().speed = speed;
  }

  public float getSpeed() {
    return owner().speed;
  }

  public ImageView getBackButton() {
    return backButton;
  }

  public ImageView getFullscreenButton() {
    return fullscreenButton;
  }

  public View getStartButton() {
    return startButton;
  }

  /** Puts {@code view} in the thumb layout in place of the previous thumb. */
  public void setThumbImageView(View view) {
    thumbLayout.removeAllViews();
    thumbImageView = view;
    if (view == null) return;
    if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
    thumbLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
  }

  public View getThumbImageView() {
    return thumbImageView;
  }

  public FrameLayout getThumbImageViewLayout() {
    return thumbLayout;
  }

  public void setRotateWithSystem(boolean rotateWithSystem) {
    this.rotateWithSystem = rotateWithSystem;
  }

  /** Only kept: this stand-in does not rotate. */
  public boolean isRotateWithSystem() {
    return rotateWithSystem;
  }

  // No effect: this stand-in has no full-screen animation, rotation handling, lock button or
  // touch gestures.

  public void setShowFullAnimation(boolean showFullAnimation) {}

  public void setOnlyRotateLand(boolean onlyRotateLand) {}

  public void setNeedLockFull(boolean needLockFull) {}

  public void setIsTouchWiget(boolean isTouchWiget) {}
}
