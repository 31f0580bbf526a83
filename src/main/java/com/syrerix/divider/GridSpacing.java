/*
 * Computes gaps between grid items without drawing anything, for GridLayoutManager or
 * StaggeredGridLayoutManager. getItemOffsets starts each item with a right gap of its width offset
 * and a bottom gap of its height offset, then adjusts them through four position tests: first row,
 * row end, before last row and in last row. With HORIZONTAL orientation two of these tests walk
 * span sizes from position 0 so wide items are accounted for; with VERTICAL they use modulo
 * arithmetic on the adapter item count. Offsets come from the default sizes until any provider is
 * registered, after which only providers count.
 */
package com.syrerix.divider;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 网格间距，可以按 view type 设置间距
 *
 * 注意，可以设置 providers 为空数组，设置 defaultWidth, defaultHeight，作用于所有的 view type
 */
public class GridSpacing extends RecyclerView.ItemDecoration
{
    /**
     * Any orientation value other than HORIZONTAL takes the VERTICAL branch in every test.
     */
    public final static int VERTICAL   = 0;

    public final static int HORIZONTAL = 1;

    // 默认间距宽
    private int defaultWidth;

    // 默认间距高
    private int defaultHeight;

    // 允许边部间距
    private boolean includeEdges;

    // 保留尾部间距
    private boolean excludeEdges;

    // 排列方向
    private int orientation;

    /**
     * Size providers keyed by view type; while empty, every item uses defaultWidth and
     * defaultHeight.
     */
    private final SparseArray<GridSizeProvider> providers = new SparseArray<>();

    public interface GridSizeProvider
    {
        int getOffsetWidth(RecyclerView parent, int childAdapterPosition);
        int getOffsetHeight(RecyclerView parent, int childAdapterPosition);
    }

    /**
     * Defaults: no leading edge gap and trailing gaps kept; both default sizes are 0 until set.
     */
    public GridSpacing( int orientation )
    {
        setOrientation(orientation);

        excludeEdges = true;
        includeEdges = false;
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
     * 设置默认项尺寸，这个尺寸只有当提供器为空的状况下才有效
     * @param height 项高度
     */
    public void setDefaultHeight( int height )
    {
        defaultHeight = height;
    }

    /**
     * 设置默认项尺寸，这个尺寸只有当提供器为空的状况下才有效
     * @param width 项宽度
     */
    public void setDefaultWidth( int width )
    {
        defaultWidth = width;
    }

    /**
     * 设置是否在边部放置分割线
     * @param includeEdges true -- 放置，false -- 不放置
     */
    public void setIncludeEdges( boolean includeEdges )
    {
        this.includeEdges = includeEdges;
    }

    /**
     * 设置是否保留尾部间距
     * @param excludeEdges true -- 保留，false -- 去掉
     */
    public void setExcludeEdges( boolean excludeEdges )
    {
        this.excludeEdges = excludeEdges;
    }

    @Override
    public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
    {
        // getSpanCount throws for unsupported managers; childCount is the adapter's total item
        // count, which the VERTICAL branches use to find the last group.
        final int spanCount        = getSpanCount( parent );
        final int childCount       = parent.getAdapter().getItemCount();
        final int childPostion     = parent.getChildAdapterPosition(view);
        final int horizontalOffset = resolveOffsetWidth( parent, view );
        final int verticalOffset   = resolveOffsetHeight( parent, view );

        final boolean isFirstRow      = isInFirstRow(parent, childPostion, spanCount, childCount);
        final boolean isRowEnd        = isRowEnd( parent, childPostion, spanCount, childCount );
        final boolean isBeforeLastRow = isBeforeLastRow(parent, childPostion, spanCount, childCount);
        final boolean isInLastRow     = isInLastRow( parent, childPostion, spanCount, childCount );

        final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        // Baseline for every item is a gap to the right and below, e.g. offsets 8 and 4 give (0,
        // 0, 8, 4).
        outRect.set(0, 0, horizontalOffset, verticalOffset);

        // Span size comes from the grid lookup, or counts as one for a staggered grid.
        final int spanSize = getSpanSizeAt( parent, childPostion );

        // 只占一列的项，横向排列且 isInLastRow 时右侧不留间距
        if ( spanSize == 1 )
        {
            // Single-span items drop the right gap when HORIZONTAL and the span walk ends a line
            // there; items spanning more columns keep it.
            outRect.right = ( orientation == HORIZONTAL && isInLastRow ) ? 0 : horizontalOffset;
        }

        // Leading edges: HORIZONTAL gives the left gap only to items that open a line of
        // single-span items and restores the right gap the step above may have cleared; VERTICAL
        // gives the top gap to items at multiples of spanCount and always sets the bottom gap.
        if ( includeEdges )
        {
            // 排列方向为横向
            if ( orientation == HORIZONTAL )
            {
                outRect.left = isBeforeLastRow ? horizontalOffset : 0;
                outRect.right = horizontalOffset;
            }

            // 排列方向为纵向，首行顶部留出间距
            if ( orientation == VERTICAL )
            {
                outRect.top = isFirstRow ? verticalOffset : 0;
                outRect.bottom = verticalOffset;
            }
        }

        // Runs only after setExcludeEdges(false). HORIZONTAL clears the bottom gap of row-end
        // items; VERTICAL clears the right gap of items in the last group.
        if ( !excludeEdges )
        {
            // 去掉尾部间距
            if ( orientation == HORIZONTAL && isRowEnd )
            {
                outRect.bottom = 0;
            }
            else if ( orientation == VERTICAL && isInLastRow )
            {
                outRect.right = 0;
            }
        }

    }

    /**
     * Width offset: defaultWidth while no provider exists, otherwise the provider for this item's
     * view type, or 0 if that type has none. For example, with one provider for type 1 only, a
     * type 0 item gets 0, not defaultWidth.
     */
    private int resolveOffsetWidth( RecyclerView parent, View view )
    {
        if ( providers.size() == 0 )
        {
            return defaultWidth;
        }

        final int childAdapterPosoition  = parent.getChildAdapterPosition(view);
        final int viewType               = parent.getAdapter().getItemViewType(childAdapterPosoition);
        final GridSizeProvider provider  = providers.get( viewType );

        if ( provider != null )
        {
            return provider.getOffsetWidth( parent, childAdapterPosoition );
        }

        return 0;
    }

    /**
     * Same rule as resolveOffsetWidth, applied to the height offset.
     */
    private int resolveOffsetHeight( RecyclerView parent, View view )
    {
        if ( providers.size() == 0 )
        {
            return defaultHeight;
        }

        final int childAdapterPosoition  = parent.getChildAdapterPosition(view);
        final int viewType               = parent.getAdapter().getItemViewType(childAdapterPosoition);
        final GridSizeProvider provider  = providers.get( viewType );

        if ( provider != null )
        {
            return provider.getOffsetHeight( parent, childAdapterPosoition );
        }

        return 0;
    }

    /**
     * 检查 position 是否在一行开头（横向）或不在最后一行（纵向）
     * @param parent recycler view
     * @param position 位置
     * @param columnCount 列数
     * @param childCount 所有子 item 个数
     * @return true -- 是，false -- 否
     */
    private boolean isBeforeLastRow( RecyclerView parent, int position, int columnCount, int childCount )
    {
        // HORIZONTAL walks positions 0 to position: a single-span item adds 1, while a wider item
        // adds its span and rounds up to the next multiple of columnCount, since it fills the
        // line. The item opens a line when the total leaves remainder 1, e.g. 3 columns and spans
        // 1,1,1,1 give 4 at position 3, so true. With one column the remainder is always 0, so
        // this never holds. The walk is linear in position.
        if ( orientation == HORIZONTAL )
        {
            int cumsum = 0;

            // 从前往后计算实际所占的列数
            for ( int i = 0; i <= position; i++ ) {
                final int spanSize = getSpanSizeAt( parent, i );

                if ( spanSize > 1 ) {
                    cumsum += spanSize;

                    final int left = cumsum % columnCount;

                    if ( left != 0 )
                    {
                        cumsum += ( columnCount - left );
                    }
                } else {
                    cumsum++;
                }
            }

            return ( cumsum % columnCount ) == 1;
        }
        else
        {
            // VERTICAL: true for every item before the last group, e.g. 7 items in 3 columns
            // leaves a group of 1, so positions 0 to 5.
            final int theLastRowNum = childCount % columnCount == 0 ? columnCount : childCount % columnCount;

            return position < ( childCount - theLastRowNum );
        }
    }

    /**
     * 检查 position 是否是最后一行
     * @param parent recycler view
     * @param position 位置
     * @param columnCount 列数
     * @param childCount 所有子 item 个数
     * @return true -- 最后一行，false -- 否
     */
    private boolean isInLastRow( RecyclerView parent, int position, int columnCount, int childCount )
    {
        // Same span walk as isBeforeLastRow, but true when the total is a multiple of columnCount,
        // i.e. the item closes a line: 3 columns and spans 1,1,1 give 3 at position 2, and a
        // span-2 item at position 0 gives 2, rounded up to 3, also true.
        if ( orientation == HORIZONTAL )
        {
            int cumsum = 0;

            // 从前往后计算实际所占的列数
            for ( int i = 0; i <= position; i++ )
            {
                final int spanSize = getSpanSizeAt( parent, i );

                if ( spanSize > 1 )
                {
                    cumsum += spanSize;

                    final int left = cumsum % columnCount;

                    if ( left != 0 )
                    {
                        cumsum += ( columnCount - left );
                    }
                }
                else
                {
                    cumsum++;
                }
            }

            return ( cumsum % columnCount ) == 0;
        }
        else
        {
            // VERTICAL: true for the last group, e.g. 10 items in 3 columns leaves 1, so only
            // position 9.
            final int theLastRowNum = childCount % columnCount == 0 ? columnCount : childCount % columnCount;

            return position >= ( childCount - theLastRowNum );
        }
    }

    /**
     * 检查 position 是否是第一行
     * @param parent recycler view
     * @param position 位置
     * @param columnCount 列数
     * @param childCount 所有子 item 个数
     * @return true -- 第一行，false -- 否
     */
    private boolean isInFirstRow( RecyclerView parent, int position, int columnCount, int childCount )
    {
        // position 从 0 开始计算
        if ( orientation == HORIZONTAL )
        {
            // HORIZONTAL: the first columnCount positions, without regard to span sizes.
            return position < columnCount;
        }
        else
        {
            // VERTICAL: positions at multiples of columnCount, e.g. 0, 3, 6 with 3 columns.
            return position % columnCount == 0;
        }
    }

    /**
     * 检查 position 是否处于每行的尾部
     * @param parent recycler view
     * @param position 项位置
     * @param columnCount 列数
     * @param childCount 子 item 个数
     * @return true -- 是，false -- 否
     */
    private boolean isRowEnd( RecyclerView parent, int position, int columnCount, int childCount )
    {
        // position 从 0 开始计算
        if ( orientation == HORIZONTAL )
        {
            // The final item always counts as a row end.
            if ( position == ( childCount - 1 ) ) return true;

            final int remain = childCount - 1 - position;

            // Any other item spanning more than one column never counts, whatever its position.
            if ( getSpanSizeAt( parent, position ) > 1 )
            {
                return false;
            }

            // Otherwise true within the last columnCount positions, e.g. 10 items and 3 columns:
            // position 7 leaves 2 and matches, position 6 leaves 3 and does not.
            return remain < columnCount;
        }
        else
        {
            // VERTICAL: every columnCount-th position, e.g. 2, 5, 8 with 3 columns.
            return ( ( position + 1 ) % columnCount ) == 0;
        }
    }

    /**
     * 获取子项占列数
     * @param parent recycler view
     * @param position 项位置
     * @return 占列数
     */
    private int getSpanSizeAt( RecyclerView parent, int position )
    {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if ( layoutManager instanceof GridLayoutManager )
        {
            // Asks the grid's lookup for the span; the staggered manager and any other manager
            // fall through to 1.
            return ((GridLayoutManager ) layoutManager).getSpanSizeLookup().getSpanSize(position);
        }

        return 1;
    }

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
     * 设置某种样式项尺寸提供器
     * @param viewType 样式类型
     * @param provider 尺寸提供器
     */
    public void setProvider( int viewType, GridSizeProvider provider )
    {
        // Registering the first provider moves every view type off the defaults.
        providers.put( viewType, provider );
    }

}
