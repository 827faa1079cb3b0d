/*
 * Supplies the load-more footer for a BaseQuickAdapter list: the root view is inflated from the
 * view_load_more layout, and each state view (loading, complete, end, fail) is looked up in it by
 * id. Those four ids come from a different R class than the layout, so the layout must still
 * contain views with those ids.
 */
package app.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.core.base.R;

import org.jetbrains.annotations.NotNull;

public final class CustomLoadMoreView extends BaseLoadMoreView {

    @Override
    public @NotNull View getRootView(@NotNull ViewGroup parent) {
        // The footer is inflated with attachToRoot false; the adapter's holder adds it to the
        // parent itself.
        return LayoutInflater.from(parent.getContext()).inflate(com.draranix.video.R.layout.view_load_more, parent, false);
    }

    @Override
    public @NotNull View getLoadingView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_loading_view);
    }

    @Override
    public @NotNull View getLoadComplete(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_complete_view);
    }

    @Override
    public @NotNull View getLoadEndView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_end_view);
    }

    @Override
    public @NotNull View getLoadFailView(@NotNull BaseViewHolder holder) {
        return holder.findView(R.id.load_more_load_fail_view);
    }
}
