/*
 * Turns a layout resource id into a new binding for the given root view and component by comparing
 * the id with five layout ids in turn. The first match builds its binding: two from this app's
 * databinding package and three from app.ui.binding.
 */
package androidx.databinding;

import android.view.View;

import app.ui.binding.TvVideoBindingImpl;
import app.ui.binding.VideoDetailBindingImpl;
import app.ui.binding.VideoWebBindingImpl;

import com.draranix.video.R;
import com.draranix.video.databinding.ActivityMainBinding;
import com.draranix.video.databinding.ActivitySearchBinding;

/** The app's data binding mapper: the binding class of each layout that has one. */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    if (layoutId == R.layout.activity_main) return new ActivityMainBinding(component, view);
    if (layoutId == R.layout.activity_search) return new ActivitySearchBinding(component, view);
    if (layoutId == R.layout.activity_video_detail) return new VideoDetailBindingImpl(component, view);
    if (layoutId == R.layout.activity_video_web) return new VideoWebBindingImpl(component, view);
    if (layoutId == R.layout.activity_tv_video) return new TvVideoBindingImpl(component, view);
    // Every other layout id yields null instead of a binding.
    return null;
  }
}
