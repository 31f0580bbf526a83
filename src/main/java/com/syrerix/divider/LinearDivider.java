/*
 * Draws one drawable line after each attached RecyclerView item except the adapter's last, in a
 * direction chosen by orientation: HORIZONTAL puts a line under each item, and any other value
 * puts one to its right. getItemOffsets reserves the matching bottom or right gap. It reads the
 * thickness from a cache keyed by adapter position, which draw passes overwrite with the drawable
 * actually painted. A provider registered for a view type can supply a different drawable for
 * items of that type.
 */
package com.syrerix.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

/**
 * 线性分割线，最后一项无分割线
 */
public class LinearDivider extends RecyclerView.ItemDecoration
{
    public final static int VERTICAL   = 0;

    public final static int HORIZONTAL = 1;

    private int orientation;

    private Drawable divider;

    /**
     * Line thickness per adapter position, filled on a miss in getItemOffsets, overwritten on each
     * draw and never removed.
     */
    private final SparseIntArray sizes = new SparseIntArray();

    private final SparseArray<LinearDrawableProvider> providers = new SparseArray<>();

    public interface LinearDrawableProvider
    {
        Drawable getDivider(RecyclerView recyclerView, int adapterPosition );
    }

    private static final int[] ATTRS = new int[]{
        android.R.attr.listDivider
    };

    public LinearDivider( Context context, int orientation )
    {
        readDividerAttrs(context);

        setOrientation(orientation);
    }

    private void readDividerAttrs( Context context )
    {
        TypedArray attrArray = context.obtainStyledAttributes(ATTRS);

        // The default drawable comes from the theme's listDivider; recycle then returns the
        // TypedArray to the pool.
        divider = attrArray.getDrawable(0);

        attrArray.recycle();
    }

    public void setOrientation( int orientation )
    {
        this.orientation = orientation;
    }

    public void setDivider( Drawable divider )
    {
        this.divider = divider;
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
        // Only one of the two drawing methods runs per pass.
        if ( orientation == HORIZONTAL )
        {
            drawHorizontalDividers( c, parent );
        }
        else
        {
            drawVerticalDividers( c, parent );
        }
    }

    /**
     * 画水平分割线
     * @param canvas 画布
     * @param parent clycle view
     */
    public void drawHorizontalDividers(Canvas canvas, RecyclerView parent)
    {
        final int left  = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for ( int i = 0; i < childCount; i++ )
        {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = ( RecyclerView.LayoutParams ) child.getLayoutParams();

            // 最后一项无分割线
            if ( params.getViewAdapterPosition() == parent.getAdapter().getItemCount() - 1 ) continue;

            // The line spans the padded width, sits below the bottom margin shifted by
            // translationY, and is as thick as the drawable's intrinsic height.
            final Drawable divider = resolveDivider(parent, params.getViewAdapterPosition());

            final int top   = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();

            // 记录分割线高度
            sizes.put( params.getViewAdapterPosition(), divider.getIntrinsicHeight() );

            divider.setBounds(left, top, right, bottom);

            divider.draw(canvas);
        }
    }

    /**
     * 画纵向分割线
     * @param canvas 画布
     * @param parent cycle view
     */
    public void drawVerticalDividers( Canvas canvas, RecyclerView parent )
    {
        final int top    = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for ( int i = 0; i < childCount; i++ )
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = ( RecyclerView.LayoutParams ) child.getLayoutParams();

            // 最后一项无分割线
            if ( params.getViewAdapterPosition() == parent.getAdapter().getItemCount() - 1 ) continue;

            final Drawable divider = resolveDivider(parent, params.getViewAdapterPosition());

            // The vertical line's width also uses getIntrinsicHeight, matching the right gap
            // reserved in getItemOffsets.
            final int left  = child.getRight() + params.rightMargin + Math.round( ViewCompat.getTranslationX(child) );
            final int right = left + divider.getIntrinsicHeight();

            // 记录分割线宽度
            sizes.put( params.getViewAdapterPosition(), divider.getIntrinsicHeight() );

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    @Override
    public void getItemOffsets( Rect outRect, View view, RecyclerView parent, RecyclerView.State state )
    {
        final int adapterPosition = parent.getChildAdapterPosition( view );
        final int childCount      = parent.getAdapter().getItemCount();

        // The last item gets no gap, matching the line the draw methods skip for it.
        if ( adapterPosition == ( childCount - 1 ) ) return;

        if ( sizes.indexOfKey( adapterPosition ) < 0 )
        {
            // 找到特定位置项的提供器，得到高度
            sizes.put( adapterPosition, resolveDivider( parent, adapterPosition).getIntrinsicHeight() );
        }

        // HORIZONTAL reserves a bottom gap and anything else a right gap, e.g. a 2 px line gives
        // (0, 0, 0, 2) or (0, 0, 2, 0).
        if ( orientation == HORIZONTAL ) {
            outRect.set(0, 0, 0, sizes.get( parent.getChildAdapterPosition( view ) ) );
        } else {
            outRect.set(0, 0, sizes.get( parent.getChildAdapterPosition(view) ), 0);
        }
    }

    /**
     * Uses the provider for the item's view type if one is registered, else the default divider.
     */
    private Drawable resolveDivider( RecyclerView parent, int adapterPosition )
    {
        final int viewType = parent.getAdapter().getItemViewType( adapterPosition );
        final LinearDrawableProvider provider = providers.get( viewType );

        if ( provider != null ) {
            return provider.getDivider( parent, adapterPosition );
        } else {
            return divider;
        }
    }

    /**
     * 设置某种特定类型项分割线
     * @param viewType view type
     * @param provider 分割线设置
     */
    public void setProvider( int viewType, LinearDrawableProvider provider )
    {
        // Replaces any earlier provider for the type; cached sizes change on the next draw.
        providers.put( viewType, provider );
    }

}
