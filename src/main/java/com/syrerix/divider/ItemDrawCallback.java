/*
 * Declares one callback receiving a view, its adapter position and view type.
 */
package com.syrerix.divider;

import android.view.View;

public interface ItemDrawCallback
{
    void onDrawItem( View parent, int adapterPosition, int viewType );
}
