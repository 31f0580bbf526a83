// Stand-in for the missing DividerDecoration of the in-tree syrerix divider copy: lines under items of chosen view types, gaps before group heads.
package com.syrerix.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /** Whether the item at position (of the rule's view type) gets a divider under it. */
    public interface DividerRule {
        boolean shouldDraw(RecyclerView parent, int position);
    }

    /** Whether the item at position (of the callback's view type) starts a new group. */
    public interface GroupCallback {
        boolean isGroupHead(RecyclerView parent, int position);
    }

    private final SparseArray<DividerRule> dividerRules = new SparseArray<>();
    private final SparseArray<GroupCallback> groupTypes = new SparseArray<>();
    private final Paint dividerPaint = new Paint();
    private final Paint groupPaint = new Paint();

    public DividerDecoration() {
        dividerPaint.setColor(0xFFE5E5E5);
        groupPaint.setColor(0xFFF2F2F2);
    }

    public void addDividerRule(int viewType, DividerRule rule) {
        dividerRules.put(viewType, rule);
    }

    public void addGroupType(int viewType, GroupCallback callback) {
        groupTypes.put(viewType, callback);
    }

    private boolean hasDivider(RecyclerView parent, int position) {
        DividerRule rule = dividerRules.get(parent.getAdapter().getItemViewType(position));
        return rule != null && rule.shouldDraw(parent, position);
    }

    private boolean startsGroup(RecyclerView parent, int position) {
        GroupCallback callback = groupTypes.get(parent.getAdapter().getItemViewType(position));
        return position > 0 && callback != null && callback.isGroupHead(parent, position);
    }

    private static int dp(RecyclerView parent, float dp) {
        return Math.max(1, (int) (dp * parent.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || parent.getAdapter() == null) {
            return;
        }
        outRect.set(0, startsGroup(parent, position) ? dp(parent, 8) : 0, 0,
                hasDivider(parent, position) ? dp(parent, 0.5f) : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            int translation = Math.round(child.getTranslationY());
            if (hasDivider(parent, position)) {
                int top = child.getBottom() + translation;
                canvas.drawRect(left, top, right, top + dp(parent, 0.5f), dividerPaint);
            }
            if (startsGroup(parent, position)) {
                int bottom = child.getTop() + translation;
                canvas.drawRect(left, bottom - dp(parent, 8), right, bottom, groupPaint);
            }
        }
    }
}
