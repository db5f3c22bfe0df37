/*
 * Sliding pane used for swipe-back that decides which horizontal drags it may take over from its
 * children. It never intercepts while the lock listener reports locked, and never on move events
 * in landscape. When a drag starts away from the left edge and a child can scroll by that
 * distance, it sends a cancel copy to the base class so the swipe does not start. All other events
 * go to SlidingPaneLayout's own interception, and any exception yields no interception.
 */
package com.calneza.business.app.base;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

public class CustomSlidingPaneLayout extends SlidingPaneLayout {

    private Context context;
    /**
     * System edge slop in pixels, scaled to the screen density.
     */
    private float edgeSlop;
    /**
     * X of the last ACTION_DOWN; move events measure dx from it.
     */
    private float downX;

    public CustomSlidingPaneLayout(Context context) {
        this(context, null);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, every touch goes to the children.
        if (swipeLockListener != null && swipeLockListener.isSwipeLocked()) {
            return false;
        }

        boolean res = false;
        try {
            switch (MotionEventCompat.getActionMasked(ev)) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // In landscape, move events are never intercepted, so swiping back cannot
                    // start there.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        return false;
                    }

                    float currentX = ev.getX();
                    float currentY = ev.getY();
                    int dx = Math.round(currentX - downX);
                    // Example with an edge slop of 24 px. A touch down at x=10 fails the first
                    // test, so the base class decides and a swipe can start even over a scrollable
                    // child. A touch down at x=200 on a horizontally scrollable child takes the
                    // cancel path, so the child keeps the drag.
                    if (downX > edgeSlop && !isOpen() && canScroll(this, false, dx, Math.round(currentX), Math.round(currentY))) {
                        MotionEvent newEvent = MotionEvent.obtain(ev);
                        // A cancel copy makes the base class drop its drag tracking for this
                        // gesture instead of starting a slide.
                        newEvent.setAction(MotionEvent.ACTION_CANCEL);
                        return super.onInterceptTouchEvent(newEvent);
                    }
                    break;
            }
            res = super.onInterceptTouchEvent(ev);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    private SwipeLockListener swipeLockListener;

    public void setListener(SwipeLockListener listener) {
        swipeLockListener = listener;
    }

    /**
     * Lets the owning activity turn interception off.
     */
    public interface SwipeLockListener {
        boolean isSwipeLocked();
    }
}
