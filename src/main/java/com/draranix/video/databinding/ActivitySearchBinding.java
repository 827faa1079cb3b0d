/*
 * Passes the component and root view of activity_search straight to NoViewsBinding and adds no
 * fields of its own.
 */
package com.draranix.video.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/** Binding for the activity_search layout. */
public class ActivitySearchBinding extends NoViewsBinding {
  public ActivitySearchBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root);
  }
}
