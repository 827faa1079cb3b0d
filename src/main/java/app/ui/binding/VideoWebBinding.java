/*
 * Exposes six views of the activity_video_web layout, among them a WebView and a ProgressBar, as
 * final typed fields. It also offers static factories that inflate the layout or bind a view
 * already inflated from it. Overloads without a component argument fetch DataBindingUtil's default
 * component and forward to the overload that takes one. That overload passes the layout id to the
 * base class and returns the result as this type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draranix.video.R;

public abstract class VideoWebBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final WebView webView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ProgressBar webProgress;

  /**
   * The parameter order is part of the contract with subclasses, which pass views by position
   * rather than by name.
   */
  public VideoWebBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, FrameLayout frameLayout, WebView webView,
      RelativeLayout titleLayout, TextView titleText, ProgressBar webProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.frameLayout = frameLayout;
    this.webView = webView;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.webProgress = webProgress;
  }

  @NonNull
  public static VideoWebBinding inflate(@NonNull LayoutInflater inflater) {
    // The chain ends in an inflation with no parent and attachToRoot false, so the caller attaches
    // the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout parameters, and when attachToRoot is true the inflated views are
    // also added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_video_web, root, attachToRoot, component);
  }

  @NonNull
  public static VideoWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoWebBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_video_web, null, false, component);
  }

  public static VideoWebBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoWebBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class resolves the binding from the layout id, and the result is cast to this type.
    return (VideoWebBinding)ViewDataBinding.bind(component, view, R.layout.activity_video_web);
  }
}
