// Stand-in for SmartRefreshLayout 1.x (not served on Maven Central): wraps one scrolling child; pulling it down past its
// top (or autoRefresh()) asks for a refresh, scrolling it to its end asks for the next page.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
    private OnRefreshLoadMoreListener listener;
    private int state = IDLE;
    private boolean noMoreData;
    private boolean enableAutoLoadMore = true;
    private boolean enableLoadMoreWhenContentNotFull = true;
    private float downY;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewTreeObserver.OnScrollChangedListener scrollListener = this::checkLoadMore;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
    }

    public void setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        enableLoadMoreWhenContentNotFull = enabled;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE) return false;
        state = REFRESHING;
        handler.post(() -> {
            if (listener != null) listener.onRefresh(this);
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) state = IDLE;
        if (success) noMoreData = false;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        if (state == LOADING) state = IDLE;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void checkLoadMore() {
        View content = content();
        if (state != IDLE || noMoreData || !enableAutoLoadMore || listener == null || content == null) return;
        boolean full = content.canScrollVertically(-1) || content.canScrollVertically(1);
        if (!content.canScrollVertically(1) && (full || enableLoadMoreWhenContentNotFull)) {
            state = LOADING;
            handler.post(() -> listener.onLoadMore(this));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(scrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        View content = content();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && state == IDLE && content != null
                && !content.canScrollVertically(-1) && ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Only the content is shifted, by half the pull, and no header view is drawn in this stub,
     * unlike SmartRefreshLayout, which shows a refresh header above the content while pulling and
     * refreshing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        float dy = Math.max(0, ev.getY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (content != null) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy > 100 * getResources().getDisplayMetrics().density) autoRefresh();
                return true;
            default:
                return true;
        }
    }
}
