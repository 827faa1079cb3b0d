// Stand-in for the AndroidX data binding runtime's androidx.databinding.DataBinderMapper.
package androidx.databinding;

import android.view.View;

/**
 * Maps a layout id to its binding class. The app provides the one implementation, named
 * {@code androidx.databinding.DataBinderMapperImpl} (public, no-argument constructor), which
 * {@link DataBindingUtil} loads by that name.
 */
public abstract class DataBinderMapper {
  /**
   * Returns a new binding of {@code view}, the root inflated from {@code layoutId}, e.g.
   * {@code new TvVideoBindingImpl(component, view)}; null if the layout has no binding class.
   */
  public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);
}
