/*
 * Watches a RecyclerView's scrolling to tell a LoadMoreListener when the list comes to rest at its
 * first or last item. It can also forward scroll direction changes and first/last visible
 * positions to two other listeners. attachTo registers the instance on one view at a time, and
 * detach removes it and clears the remembered deltas. When scrolling goes idle,
 * onScrollStateChanged asks checkTop and checkBottom in an order set by bottomFirst, and a check
 * that finds its end item visible reports either a reached edge or an edge state. The offsets and
 * enabled flags decide whether a check also compares child bounds with the padded view edges.
 */
package com.alratec.module.framework.util;

import android.support.annotation.IntRange;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The view this instance is registered on, kept so attachTo can spot a repeat call and detach
     * can unregister.
     */
    private RecyclerView recyclerView = null;
    private ScrollPositionListener positionListener = null;
    private ScrollDeltaListener deltaListener = null;
    private LoadMoreListener loadMoreListener = null;

    /**
     * Edge-check settings: crossCheck runs the second edge after the first hits, bottomFirst picks
     * the order, the enabled flags turn on the pixel-bound test, and the offsets widen the allowed
     * zone in pixels.
     */
    private boolean crossCheck = false;
    private boolean bottomFirst = false;
    private boolean bottomEnabled = false;
    private boolean topEnabled = false;
    private int topOffset = 0;
    private int bottomOffset = 0;

    /**
     * Last forwarded scroll deltas; only their signs are compared, to detect a change of
     * direction.
     */
    private int lastDx = 0;
    private int lastDy = 0;

    /**
     * 默认构造器
     */
    public LoadMoreScrollListener() {}

    /**
     * 带自动加载回调参数的构造器
     *
     * @param loadMoreListener 自动加载回调监听器
     */
    public LoadMoreScrollListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * 滚动状态变更事件
     *
     * @param recyclerView 滚动视图
     * @param newState 新的滚动状态
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // 加载较多
        if (loadMoreListener == null || recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0) {
            // With no listener, no adapter or no attached child there is nothing to report, so no
            // callback fires at all.
            return;
        }
        // GridLayoutManager extends LinearLayoutManager, so grid lists take this branch too; any
        // other manager skips straight to the final edge-state call.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // These calls return partly visible positions, so an item only peeking into view
            // counts as reached.
            int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // 根据状态判断到达顶部还是底部
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // With bottomFirst the bottom is tried first, else the top; a hit ends the check,
                // but crossCheck still runs the other edge so both callbacks can fire.
                if(bottomFirst) {
                    if (checkBottom(recyclerView, lastCompletelyVisibleItemPosition, adapter.getItemCount())) {
                        if(crossCheck) {
                            // With crossCheck the other edge's result is ignored; it runs only for
                            // the callbacks it fires.
                            checkTop(recyclerView, firstCompletelyVisibleItemPosition);
                        }
                        return;
                    }
                    // 检查顶部加载更多
                    if (checkTop(recyclerView, firstCompletelyVisibleItemPosition)) {
                        return;
                    }
                } else {
                    if (checkTop(recyclerView, firstCompletelyVisibleItemPosition)) {
                        if(crossCheck) {
                            checkBottom(recyclerView, lastCompletelyVisibleItemPosition, adapter.getItemCount());
                        }
                        return;
                    }
                    if (checkBottom(recyclerView, lastCompletelyVisibleItemPosition, adapter.getItemCount())) {
                        return;
                    }
                }

            }
        }
        // Reached for any non-idle state, any non-linear manager and any idle check that did not
        // hit; if a check already sent onEdgeState(true, false) or (false, true), this (false,
        // false) follows it in the same call.
        loadMoreListener.onEdgeState(false, false);
    }

    /**
     * 找到最后可见项目的 position
     *
     * @param recyclerView 滚动视图
     * @return 最后可见项目的 position
     */
    private int findLastVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] lastVisibleItems = layoutManager.findLastVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            // A staggered layout has one last position per span, and the largest is taken.
            position = maxOf(lastVisibleItems);
        } else {
            // Managers of other kinds report the last adapter index, treating the end as visible.
            position = recyclerView.getLayoutManager().getItemCount() - 1;
        }

        return position;
    }

    /**
     * 找到第一可见项目的 position
     *
     * @param recyclerView 滚动视图
     * @return 第一可见项目的 position
     */
    private int findFirstVisiblePosition(RecyclerView recyclerView) {
        int position = 0;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
            int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            // The largest first position across spans is used, the same rule as for the last
            // position.
            position = maxOf(firstVisibleItems);
        }
        // Managers of other kinds leave this at 0.
        return position;
    }

    /**
     * 找到最大的元素
     *
     * @param array 元素集合
     * @return 最大的元素
     */
    private int maxOf(int[] array) {
        // An empty array returns Integer.MIN_VALUE.
        int max = Integer.MIN_VALUE;
        for (int a : array) {
            max = Math.max(max, a);
        }
        return max;
    }

    /**
     * 检查是否到顶部
     *
     * @param recyclerView 滚动视图
     * @param firstCompletelyVisibleItemPosition 第一个可见项目 position
     * @return 是否到顶部
     */
    private boolean checkTop(RecyclerView recyclerView, int firstCompletelyVisibleItemPosition) {
        // Only a list showing position 0 can be at the top; otherwise nothing is reported, and
        // false tells the caller to try the other edge.
        if(firstCompletelyVisibleItemPosition == 0) {
            // With the bound test off, showing the first item is enough.
            if(!topEnabled) {
                loadMoreListener.onReachTop();
                return true;
            }

            View first;
            View end;
            int topSize;
            int bottomSize;
            int childCount = recyclerView.getChildCount();

            first = recyclerView.getChildAt(0);
            end = recyclerView.getChildAt(childCount - 1);

            topSize = first.getTop();
            bottomSize = end.getBottom();

            // The first child must sit no more than topOffset above the top padding, and the last
            // child must still extend past the bottom padding less bottomOffset. E.g. paddings 0,
            // offsets 10, height 1000: a first top of -5 passes -5 >= -10 and a last bottom of
            // 1200 passes 1200 > 990, so onReachTop fires.
            if(topSize >= (recyclerView.getPaddingTop() - topOffset) && bottomSize > (recyclerView.getHeight() - recyclerView.getPaddingBottom() - bottomOffset)) {
                loadMoreListener.onReachTop();
                return true;
            } else {
                // Position 0 is shown but the bounds fail, so only the edge state is reported, and
                // false lets the other edge be tried.
                loadMoreListener.onEdgeState(true, false);
            }

        }
        return false;
    }

    /**
     * 检查滚动条是否到达底部
     *
     * @param recyclerView RecyclerView
     * @param lastCompletelyVisibleItemPosition 最后一个可见项目 position
     * @param itemCount 总列表数量
     * @return 是否到底部
     */
    private boolean checkBottom(RecyclerView recyclerView, int lastCompletelyVisibleItemPosition, int itemCount) {
        // The last item is on screen only when its index plus one equals the adapter count, e.g.
        // index 19 of 20 items.
        if(lastCompletelyVisibleItemPosition + 1 == itemCount) {
            if(!bottomEnabled) {
                loadMoreListener.onReachBottom();
                return true;
            }
            View first;
            View end;
            int topSize;
            int bottomSize;
            end = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
            first = recyclerView.getChildAt(0);
            bottomSize = end.getBottom();
            topSize = first.getTop();
            // The last child may overshoot the bottom padding edge by up to bottomOffset, and the
            // first child must start above the top padding plus topOffset. E.g. height 1000,
            // bottom padding 20, offset 10 gives a limit of 990, so a last bottom of 985 passes;
            // with top padding 0 and offset 0, a first top of -300 passes -300 < 0.
            int bottomAIsZoneHeight = recyclerView.getHeight() - recyclerView.getPaddingBottom() + bottomOffset;
            int topAIsZoneHeight = recyclerView.getPaddingTop() + topOffset;
            if(bottomSize <= bottomAIsZoneHeight && topSize < topAIsZoneHeight) {
                loadMoreListener.onReachBottom();
                return true;
            } else {
                // The last item is shown but the bounds fail, so the bottom edge state is reported
                // and false is returned.
                loadMoreListener.onEdgeState(false, true);
            }
        }
        return false;
    }

    /**
     * 滚动事件
     *
     * @param recyclerView 滚动视图
     * @param dx X 轴偏移量
     * @param dy Y 轴偏移量
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (deltaListener != null) {
            // A zero move is forwarded as (0, 0) every time and leaves the stored deltas alone.
            if (dx == 0 && dy == 0) {
                deltaListener.onScrolledBy(0, 0);
            } else if (dx == 0) {
                // Vertical-only moves are forwarded only when dy's sign differs from the stored
                // one, with zero and negative counting alike. E.g. after a reset, dy 5 is sent, 7
                // is not and -3 is sent, but a first -3 after a reset is not, since both compare
                // as not positive.
                if ((dy > 0) != (lastDy > 0)) {
                    lastDx = dx;
                    lastDy = dy;
                    deltaListener.onScrolledBy(dx, dy);
                }
            } else if (dy == 0) {
                // Horizontal-only moves follow the same sign rule on dx; moves on both axes at
                // once are never forwarded.
                if ((dx > 0) != (lastDx > 0)) {
                    lastDx = dx;
                    lastDy = dy;
                    deltaListener.onScrolledBy(dx, dy);
                }
            }
        }

        if (positionListener != null) {
            // Both positions are sent on every scroll callback, whether they changed or not.
            positionListener.onFirstVisible(findFirstVisiblePosition(recyclerView));
            positionListener.onLastVisible(findLastVisiblePosition(recyclerView));
        }
    }

    /**
     * 重置 deltas
     */
    private void resetDeltas() {
        lastDx = 0;
        lastDy = 0;
    }

    /**
     * 绑定滚动视图
     *
     * @param recyclerView 滚动视图
     */
    public void attachTo(RecyclerView recyclerView) {
        // Attaching the same view again does nothing; a different view, or null, first unregisters
        // from the old one.
        if (recyclerView != this.recyclerView) {
            detach();
            this.recyclerView = recyclerView;
            if (this.recyclerView != null) {
                this.recyclerView.addOnScrollListener(this);
            }
        }
    }

    /**
     * 从滚动视图被取消绑定
     */
    public void detach() {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this);
        }
        this.recyclerView = null;
        // Clearing the deltas makes the next move after reattaching compare against zero.
        resetDeltas();
    }

    /**
     * 设置可见项 position 变化的回调监听器
     *
     * @param positionListener 监听器回调
     */
    public void setPositionListener(ScrollPositionListener positionListener) {
        this.positionListener = positionListener;
    }

    /**
     * 设置滚动位置更改的回调监听器
     *
     * @param deltaListener 监听器回调
     */
    public void setDeltaListener(ScrollDeltaListener deltaListener) {
        this.deltaListener = deltaListener;
    }

    /**
     * 设置顶部偏移
     *
     * @param topOffset 顶部偏移
     */
    public void setTopOffset(@IntRange(from = 0L) int topOffset) {
        // Pixel slack at the top edge, used by the bound tests in both checkTop and checkBottom.
        this.topOffset = topOffset;
    }

    /**
     * 设置底部偏移
     *
     * @param bottomOffset 底部偏移
     */
    public void setBottomOffset(@IntRange(from = 0L) int bottomOffset) {
        // Pixel slack at the bottom edge, used by the bound tests in both checkTop and
        // checkBottom.
        this.bottomOffset = bottomOffset;
    }

    /**
     * 设置为上边缘启用
     *
     * @param topEnabled True or False
     */
    public void setTopEnabled(boolean topEnabled) {
        // When false, checkTop reports the top as soon as position 0 is visible, without comparing
        // bounds.
        this.topEnabled = topEnabled;
    }

    /**
     * 设置为底边启用
     *
     * @param bottomEnabled True or False
     */
    public void setBottomEnabled(boolean bottomEnabled) {
        // When false, checkBottom reports the bottom as soon as the last item is visible, without
        // comparing bounds.
        this.bottomEnabled = bottomEnabled;
    }

    /**
     * 是否底部优先
     *
     * @param bottomFirst True or False
     */
    public void setBottomFirst(boolean bottomFirst) {
        this.bottomFirst = bottomFirst;
    }

    /**
     * 是否开启双向检查
     *
     * @param crossCheck True or False
     */
    public void setCrossCheck(boolean crossCheck) {
        // When true, a hit on the first-checked edge still runs the other check for its callbacks.
        this.crossCheck = crossCheck;
    }

    /**
     * 滚动事件监听接口.
     *
     */
    public interface ScrollPositionListener {
        /**
         * 最后可见项的 position 更改通知
         *
         * @param lastVisiblePosition 最后可见项的 position
         */
        void onLastVisible(int lastVisiblePosition);

        /**
         * 第一个可见项目的 position 更改通知
         *
         * @param firstVisiblePosition 第一个可见项目的 position
         */
        void onFirstVisible(int firstVisiblePosition);
    }

    /**
     * 滚动 deltas 监听接口
     *
     */
    public interface ScrollDeltaListener {
        /**
         * 滚动 delta 通知。
         *
         * @param dx X 轴偏移量
         * @param dy Y 轴偏移量
         */
        void onScrolledBy(int dx, int dy);
    }

    /**
     * 滚动到顶部或底部 回调监听接口
     *  初始化
     *     {@link LoadMoreScrollListener} loadMoreScrollListener = new LoadMoreScrollListener(loadMoreListener);
     *     loadMoreScrollListener.attachTo(recyclerView);
     */
    public interface LoadMoreListener {
        /**
         * 边缘状态发生改变
         * @param topEdge 顶部位置
         * @param bottomEdge 底部位置
         */
        void onEdgeState(boolean topEdge, boolean bottomEdge);
        /**
         * 底部回调
         */
        void onReachBottom();

        /**
         * 顶部回调
         */
        void onReachTop();
    }
}
