/*
 * Stand-in for the swipe menu library's listening row (see SwipeMenuLayout): reports the drag to its
 * listener as a percentage of the menu's width, negative to the left.
 */
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class SwipeRootLayout extends SwipeMenuLayout {

    private SwipeLayoutListener listener;

    public SwipeRootLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The row that is open, if it is one of these. */
    public static SwipeRootLayout getViewCache() {
        return openRow instanceof SwipeRootLayout ? (SwipeRootLayout) openRow : null;
    }

    public void setSwipeLayoutLinster(SwipeLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSwipe(boolean released, float percent) {
        if (listener != null) {
            listener.onSwipe(released, percent, ((ViewGroup) getParent()).indexOfChild(this));
        }
    }

    /** Swipe listener: onSwipe(released, percent of the menu's width, index of the row among its siblings). */
    public interface SwipeLayoutListener {
        void onSwipe(boolean isRight, float positionPercentage, int index);

        void onDelete();

        void b();
    }
}
