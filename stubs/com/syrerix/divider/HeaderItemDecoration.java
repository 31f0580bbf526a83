// Stand-in for the missing HeaderItemDecoration of the in-tree syrerix divider copy: pins the current section's header row at the top, with tappable views.
package com.syrerix.divider;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /** Whether the item at itemPosition (of the filter's view type) serves as a header. */
    public interface ItemFilter {
        boolean shouldDraw(RecyclerView parent, int itemPosition);
    }

    private final SparseArray<ItemFilter> headerTypes = new SparseArray<>();
    private int[] clickIds = new int[0];
    private ItemDrawCallback itemDrawCallback;
    private RecyclerView attachedTo;
    private RecyclerView.ViewHolder headerHolder;
    private int headerType = -1;
    private int headerPosition = RecyclerView.NO_POSITION;
    private Rect headerBounds;

    public void registerType(int viewType, ItemFilter filter) {
        headerTypes.put(viewType, filter);
    }

    /** Ids of views in the pinned header whose taps go to the ItemDrawCallback. */
    public void setClickIds(int[] ids) {
        clickIds = ids != null ? ids : new int[0];
    }

    /** Told of a tap on a click id in the pinned header: the view, the header's adapter position and view type. */
    public void setItemDrawCallback(ItemDrawCallback callback) {
        itemDrawCallback = callback;
    }

    private boolean isHeader(RecyclerView parent, int position) {
        ItemFilter filter = headerTypes.get(parent.getAdapter().getItemViewType(position));
        return filter != null && filter.shouldDraw(parent, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        attach(parent);
        headerBounds = null;
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null || parent.getChildCount() == 0) {
            return;
        }
        int first = parent.getChildAdapterPosition(parent.getChildAt(0));
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int position = first;
        while (position >= 0 && !isHeader(parent, position)) {
            position--;
        }
        if (position < 0) {
            return;
        }
        int type = adapter.getItemViewType(position);
        if (headerHolder == null || headerType != type) {
            headerHolder = adapter.createViewHolder(parent, type);
            headerType = type;
            headerPosition = RecyclerView.NO_POSITION;
        }
        if (headerPosition != position) {
            adapter.bindViewHolder(headerHolder, position);
            headerPosition = position;
        }
        View header = headerHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.AT_MOST));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        int offset = 0;
        for (int i = 1; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition != RecyclerView.NO_POSITION && childPosition > position && isHeader(parent, childPosition)) {
                offset = Math.min(0, child.getTop() - header.getHeight());
                break;
            }
        }
        int left = parent.getPaddingLeft();
        int top = parent.getPaddingTop() + offset;
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
        headerBounds = new Rect(left, top, left + header.getWidth(), top + header.getHeight());
    }

    private void attach(RecyclerView parent) {
        if (attachedTo == parent) {
            return;
        }
        attachedTo = parent;
        parent.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                boolean inHeader = headerBounds != null && headerBounds.contains((int) e.getX(), (int) e.getY());
                if (inHeader && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    onTouchEvent(rv, e); // the up of a still tap comes only here, not to onTouchEvent
                }
                return inHeader;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP && headerBounds != null) {
                    dispatchClick((int) e.getX() - headerBounds.left, (int) e.getY() - headerBounds.top);
                }
            }
        });
    }

    private void dispatchClick(int x, int y) {
        if (headerHolder == null || itemDrawCallback == null) {
            return;
        }
        View header = headerHolder.itemView;
        for (int id : clickIds) {
            View view = header.findViewById(id);
            if (view == null || view.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
            if (header instanceof ViewGroup && view != header) {
                ((ViewGroup) header).offsetDescendantRectToMyCoords(view, bounds);
            }
            if (bounds.contains(x, y)) {
                itemDrawCallback.onDrawItem(view, headerPosition, headerType);
                return;
            }
        }
    }
}
