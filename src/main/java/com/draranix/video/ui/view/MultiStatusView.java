/*
 * Holds the current state as one int. show walks all children and makes visible only those
 * matching it. The three status views are recognised by identity, and every other child counts as
 * content. onFinishInflate reapplies the stored state once the XML children exist, so a state
 * chosen earlier also governs them.
 */
package com.draranix.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.draranix.video.R;

/**
 * Wraps its XML children (the content) and shows one of four states: content, loading, empty or
 * error. The loading, empty and error views are added at construction; only the current state's
 * views are visible.
 */
public class MultiStatusView extends FrameLayout {
    private static final int CONTENT = 0;
    private static final int LOADING = 1;
    private static final int EMPTY = 2;
    private static final int ERROR = 3;

    private final View loadingView;
    private final View emptyView;
    private final View errorView;
    private int status = CONTENT;

    public MultiStatusView(Context context) {
        this(context, null);
    }

    public MultiStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These are added in the constructor, before inflation adds the XML children, so the
        // status views come first in child order.
        loadingView = addStatusView(R.layout.layout_status_loading);
        emptyView = addStatusView(R.layout.layout_status_empty);
        errorView = addStatusView(R.layout.layout_status_error);
    }

    private View addStatusView(int layoutId) {
        // With parent this and attachToRoot false, the view gets layout params from its XML while
        // staying detached until addView.
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children are attached after the constructor, so they take their visibility only
        // here. With the default CONTENT they show and the status views stay hidden.
        show(status);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showError() {
        show(ERROR);
    }

    /** The error state's view; it holds the TextView tv_error_msg. */
    public View getErrorView() {
        return errorView;
    }

    /**
     * The state is stored even when the children are not yet complete, so onFinishInflate can
     * apply it later. A child added after this call keeps its own visibility until the next show.
     */
    private void show(int newStatus) {
        status = newStatus;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childStatus = child == loadingView ? LOADING
                    : child == emptyView ? EMPTY
                    : child == errorView ? ERROR : CONTENT;
            child.setVisibility(childStatus == newStatus ? VISIBLE : GONE);
        }
    }
}
