/*
 * Drives paged loading for a BaseQuickAdapter list with optional swipe-to-refresh and status
 * views. bind must come first, because the other methods use the adapter without a null check. A
 * refresh goes through reload, which resets to page 1 and calls the caller's onReset to start a
 * request. The result then goes to onDataLoaded or onLoadFailed. The page counter moves forward
 * only after a full page arrives, and page 1 decides whether data is replaced and whether error or
 * empty states show.
 */
package app.loadmore;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.draranix.video.ui.view.MultiStatusView;

import java.util.List;

import javax.annotation.Nullable;

public class ListPageHelper {
    public void setStatusView(MultiStatusView statusView) {
        this.statusView = statusView;
    }

    public interface OnRefreshListener {
        void onReset();
    }

    public interface OnLoadMoreCallback {
        void onLoadMore();
    }

    private int page = 1;
    /**
     * A page counts as full only when it holds this many items or more.
     */
    private int pageSize = 21;

    private MultiStatusView statusView;
    private SwipeRefreshLayout refreshLayout = null;
    private BaseQuickAdapter<MultiItemEntity, BaseViewHolder> adapter = null;

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * The refresh layout may be null. With a null callback, no load-more listener is set.
     */
    public void bind(BaseQuickAdapter<MultiItemEntity, BaseViewHolder> adapter, @Nullable SwipeRefreshLayout refreshLayout, OnLoadMoreCallback loadMoreListener) {
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        if (loadMoreListener != null) {
            adapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreListener.onLoadMore();
                }
            });
        }
    }

    public void onLoadFailed() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        adapter.getLoadMoreModule().loadMoreFail();
        if (statusView != null) {
            // Only a failed first page shows the error state, since later pages already have
            // content on screen.
            if (page == 1) {
                statusView.showError();
            }
        }
    }

    /**
     * Load-more is turned off until the next data arrives, so the footer cannot ask for a second
     * page during a refresh.
     */
    public void reload(OnRefreshListener loadMoreListener) {
        page = 1;
        adapter.getLoadMoreModule().setEnableLoadMore(false);
        if (loadMoreListener != null) {
            loadMoreListener.onReset();
        }
    }

    public void startRefreshing() {
        if (refreshLayout != null) {
            if (page == 1) {
                refreshLayout.setRefreshing(true);
            }
        }
    }

    /**
     * The size parameter, not data's length, decides the paging.
     */
    public void onDataLoaded(List<? extends MultiItemEntity> data, int size) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
        }
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        if (page == 1) {
            adapter.replaceData(data);
        } else {
            adapter.addData(data);
        }
        // With pageSize 21, a page of 21 moves page to 2 and completes the load. A page of 5 ends
        // loading, passing true only when it is the first page.
        if (size < pageSize) {
            if (page == 1) {
                adapter.getLoadMoreModule().loadMoreEnd(true);
            } else {
                adapter.getLoadMoreModule().loadMoreEnd();
            }
        } else {
            page++;
            adapter.getLoadMoreModule().loadMoreComplete();
        }

        if (statusView != null) {
            statusView.showContent();
            // A first page with size 0 leaves page at 1, so the empty state replaces the content
            // just shown.
            if (page == 1 && size == 0) {
                statusView.showEmpty();
            }
        }
    }
}
