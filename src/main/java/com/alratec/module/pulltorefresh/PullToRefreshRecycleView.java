/*
 * Pull-to-refresh container whose content is a RecyclerViewEmptySupport placed inside a
 * RelativeLayout. The base obtains the list from createContentView and attaches it through
 * attachContentView. The constructor then adds one internal scroll listener that drives three
 * optional callbacks: last-item-visible for load-more, last-visible-position reporting, and
 * up/down direction changes. Pull is allowed only when the list is at its top, and touches are
 * consumed while the empty view is visible. The position helpers read first and last visible items
 * from linear, grid or staggered layout managers, reducing staggered spans with a minimum or
 * maximum.
 */
package com.alratec.module.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PullToRefreshRecycleView extends PullToRefreshBase {


    @Override
    protected View createContentView(Context mContext, AttributeSet attrs) {
        // Creation is delegated to createRecyclerView, so subclasses can supply a different list.
        return createRecyclerView(mContext, attrs);
    }

    @Override
    protected void attachContentView(Context mContext, View recyclerView) {

        // The cast requires the content to be a RecyclerViewEmptySupport, which is what
        // createRecyclerView returns.
        addRecyclerView(mContext, (RecyclerViewEmptySupport) recyclerView);
    }

    public PullToRefreshRecycleView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        // The scroll listener is attached here; setOnScrollListener adds the caller's listener
        // beside it, so load-more and scroll direction keep working.
        setDisableScrollingWhileRefreshing(true);
        //添加针对加载更多事件和滚动方向的监听
        ((RecyclerViewEmptySupport) refreshableView).setOnScrollListener(onScrollListener);

    }

    /**
     * 更换布局管理器并保持当前位置
     */
    public void setLayoutManagerKeepPosition(RecyclerView.LayoutManager layoutManager) {
        //找到现有位置
        int firstPostion = getFirstVisiblePosition();
        ((RecyclerViewEmptySupport) refreshableView).setLayoutManager(layoutManager);
        ((RecyclerViewEmptySupport) refreshableView).getLayoutManager().scrollToPosition(firstPostion);
    }

    /**
     * 对应三种布局管理，获得第一条Item在整个列表中的位置以做好准确跳转定位
     *
     * @return position
     */
    private int getFirstVisiblePosition() {
        // Stays 0 when the layout manager is none of the three handled kinds.
        int position = 0;
        if (((RecyclerViewEmptySupport) refreshableView).getLayoutManager() instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) ((RecyclerViewEmptySupport) refreshableView).getLayoutManager())
                    .findFirstVisibleItemPosition();
        } else if (((RecyclerViewEmptySupport) refreshableView).getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) ((RecyclerViewEmptySupport) refreshableView).getLayoutManager())
                    .findFirstVisibleItemPosition();
        } else if (((RecyclerViewEmptySupport) refreshableView).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) ((RecyclerViewEmptySupport) refreshableView)
                    .getLayoutManager();
            // Staggered layouts report one first position per span. The smallest is the item
            // nearest the top, so spans starting at 4 and 3 give 3.
            int[] lastpPositions = layoutManager
                    .findFirstVisibleItemPositions(new int[layoutManager.getSpanCount()]);
            position = minPosition(lastpPositions);
        }
        return position;
    }

    /**
     * 获得最小的Item位置
     */
    private int minPosition(int[] positions) {
        // An empty array would return Integer.MAX_VALUE. A span with no visible item reports -1
        // (RecyclerView.NO_POSITION), which then wins the minimum.
        int min = Integer.MAX_VALUE;
        for (int value : positions) {
            min = Math.min(min, value);
        }
        return min;
    }

    /**
     * 对应三种布局管理，获得最后一条item在整个列表中的位置以做加载更多的判断
     *
     * @return position
     */
    private int getLastVisiblePosition() {
        // Feeds the scroll listener's check for whether the last adapter item is on screen.
        RecyclerView.LayoutManager layoutManager = ((RecyclerViewEmptySupport) refreshableView).getLayoutManager();
        int position;
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) ((RecyclerViewEmptySupport) refreshableView).getLayoutManager())
                    .findLastVisibleItemPosition();
        } else if (((RecyclerViewEmptySupport) refreshableView).getLayoutManager() instanceof GridLayoutManager) {
            position = ((GridLayoutManager) ((RecyclerViewEmptySupport) refreshableView).getLayoutManager())
                    .findLastVisibleItemPosition();
        } else if (((RecyclerViewEmptySupport) refreshableView).getLayoutManager() instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) ((RecyclerViewEmptySupport) refreshableView)
                    .getLayoutManager();
            int[] lastPostions = manager.findLastVisibleItemPositions(new int[manager.getSpanCount()]);
            // The largest per-span last position marks the deepest visible item, so spans ending
            // at 10 and 11 give 11.
            position = maxPosition(lastPostions);
        } else {
            // Other layout managers fall back to their last item index. The load-more check
            // compares that index with the adapter's last index.
            position = ((RecyclerViewEmptySupport) refreshableView).getLayoutManager().getItemCount() - 1;
        }
        return position;
    }

    /**
     * 获得最大的位置以确定最后的加载更多的位置
     */
    private int maxPosition(int[] positions) {
        // Starting from Integer.MIN_VALUE lets any reported position, including -1, replace it.
        int max = Integer.MIN_VALUE;
        for (int position : positions) {
            max = Math.max(max, position);
        }
        return max;
    }

    public PullToRefreshRecycleView(Context mContext) {
        // Delegates with null attributes.
        this(mContext, null);
    }

    /**
     * Container that holds the list and, once set, an empty view laid over it at full size. It is
     * assigned in addRecyclerView.
     */
    private RelativeLayout mFrameLayout;

    /**
     * Called when the last item is reached while scrolling down. The inherited isLoadingMore flag
     * is set before the call and blocks repeat calls while it stays true.
     */
    private PullToRefreshBase.OnLastItemVisibleListener lastItemListener;

    /**
     * While set, this listener receives the last visible position on every scroll event.
     */
    private PullToRefreshBase.OnLastVisiblePositionListener lastVisiblePositionListener;

    /**
     * Distance scrolled against the last reported direction, compared with SCROLL_THRESHOLD.
     */
    private int scrollOffset = 0;

    /**
     * True at start and after an up report, false after a down report. It decides which scroll
     * direction is accumulated next.
     */
    private boolean scrollLatched = true;

    /**
     * Item position that triggers an up report when it becomes the first visible item. It is -1
     * until set.
     */
    private int scrollVisableItemPosition = -1;

    /**
     * Pixels of accumulated scrolling needed before a direction change is reported.
     */
    private static final int SCROLL_THRESHOLD = 20;

    /**
     * 创建RecyclerViewEmptySupport
     * 根据需求复写此方法
     */
    protected RecyclerViewEmptySupport createRecyclerView(Context mContext, AttributeSet attrs) {
        // The list is inflated without a parent and gets its layout params when added to
        // mFrameLayout.
        RecyclerViewEmptySupport recyclerView = (RecyclerViewEmptySupport) LayoutInflater.from(mContext)
                .inflate(R.layout.pulltorecyleview, null);
        // This view's own padding is copied onto the list.
        recyclerView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        recyclerView.setVerticalScrollBarEnabled(true);

        return recyclerView;
    }

    public void setOnLastItemVisibleListener(
            PullToRefreshBase.OnLastItemVisibleListener listener) {
        lastItemListener = listener;
    }

    public void setOnLastVisiblePostionListener(PullToRefreshBase.OnLastVisiblePositionListener listener) {
        lastVisiblePositionListener = listener;
    }

    /**
     * Receives onScrollUp and onScrollDown from the internal scroll listener.
     */
    private PullToRefreshBase.OnScrollUpDownListener scrollUpDownListener;

    public void setOnScrollUpDownListener(
            PullToRefreshBase.OnScrollUpDownListener listener) {
        scrollUpDownListener = listener;
    }

    /**
     * @param emptyView 空布局
     */
    public final void setEmptyView(View emptyView) {
        ((RecyclerViewEmptySupport) refreshableView).setEmptyView(emptyView);

        // Children other than the RecyclerView, such as an earlier empty view, are removed before
        // the new one is added.
        for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
            if (!(mFrameLayout.getChildAt(i) instanceof RecyclerView)) {
                mFrameLayout.removeViewAt(i);
            }
        }
        // A null view clears the list's empty view and adds nothing to the container.
        if (null != emptyView) {
            mFrameLayout.addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 显示空布局
     *
     * @param layout 空布局的资源id
     */
    public final void setEmptyView(int layout) {
        // Children other than the RecyclerView, such as an earlier empty view, are removed first.
        for (int i = 0; i < mFrameLayout.getChildCount(); i++) {
            if (!(mFrameLayout.getChildAt(i) instanceof RecyclerView)) {
                mFrameLayout.removeViewAt(i);
            }
        }

        // Layout 0 clears the empty view without inflating.
        View v = 0 != layout ? LayoutInflater.from(getContext()).inflate(layout, null) : null;

        ((RecyclerViewEmptySupport) refreshableView).setEmptyView(v);

        // Only an inflated view is added to the container. Layout 0 leaves it with the list alone.
        if (0 != layout) {
            mFrameLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public final void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
        ((RecyclerViewEmptySupport) refreshableView).addOnScrollListener(onScrollListener);
    }

    /**
     * Wraps the list in a RelativeLayout that fills this view, so an empty view can later be
     * stacked over it at full size.
     */
    protected void addRecyclerView(Context mContext, RecyclerViewEmptySupport recyclerView) {
        mFrameLayout = new RelativeLayout(mContext);
        mFrameLayout.addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mFrameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected boolean isReadyForPull() {
        // A pull may start only when the list is at its top.
        return isAtTop();
    }

    private boolean isAtTop() {
        boolean result = false;
        // An empty adapter counts as top. Otherwise the list is at its top only when position 0 is
        // first visible and that child's top is not above the list's own top.
        if (((RecyclerViewEmptySupport) refreshableView).getAdapter().getItemCount() == 0) {
            result = true;
        } else if (getFirstVisiblePosition() == 0) {
            // With position 0 first visible, child 0 is that item. A null child leaves the result
            // false.
            final View firstVisibleChild = ((RecyclerViewEmptySupport) refreshableView).getChildAt(0);
            if (firstVisibleChild != null) {
                result = firstVisibleChild.getTop() >= ((RecyclerViewEmptySupport) refreshableView).getTop();
            }
        }
        return result;
    }

    /**
     * Marks the item that, on becoming the first visible one, sends an up report if the last
     * report was down.
     */
    public void setScrollVisableItemPosition(int position) {
        this.scrollVisableItemPosition = position;
    }

    /**
     * Internal listener added in the constructor. It computes the last visible position only when
     * a load-more or position listener is set.
     */
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            if (null != lastItemListener || lastVisiblePositionListener != null) {
                int lastVisibleItemPosition = getLastVisiblePosition();
                // Load-more fires only on a downward scroll (dy > 0) with the adapter's last item
                // visible. For example, 20 items with last visible position 19 triggers it.
                if ((null != lastItemListener) && (dy > 0)
                        && (lastVisibleItemPosition == recyclerView.getAdapter().getItemCount() - 1)) {
                    if (!isLoadingMore) {
                        isLoadingMore = true;
                        lastItemListener.onLastItemVisible();
                    }
                }
                if (lastVisiblePositionListener != null)
                    lastVisiblePositionListener.onLastVisiblePosition(lastVisibleItemPosition);
            }

            if (scrollUpDownListener != null) {
                // 累计同方向的滚动距离，超过阈值时通知方向变化
                if (getFirstVisiblePosition() == scrollVisableItemPosition) {
                    // Reaching scrollVisableItemPosition reports up once, and only when the last
                    // report was down.
                    if (scrollLatched == false) {
                        if (scrollUpDownListener != null) {
                            scrollUpDownListener.onScrollUp();
                        }
                        scrollLatched = true;
                    }
                } else if (scrollOffset > SCROLL_THRESHOLD && scrollLatched) {
                    if (scrollUpDownListener != null) {
                        scrollUpDownListener.onScrollDown();
                    }
                    scrollLatched = false;
                    scrollOffset = 0;
                } else if (scrollOffset < -SCROLL_THRESHOLD && !scrollLatched) {
                    if (scrollUpDownListener != null) {
                        scrollUpDownListener.onScrollUp();
                    }
                    scrollLatched = true;
                    scrollOffset = 0;
                }
                // Only movement against the last reported direction is accumulated: downward while
                // latched up, upward while latched down. Movement in the other direction leaves
                // the offset unchanged.
                if ((scrollLatched && dy > 0) || (!scrollLatched && dy < 0)) {
                    scrollOffset += dy;
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the empty view is visible, the touch is consumed here, so the base's touch
        // handling does not run.
        if (((RecyclerViewEmptySupport) refreshableView).getEmptyView() != null && ((RecyclerViewEmptySupport) refreshableView).getEmptyView().getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }
}
