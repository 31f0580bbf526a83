/*
 * A horizontal row that slides its content left to reveal its last child. onMeasure stretches the
 * first child to the full row size, which pushes the later children past the right edge.
 * handleTouchEvent must be fed events by its owner. It scrolls the row between 0 and the last
 * child's width, then snaps fully open or shut on release. resetState closes the row.
 */
package com.alratec.module.line.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 可左滑显示删除按钮的列表项：第一个子view是内容，最后一个子view是滑出的删除区域。
 */
public class DragListItem extends LinearLayout {
    /**
     * The x of the previous event, so each move scrolls only by the distance since then.
     */
    private float lastX;

    public DragListItem(Context context) {
        this(context, null);
    }

    public DragListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first so the row's own measured width and height are available below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 内容占满整行，删除区域在屏幕外
        if (getChildCount() > 1) {
            View content = getChildAt(0);
            // The content is re-measured at exactly the row's width and height.
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    private int dragRange() {
        // The width of the last child, or 0 when there is only one child or none, in which case
        // the row cannot slide.
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1).getMeasuredWidth() : 0;
    }

    /**
     * 处理滑动：跟随手指横向滑动，抬起时按滑过的一半展开或收起
     */
    public void handleTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX: with lastX 300, x 280 and scroll 0, the
                // target becomes 20.
                int scrollX = getScrollX() + (int) (lastX - x);
                // Clamped to the range: with a range of 160, a target of 200 becomes 160 and -10
                // becomes 0.
                scrollTo(Math.max(0, Math.min(scrollX, dragRange())), 0);
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a range of 160, the threshold is 160 / 2 = 80. A scroll of 81 opens to 160,
                // while 80 closes to 0, because the comparison is strict.
                scrollTo(getScrollX() > dragRange() / 2 ? dragRange() : 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * 收起删除按钮
     */
    public void resetState() {
        scrollTo(0, 0);
    }
}
