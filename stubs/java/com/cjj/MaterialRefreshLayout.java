// Stand-in for the MaterialRefreshLayout library's pull-to-refresh layout, which is not served. It
// wraps one scrolling child. Pulling down while the child is at its top calls onRefresh; pulling
// up while load-more is on and the child is at its bottom calls onRefreshLoadMore. Each stays
// busy until its finish method is called. Taps still reach the child. Nothing is drawn.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private static final int DRAG_NONE = 0;
    private static final int DRAG_DOWN = 1;
    private static final int DRAG_UP = 2;
    /** The gesture was left to the child. */
    private static final int DRAG_CHILD = 3;

    private final int touchSlop;
    /** How far a drag must go, in pixels, before it counts when released. */
    private final int triggerDistance;

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;

    private float downX;
    private float downY;
    private int drag = DRAG_NONE;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        triggerDistance = Math.max(touchSlop * 3, (int) (40 * density + 0.5f));
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void finishRefreshing() {
        refreshing = false;
    }

    public void finishRefreshLoadMore() {
        loadingMore = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is followed here rather than in onInterceptTouchEvent alone, so a child that
        // asks its parents not to intercept cannot hide it.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                drag = DRAG_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (drag == DRAG_NONE) {
                    float dx = ev.getX() - downX;
                    float dy = ev.getY() - downY;
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) >= Math.abs(dy)) {
                        // A sideways swipe, e.g. on a pager inside, stays with the child.
                        drag = DRAG_CHILD;
                    } else if (dy > touchSlop) {
                        drag = canChildScroll(-1) ? DRAG_CHILD : DRAG_DOWN;
                    } else if (dy < -touchSlop) {
                        drag = loadMore && !canChildScroll(1) ? DRAG_UP : DRAG_CHILD;
                    }
                }
                break;
            default:
                break;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            release(ev.getY() - downY);
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            drag = DRAG_NONE;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the drag is ours the child gets a cancel, so no row is clicked by it.
        return drag == DRAG_DOWN || drag == DRAG_UP;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claimed so the rest of the gesture arrives even when no child took the down event.
        return true;
    }

    private void release(float dy) {
        if (drag == DRAG_DOWN && dy > triggerDistance && !refreshing) {
            refreshing = true;
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else if (drag == DRAG_UP && -dy > triggerDistance && loadMore && !loadingMore) {
            loadingMore = true;
            if (listener != null) {
                listener.onRefreshLoadMore(this);
            }
        }
    }

    /** direction is negative for up, positive for down, as in View.canScrollVertically. */
    private boolean canChildScroll(int direction) {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child != null && child.canScrollVertically(direction);
    }
}
