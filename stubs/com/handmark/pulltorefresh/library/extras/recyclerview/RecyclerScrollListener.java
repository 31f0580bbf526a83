// Stand-in for the PullToRefresh fork's RecyclerView scroll listener: reports the first item's position and offsets.
package com.handmark.pulltorefresh.library.extras.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * On each scroll, passes the first attached child's adapter position, top and bottom to the
 * listener, if one is set and the list has children. lastVisiblePosition asks a linear or
 * staggered layout manager, and otherwise uses the last child.
 */
public class RecyclerScrollListener extends RecyclerView.OnScrollListener {

    public interface OnFirstItemDistanceListener {
        /** The first visible position, and the top and bottom of its view relative to the list. */
        void onFirstItemDistance(int firstVisiblePosition, int firstItemTop, int firstItemBottom);
    }

    public interface OnLastItemPositionListener {
        void onLastItemPosition(int position);
    }

    private OnFirstItemDistanceListener onFirstItemDistanceListener;

    public void setOnFirstItemDistanceListener(OnFirstItemDistanceListener listener) {
        onFirstItemDistanceListener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (onFirstItemDistanceListener == null || recyclerView.getChildCount() == 0) {
            return;
        }
        View first = recyclerView.getChildAt(0);
        onFirstItemDistanceListener.onFirstItemDistance(recyclerView.getChildAdapterPosition(first),
                first.getTop(), first.getBottom());
    }

    static int lastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        int count = recyclerView.getChildCount();
        return count > 0 ? recyclerView.getChildAdapterPosition(recyclerView.getChildAt(count - 1)) : RecyclerView.NO_POSITION;
    }
}
