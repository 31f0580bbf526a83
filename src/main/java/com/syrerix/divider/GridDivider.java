/*
 * Decorates a RecyclerView laid out by a GridLayoutManager or StaggeredGridLayoutManager with a
 * drawable line to the right of and below each attached item. getItemOffsets reserves space for
 * those lines, taking each thickness from a per-position cache that it fills on first sight and
 * that every draw pass refreshes. It then drops the right or bottom gap for items the edge tests
 * place at the end. onDraw paints vertical lines first and horizontal lines over them, and a
 * provider registered for a view type overrides the default drawables for items of that type.
 */
package com.syrerix.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

/**
 * 画分割线，九宫格间的线是横向分割线，总的纵向分割线
 *
 * 只适用于 GridLayoutManager 或 StaggeredGridLayoutManager
 */
public class GridDivider extends RecyclerView.ItemDecoration
{
    /**
     * Orientation values compared in isEndOfRow and isLastRowItem; any value other than HORIZONTAL
     * takes the VERTICAL branch.
     */
    public final static int VERTICAL   = 0;

    public final static int HORIZONTAL = 1;

    private Drawable horizontalDivider;
    private Drawable verticalDivider;

    private int orientation;

    /**
     * Thickness cache keyed by adapter position, holding the right gap and bottom gap in pixels.
     * getItemOffsets fills an entry only when it is missing, while each draw pass overwrites the
     * entries of the children it paints, so offsets follow the drawable seen at the latest draw.
     * Entries are never removed here.
     */
    private final SparseIntArray rightOffsets = new SparseIntArray();
    private final SparseIntArray bottomOffsets = new SparseIntArray();

    private final SparseArray<GridDrawableProvider> providers = new SparseArray<>();

    /**
     * Single theme attribute read by readDividerAttrs; index 0 of the TypedArray maps to
     * listDivider.
     */
    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };

    /**
     * Per-view-type source of drawables, called with the adapter position so one type can vary its
     * lines item by item.
     */
    public interface GridDrawableProvider
    {
        Drawable getHorizontalDivider( RecyclerView parent, int adapterPosition );
        Drawable getVerticalDivider(RecyclerView parent, int adapterPosition);
    }

    public GridDivider( Context context, int orientation )
    {
        readDividerAttrs(context);

        setOrientation(orientation);
    }

    /**
     * 读取分割线属性
     * @param context 上下文
     */
    private void readDividerAttrs( Context context )
    {
        TypedArray attrArray = context.obtainStyledAttributes(ATTRS);

        // Both default drawables start as the theme's listDivider, so the grid looks uniform until
        // a setter replaces one side.
        verticalDivider = horizontalDivider = attrArray.getDrawable(0);

        // recycle returns the TypedArray to the shared pool; it must not be read after this line.
        attrArray.recycle();
    }

    /**
     * 设置排列方向
     * @param orientation {@link #HORIZONTAL}, {@link #VERTICAL}
     */
    public void setOrientation( int orientation )
    {
        this.orientation = orientation;
    }

    /**
     * 设置横向分割线
     * @param divider drawable
     */
    public void setVerticalDivider( Drawable divider )
    {
        verticalDivider = divider;
    }

    /**
     * 设置纵向分割线
     * @param divider drawable
     */
    public void setHorizontalDivider( Drawable divider )
    {
        horizontalDivider = divider;
    }

    /**
     * 绘画分割线
     * @param c 画布
     * @param parent recycle view
     * @param state 状态
     */
    @Override
    public void onDraw( Canvas c, RecyclerView parent, RecyclerView.State state )
    {
        // Vertical lines are drawn first, so where the two cross, the horizontal line is painted
        // on top.
        drawVerticalDividers(c, parent);
        drawHorizontalDividers(c, parent);
    }

    @Override
    public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
    {
        // getSpanCount throws for any other layout manager, including none. childCount here is the
        // adapter's item count, not the number of attached views, so the edge tests reason about
        // the whole data set.
        final int spanCount       = getSpanCount( parent );
        final int childCount      = parent.getAdapter().getItemCount();
        final int adapterPosition = parent.getChildAdapterPosition(view);

        // Cache miss only: the first layout of a position measures its drawable, and later passes
        // reuse whatever size a draw pass stored.
        if ( rightOffsets.indexOfKey(adapterPosition) < 0 )
        {
            // The vertical line's width is taken from getIntrinsicHeight, the same measure
            // drawVerticalDividers uses for its right edge, so reserved and painted widths agree.
            rightOffsets.put(adapterPosition, resolveVerticalDivider( parent, adapterPosition ).getIntrinsicHeight());
        }

        if ( bottomOffsets.indexOfKey(adapterPosition) < 0 )
        {
            bottomOffsets.put(adapterPosition, resolveHorizontalDivider( parent, adapterPosition ).getIntrinsicHeight());
        }

        outRect.set(0, 0, rightOffsets.get(adapterPosition), bottomOffsets.get(adapterPosition));

        // Edge items lose their trailing gap only in outRect; the cache keeps the full size.
        if ( isLastRowItem( adapterPosition, spanCount, childCount ) ) {
            outRect.bottom = 0;
        }

        if ( isEndOfRow( adapterPosition, spanCount, childCount ) ) {
            outRect.right = 0;
        }
    }

    /**
     * 是否是一行的最后一列
     */
    private boolean isEndOfRow( int adapterPosition, int spanCount, int childCount )
    {
        // HORIZONTAL: every spanCount-th position closes a row, e.g. span 3 gives 2, 5, 8.
        // VERTICAL: the items of the final group, e.g. 7 items in span 3 leaves 1, so only
        // position 6 matches, while 9 items leaves 3, so 6 to 8 match.
        if ( orientation == HORIZONTAL )
        {
            return ( adapterPosition + 1 ) % spanCount == 0;
        }
        else
        {
            final int lastColumnCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;

            return adapterPosition >= ( childCount - lastColumnCount );
        }
    }

    /**
     * 是否是总的最后一行
     */
    private boolean isLastRowItem( int adapterPosition, int spanCount, int childCount )
    {
        // Mirror of isEndOfRow with the branches swapped: HORIZONTAL tests the final group, e.g. 8
        // items in span 3 gives 8 % 3 = 2, so positions 6 and 7; VERTICAL tests every spanCount-th
        // position.
        if ( orientation == HORIZONTAL )
        {
            final int lastColumnCount = childCount % spanCount == 0 ? spanCount : childCount % spanCount;

            return adapterPosition >= ( childCount - lastColumnCount );
        }
        else
        {
            return ( adapterPosition + 1 ) % spanCount == 0;
        }
    }

    /**
     * Reads the span count from the two supported grid managers; a null manager fails the
     * instanceof checks and also reaches the exception.
     */
    private int getSpanCount( RecyclerView parent )
    {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        int spanCount;

        // 获取列数
        if ( layoutManager instanceof GridLayoutManager )
        {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        else if ( layoutManager instanceof StaggeredGridLayoutManager )
        {
            spanCount = ((StaggeredGridLayoutManager ) layoutManager).getSpanCount();
        }
        else
        {
            throw new UnsupportedOperationException("the GridDividerItemDecoration can only be used in the RecyclerView which use a GridLayoutManager or StaggeredGridLayoutManager");
        }

        return spanCount;
    }

    /**
     * 画水平分割线，总的纵向分割线
     * @param canvas 画布
     * @param parent clycle view
     */
    public void drawHorizontalDividers( Canvas canvas, RecyclerView parent )
    {
        // Each line spans the padded width of the RecyclerView, not just its item, so lines from
        // items in the same row overlap.
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for ( int i = 0; i < childCount; i++ )
        {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams ) child.getLayoutParams();

            final Drawable divider = resolveHorizontalDivider( parent, params.getViewAdapterPosition() );

            // The top sits under the item's bottom margin and follows translationY, so lines move
            // with animated items.
            final int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();

            // Storing the drawn thickness feeds the next getItemOffsets call for this position.
            bottomOffsets.put( params.getViewAdapterPosition(), divider.getIntrinsicHeight() );

            divider.setBounds(left, top, right, bottom);

            divider.draw(canvas);
        }
    }

    /**
     * 画纵向分割线，九宫格间的分割线
     * @param canvas 画布
     * @param parent cycle view
     */
    public void drawVerticalDividers( Canvas canvas, RecyclerView parent )
    {
        // Each vertical line runs the full padded height, starts past the item's right margin and
        // translationX, and is as wide as the drawable's intrinsic height.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for ( int i = 0; i < childCount; i++ )
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = ( RecyclerView.LayoutParams ) child.getLayoutParams();

            final Drawable divider = resolveVerticalDivider( parent, params.getViewAdapterPosition() );

            final int left = child.getRight() + params.rightMargin + Math.round( ViewCompat.getTranslationX(child) );
            final int right = left + divider.getIntrinsicHeight();

            rightOffsets.put( params.getViewAdapterPosition(), divider.getIntrinsicHeight() );

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Drawable for the bottom line: the provider's answer for the item's view type, else the field
     * named verticalDivider.
     */
    private Drawable resolveHorizontalDivider( RecyclerView parent, int adapterPosition )
    {
        final int viewType = parent.getAdapter().getItemViewType( adapterPosition );
        final GridDrawableProvider provider = providers.get( viewType );

        if ( provider != null )
        {
            return provider.getHorizontalDivider( parent, adapterPosition );
        }
        else
        {
            return verticalDivider;
        }
    }

    /**
     * Drawable for the right-hand line: the provider's answer, else the field named
     * horizontalDivider.
     */
    private Drawable resolveVerticalDivider( RecyclerView parent, int adapterPosition )
    {
        final int viewType = parent.getAdapter().getItemViewType( adapterPosition );
        final GridDrawableProvider provider = providers.get( viewType );

        if ( provider != null )
        {
            return provider.getVerticalDivider( parent, adapterPosition );
        }
        else
        {
            return horizontalDivider;
        }
    }

    /**
     * 给某个 view type 提供特殊的分割线
     * @param viewType view type
     * @param provider 分割线设置
     */
    public void setProvider( int viewType, GridDrawableProvider provider )
    {
        // One provider per view type; registering again replaces the earlier one. Cached sizes are
        // not cleared, so new thicknesses take effect once a draw pass repaints those positions.
        providers.put( viewType, provider );
    }

}
