// Stand-in for the AndroidX data binding runtime's androidx.databinding.ViewDataBinding, the base
// of the generated-style binding classes in app/ui/binding.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a layout's root view. Subclasses find their views with {@link #mapBindings} and run their
 * bindings in {@link #executeBindings()}; {@link #requestRebind()} posts that to the main thread.
 * Observable fields and lifecycle owners are not supported.
 */
public abstract class ViewDataBinding {
  protected final DataBindingComponent mBindingComponent;
  private final View mRoot;
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private boolean mPendingRebind;
  private final Runnable mRebind = new Runnable() {
    @Override public void run() {
      synchronized (ViewDataBinding.this) {
        mPendingRebind = false;
      }
      executePendingBindings();
    }
  };

  /** {@code bindingComponent} must be null or a DataBindingComponent; localFieldCount is unused. */
  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    if (bindingComponent != null && !(bindingComponent instanceof DataBindingComponent)) {
      throw new IllegalArgumentException("not a DataBindingComponent: " + bindingComponent);
    }
    mBindingComponent = (DataBindingComponent) bindingComponent;
    mRoot = root;
  }

  /** Layouts with includes are not supported; generated code here always passes null. */
  public static final class IncludedLayouts {
    private IncludedLayouts() {}
  }

  public View getRoot() {
    return mRoot;
  }

  /** Marks the root as bound: its tag becomes this binding. */
  protected void setRootTag(View view) {
    // This stub sets the plain tag. AndroidX keeps the binding under a keyed tag and leaves
    // getTag() to the app.
    view.setTag(this);
  }

  /** Asks for {@link #executePendingBindings()} on the main thread (once, however often asked). */
  protected void requestRebind() {
    synchronized (this) {
      if (mPendingRebind) return;
      mPendingRebind = true;
    }
    mHandler.post(mRebind);
  }

  /** Runs {@link #executeBindings()} now if anything is pending. */
  public void executePendingBindings() {
    synchronized (this) {
      if (mPendingRebind) {
        mPendingRebind = false;
        mHandler.removeCallbacks(mRebind);
      }
    }
    if (hasPendingBindings()) executeBindings();
  }

  protected abstract void executeBindings();

  public abstract boolean hasPendingBindings();

  public abstract void invalidateAll();

  public abstract boolean setVariable(int variableId, Object value);

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  /**
   * Walks the tree under {@code root} and returns an array of {@code numBindings} slots: a view
   * whose id maps to a slot in {@code viewsWithIds} goes there (the first one found wins). The root
   * goes to slot 0 unless its own id maps to another slot and its tag does not start with
   * "layout/". {@code includes} must be null.
   */
  protected static Object[] mapBindings(DataBindingComponent component, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    // AndroidX binds included layouts, while this stub throws.
    if (includes != null) throw new UnsupportedOperationException("included layouts are not supported");
    Object[] bindings = new Object[numBindings];
    Object tag = root.getTag();
    int rootSlot = viewsWithIds == null ? -1 : viewsWithIds.get(root.getId(), -1);
    boolean layoutTag = tag instanceof String && ((String) tag).startsWith("layout/");
    if (root.getId() == View.NO_ID || rootSlot >= numBindings || layoutTag) {
      rootSlot = -1;
    }
    bindings[rootSlot >= 0 ? rootSlot : 0] = root;
    if (viewsWithIds != null && root instanceof ViewGroup) {
      mapChildren((ViewGroup) root, bindings, viewsWithIds);
    }
    return bindings;
  }

  private static void mapChildren(ViewGroup group, Object[] bindings, SparseIntArray viewsWithIds) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // Only ids are matched here. AndroidX also places views tagged binding_N.
      int slot = child.getId() == View.NO_ID ? -1 : viewsWithIds.get(child.getId(), -1);
      if (slot >= 0 && slot < bindings.length && bindings[slot] == null) bindings[slot] = child;
      if (child instanceof ViewGroup) mapChildren((ViewGroup) child, bindings, viewsWithIds);
    }
  }

  /** Used by generated inflate methods: inflates {@code layoutId} and binds it (see DataBindingUtil). */
  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, component(bindingComponent));
  }

  /** Used by generated bind methods: binds {@code root}, inflated from {@code layoutId}. */
  protected static ViewDataBinding bind(Object bindingComponent, View root, int layoutId) {
    return DataBindingUtil.bind(component(bindingComponent), root, layoutId);
  }

  private static DataBindingComponent component(Object o) {
    if (o != null && !(o instanceof DataBindingComponent)) {
      throw new IllegalArgumentException("not a DataBindingComponent: " + o);
    }
    return (DataBindingComponent) o;
  }
}
