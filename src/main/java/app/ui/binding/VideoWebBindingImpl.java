/*
 * Connects the activity_video_web layout to the typed fields of its abstract parent and tracks
 * whether a rebind is pending. A static table assigns six view ids to slots 1 through 6. The base
 * class fills a seven-slot array from the view tree, with the root RelativeLayout in slot 0, and
 * the private constructor casts the slots and passes them in the parent's parameter order. Nothing
 * is bound to any view, so executeBindings only clears the flag that invalidateAll raises.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.draranix.video.R;

public class VideoWebBindingImpl extends VideoWebBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // View ids mapped to their slots in the bindings array
  static {
    sViewsWithIds.put(R.id.rl_title, 1);
    sViewsWithIds.put(R.id.iv_back, 2);
    sViewsWithIds.put(R.id.tv_title, 3);
    sViewsWithIds.put(R.id.mFrameLayout, 4);
    sViewsWithIds.put(R.id.mWebView, 5);
    sViewsWithIds.put(R.id.web_progress, 6);
  }

  @NonNull
  private final RelativeLayout rootLayout;

  // Non-zero while a rebind is pending
  private long mDirtyFlags = -1L;

  public VideoWebBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 7 covers root slot 0 plus the six ids in the table.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private VideoWebBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // For example, slot 2 (iv_back) is passed first as backButton, and slot 1 (rl_title) goes
    // fourth as titleLayout.
    super(bindingComponent, root, 0, (ImageView) bindings[2], (FrameLayout) bindings[4], (WebView) bindings[5], (RelativeLayout) bindings[1], (TextView) bindings[3], (ProgressBar) bindings[6]);
    this.rootLayout = (RelativeLayout)bindings[0];
    // This removes the mapping tag from the root view, and setRootTag then records this binding on
    // that view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // The binding starts dirty, so a rebind is requested before any caller asks for one.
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
      if (this.mDirtyFlags != 0L)
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Any variable id is accepted and ignored, because the layout declares no variables.
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so this never reports a change.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flag is the whole rebind here, and hasPendingBindings reports false
      // afterwards until the next invalidateAll.
      this.mDirtyFlags = 0L;
    }
  }
}
