// Stand-in for yqritc recyclerview-flexibledivider FlexibleDividerDecoration: a solid divider between items, with its builder's shared setters.
package com.yqritc.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    protected final Paint paint = new Paint();
    protected final int size;

    protected FlexibleDividerDecoration(Builder<?> builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    /** No divider after the last item. */
    protected static boolean hasDivider(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Unlike the library's builder, this one has no showLastDivider, so the last item never
        // gets a divider.
        return position != RecyclerView.NO_POSITION && adapter != null && position < adapter.getItemCount() - 1;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends Builder> {
        protected final Context context;
        private int color = 0xFFDDDDDD;
        private int size = 2;

        protected Builder(Context context) {
            this.context = context;
        }

        public T color(int color) {
            this.color = color;
            return (T) this;
        }

        /** Thickness in pixels. */
        public T size(int size) {
            this.size = size;
            return (T) this;
        }

        /** Thickness from a dimension resource; 0 or a negative id (no resource) changes nothing. */
        public T sizeResId(int sizeId) {
            if (sizeId > 0) {
                this.size = context.getResources().getDimensionPixelSize(sizeId);
            }
            return (T) this;
        }
    }
}
