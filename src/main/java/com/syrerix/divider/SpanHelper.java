/*
 * Makes items of one view type take a whole row in grid layouts: it installs a wrapping span
 * lookup for GridLayoutManager and sets the full-span flag on staggered item layout params.
 */
package com.syrerix.divider;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

public class SpanHelper
{
    public static void setSpanSizeForViewType( RecyclerView recyclerView, final RecyclerView.Adapter adapter, final int viewType ) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if ( layoutManager instanceof GridLayoutManager ){
            final GridLayoutManager gridLayoutManager  = ( GridLayoutManager ) layoutManager;
            final GridLayoutManager.SpanSizeLookup originLookup = gridLayoutManager.getSpanSizeLookup();

            // The new lookup returns the full span count for the chosen type and passes other
            // types to the lookup installed before, or returns 1. Each call wraps the previous
            // lookup again.
            gridLayoutManager.setSpanSizeLookup( new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize( int position ) {
                    if ( adapter.getItemViewType(position) == viewType )
                    {
                        return gridLayoutManager.getSpanCount();
                    }
                    else if ( originLookup != null )
                    {
                        return originLookup.getSpanSize( position );
                    }

                    return 1;
                }
            } );
        }
    }

    public static void setFullSpanForViewType( RecyclerView.ViewHolder holder, RecyclerView.Adapter adapter, int viewType ) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();

        // Sets fullSpan to true or false from the holder's view type at its layout position; other
        // layout params are left alone.
        if ( layoutParams instanceof StaggeredGridLayoutManager.LayoutParams ){
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan( adapter.getItemViewType( holder.getLayoutPosition() ) == viewType );
        }
    }
}
