/*
 * Exposes the one player view of the activity_tv_video layout as a typed field and offers static
 * factories that either inflate that layout or bind a view already inflated from it. Each overload
 * without a component argument fetches DataBindingUtil's default component and forwards to an
 * overload that takes one. That overload hands the layout id to the base class and returns the
 * result as this type, so callers get a concrete binding without naming its class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.draranix.video.R;
import com.draranix.video.ui.view.VideoView;

public abstract class TvVideoBinding extends ViewDataBinding {
  @NonNull
  public final VideoView tvVideoView;

  public TvVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VideoView tvVideoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvVideoView = tvVideoView;
  }

  @NonNull
  public static TvVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // The chain ends in an inflation with no parent and attachToRoot false, so the caller must add
    // the returned root view to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TvVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_tv_video, root, attachToRoot, component);
  }

  @NonNull
  public static TvVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The root supplies layout parameters, and when attachToRoot is true the inflated views are
    // also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TvVideoBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_tv_video, null, false, component);
  }

  public static TvVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TvVideoBinding bind(@NonNull View view, @Nullable Object component) {
    return (TvVideoBinding)ViewDataBinding.bind(component, view, R.layout.activity_tv_video);
  }
}
