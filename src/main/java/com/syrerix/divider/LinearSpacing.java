/*
 * Adds empty space around RecyclerView items without drawing. The trailing gap goes on the right
 * for VERTICAL orientation and at the bottom otherwise. Optional gaps can be added on the other
 * sides, and the last item's trailing gap can optionally be removed.
 */
package com.syrerix.divider;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class LinearSpacing extends RecyclerView.ItemDecoration
{
    public final static int VERTICAL   = 0;

    public final static int HORIZONTAL = 1;

    private int orientation;

    private boolean includeEdges;

    private boolean excludeLast;

    private int defaultSize;

    private final SparseArray<LinearSizeProvider> providers = new SparseArray<>();

    public interface LinearSizeProvider
    {
        int getOffsetSize(RecyclerView parent, int childAdapterPosition);
    }

    /**
     * Defaults keep the last item's gap and include the edges; defaultSize stays 0 until set.
     */
    public LinearSpacing( int orientation )
    {
        this.orientation = orientation;
        this.excludeLast = true;
        this.includeEdges = true;
    }

    public void setDefaultSize( int size )
    {
        this.defaultSize = size;
    }

    public void setIncludeEdges( boolean includeEdges )
    {
        this.includeEdges = includeEdges;
    }

    public void setExcludeLast( boolean excludeLast )
    {
        this.excludeLast = excludeLast;
    }

    public void setOrientation( int orientation )
    {
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
    {
        final int position = parent.getChildAdapterPosition(view);

        // 方向为 VERTICAL 时右边设当前的 size，否则底部设当前的 size
        if ( orientation == VERTICAL )
        {
            outRect.right = resolveSize( parent, view );
        }
        else
        {
            outRect.bottom = resolveSize( parent, view );
        }

        // 开始和结束放置空白
        if ( includeEdges )
        {
            // VERTICAL example with size 8: position 0 gets 8 on all four sides and later items
            // get (0, 8, 8, 8), since only the first item takes the leading left gap.
            if ( orientation == VERTICAL )
            {
                outRect.left = ( position == 0 ) ? outRect.right : 0;

                outRect.top = outRect.right;
                outRect.bottom = outRect.right;
            }
            else
            {
                outRect.top = ( position == 0 ) ? outRect.bottom : 0;

                outRect.left = outRect.bottom;
                outRect.right = outRect.bottom;
            }
        }

        // excludeLast 为 false 时最后一个元素不留间距
        if ( position == ( parent.getAdapter().getItemCount() - 1 ) && !excludeLast )
        {
            // Runs after the edge step, so only the trailing side is cleared and the cross-axis
            // gaps stay.
            if ( orientation == VERTICAL )
            {
                outRect.right = 0;
            }
            else
            {
                outRect.bottom = 0;
            }
        }
    }

    /**
     * While no provider exists, every item uses defaultSize; once any provider is registered, view
     * types without one get 0.
     */
    private int resolveSize( RecyclerView parent, View view )
    {
        if ( providers.size() == 0 )
        {
            return defaultSize;
        }

        final int position               = parent.getChildAdapterPosition(view);
        final int viewType               = parent.getAdapter().getItemViewType(position);
        final LinearSizeProvider provider = providers.get( viewType );

        if ( provider != null )
        {
            return provider.getOffsetSize( parent, position );
        }

        return 0;
    }

    /**
     * 设置样式提供器
     * @param viewType 样式标志
     * @param provider 提供器
     */
    public void setProvider( int viewType, LinearSizeProvider provider )
    {
        providers.put( viewType, provider );
    }
}
