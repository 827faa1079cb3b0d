/*
 * Connects the activity_video_detail layout to the typed fields of its abstract parent. A static
 * table gives each of fifteen view ids a slot from 1 to 15. The public constructor has the base
 * class walk the view tree into a sixteen-slot array, with the root in slot 0, and the private
 * constructor casts each slot to its view type and passes it on by position. After that the
 * binding keeps only a dirty flag: invalidateAll raises it and requests a rebind, and
 * executeBindings clears it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.core.base.ui.view.CustomSlidingTabLayout;
import com.draranix.video.R;
import com.draranix.video.ui.view.VideoView;
import com.draranix.video.ui.view.WrapContentHeightViewPager;

public class VideoDetailBindingImpl extends VideoDetailBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // View ids mapped to their slots in the bindings array
  static {
    sViewsWithIds.put(R.id.player, 1);
    sViewsWithIds.put(R.id.iv_return, 2);
    sViewsWithIds.put(R.id.mScrollView, 3);
    sViewsWithIds.put(R.id.layout_desc, 4);
    sViewsWithIds.put(R.id.tv_title, 5);
    sViewsWithIds.put(R.id.tv_desc, 6);
    sViewsWithIds.put(com.draranix.video.R.id.ll_score, 7);
    sViewsWithIds.put(R.id.tv_score, 8);
    sViewsWithIds.put(R.id.tv_category, 9);
    sViewsWithIds.put(R.id.tv_update, 10);
    sViewsWithIds.put(R.id.tv_alias, 11);
    sViewsWithIds.put(R.id.mCustomSlidingTabLayout, 12);
    sViewsWithIds.put(R.id.mViewPager, 13);
    sViewsWithIds.put(R.id.fl_ad_container, 14);
    sViewsWithIds.put(R.id.mRecyclerView, 15);
  }

  @NonNull
  private final LinearLayout llRoot;

  // Non-zero while a rebind is pending
  private long mDirtyFlags = -1L;

  public VideoDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The count of 16 covers root slot 0 plus the fifteen ids in the table. An id added to the
    // table needs a larger count and a matching cast in the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }

  private VideoDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order follows the table, not the parameter list. For example, slot 14 (fl_ad_container)
    // goes first as adContainer, and slot 1 (player) goes ninth as player.
    super(bindingComponent, root, 0, (FrameLayout) bindings[14], (ImageView) bindings[2], (RelativeLayout) bindings[4], (LinearLayout) bindings[7], (CustomSlidingTabLayout) bindings[12], (RecyclerView) bindings[15], (NestedScrollView) bindings[3], (WrapContentHeightViewPager) bindings[13], (VideoView) bindings[1], (TextView) bindings[11], (TextView) bindings[9], (TextView) bindings[6], (TextView) bindings[8], (TextView) bindings[5], (TextView) bindings[10]);
    // The root LinearLayout is kept here rather than exposed through the parent.
    this.llRoot = (LinearLayout)bindings[0];
    // This clears the tag the layout put on the root for mapping. setRootTag then stores this
    // binding on the root so it can be found from that view.
    this.llRoot.setTag(null);
    setRootTag(root);
    // The binding starts with a rebind scheduled, so hasPendingBindings stays true until
    // executeBindings runs.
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
    // This returns true for any id and stores nothing, because the layout declares no variables.
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered (the local field count passed up is 0), so no field
    // change can mark this binding dirty.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // There are no expressions to evaluate, so clearing the flag is the whole rebind.
      this.mDirtyFlags = 0L;
    }
  }
}
