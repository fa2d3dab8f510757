/*
 * Turns RecyclerView scroll events into two callbacks: one when the list reaches its last item
 * after scrolling down, and one when the user then scrolls back up. loadEnabled switches between
 * these two waiting states. scrolledDistance sums only the dy of scrolls in the direction the
 * current state waits for.
 */
package com.obvovik.countdowndays.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "LoadMoreScrollListener";

    private int scrolledDistance = 0;
    private boolean loadEnabled = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // 已经压到了底部
        if (scrolledDistance > 20 && loadEnabled) {

            // Needs a LinearLayoutManager or a subclass, because any other layout manager fails
            // this cast.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // The bottom counts only when lastVisibleItem equals the last index. After that,
            // onReachBottom is not called again until an upward scroll of more than 20 px fires
            // onLeaveBottom.
            if (lastVisibleItem>0&&lastVisibleItem == (totalItemCount - 1)) {
                onReachBottom();
                loadEnabled = false;
                scrolledDistance = 0;
            }
        // 离开底部后向上滑动
        } else if (scrolledDistance < -20 && !loadEnabled) {
            onLeaveBottom();
            loadEnabled = true;
            scrolledDistance = 0;
        }

        // The sum is updated after the checks above, so a total that passes 20 takes effect on the
        // next event. For example, dy 15 then 10 gives 25, and the bottom is tested on the third
        // event.
        if ((loadEnabled && dy > 0) || (!loadEnabled && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onReachBottom();

    public abstract void onLeaveBottom();
}
