/*
 * Exposes fifteen views of the activity_video_detail layout as final typed fields and offers
 * static factories that inflate that layout or bind a view already inflated from it. The plain
 * inflate and bind overloads look up DataBindingUtil's default component and pass it to their
 * component-taking overloads. Those overloads give the layout id to the base class and return the
 * result as this type. Each field is set once in the constructor and never reassigned, so a
 * binding always refers to the views of the layout it was created from.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.core.base.ui.view.CustomSlidingTabLayout;
import com.draranix.video.R;
import com.draranix.video.ui.view.VideoView;
import com.draranix.video.ui.view.WrapContentHeightViewPager;

public abstract class VideoDetailBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final VideoView player;

  @NonNull
  public final ImageView ivReturn;

  @NonNull
  public final RelativeLayout layoutDesc;

  @NonNull
  public final LinearLayout llScore;

  @NonNull
  public final CustomSlidingTabLayout slidingTabLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final WrapContentHeightViewPager viewPager;

  @NonNull
  public final TextView aliasText;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView updateText;

  /**
   * Parameters arrive in a fixed order that differs from the field declaration order, and
   * subclasses pass views by position. Six parameters are TextView, so swapping two of those would
   * still compile and run but put text in the wrong view.
   */
  public VideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adContainer, ImageView ivReturn, RelativeLayout layoutDesc,
      LinearLayout llScore, CustomSlidingTabLayout slidingTabLayout, RecyclerView recyclerView,
      NestedScrollView scrollView, WrapContentHeightViewPager viewPager, VideoView player,
      TextView aliasText, TextView categoryText, TextView descText, TextView scoreText,
      TextView titleText, TextView updateText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adContainer = adContainer;
    this.ivReturn = ivReturn;
    this.layoutDesc = layoutDesc;
    this.llScore = llScore;
    this.slidingTabLayout = slidingTabLayout;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.viewPager = viewPager;
    this.player = player;
    this.aliasText = aliasText;
    this.categoryText = categoryText;
    this.descText = descText;
    this.scoreText = scoreText;
    this.titleText = titleText;
    this.updateText = updateText;
  }

  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The chain ends in an inflation with no parent and attachToRoot false, so the returned
    // binding's root stays detached until the caller adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The root supplies layout parameters, and when attachToRoot is true the inflated views are
    // also added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_video_detail, root, attachToRoot, component);
  }

  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.activity_video_detail, null, false, component);
  }

  public static VideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The base class resolves the binding from the layout id, and the result is cast to this type
    // for the caller.
    return (VideoDetailBinding)ViewDataBinding.bind(component, view, R.layout.activity_video_detail);
  }
}
