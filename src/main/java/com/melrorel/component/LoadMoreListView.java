package com.melrorel.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * ListView that asks its listener for the next page when the user scrolls to the end, as long as
 * setMoreResult(true) says there is one; a spinner shows at the bottom until onLoadMoreComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener listener;
    private OnScrollListener userScrollListener;
    private final FrameLayout footer;
    private final ProgressBar progress;
    private boolean moreResult;
    private boolean savedMoreResult;
    private boolean loading;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new FrameLayout(context);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(GONE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        footer.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addFooterView(footer, null, false);
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Whether the server has another page to load. */
    public void setMoreResult(boolean more) {
        moreResult = more;
        if (!more) progress.setVisibility(GONE);
    }

    /** Sets whether there is more, keeping the former value (e.g. while search results show). */
    public void setMoreResultAndSaveState(boolean more) {
        savedMoreResult = moreResult;
        setMoreResult(more);
    }

    /** The requested page has arrived. */
    public void onLoadMoreComplete() {
        loading = false;
        progress.setVisibility(GONE);
    }

    /** Everything is shown: stop loading and offering more. */
    public void onLoadMoreRefresh() {
        moreResult = false;
        onLoadMoreComplete();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) userScrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null)
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        if (listener == null || loading || !moreResult || totalItemCount <= getFooterViewsCount()) return;
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            progress.setVisibility(VISIBLE);
            listener.onLoadMore();
        }
    }
}
