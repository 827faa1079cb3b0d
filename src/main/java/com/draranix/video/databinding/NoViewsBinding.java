package com.draranix.video.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a layout with no variables or expressions whose activity reaches its views by id, so
 * it only holds the root and clears its dirty state.
 */
public class NoViewsBinding extends ViewDataBinding {
  /**
   * Any nonzero value means a rebind is pending; starting at -1 keeps it pending even before
   * invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  public NoViewsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      this.mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return this.mDirtyFlags != 0L;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // The layout has nothing to bind, so a pass only clears the flags, and hasPendingBindings
      // then reports false.
      this.mDirtyFlags = 0L;
    }
  }
}
