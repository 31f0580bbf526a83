// Stand-in for efficientadapter's AbsViewHolder: a holder base with the same helpers as EfficientViewHolder.
package com.skocken.efficientadapter.lib.viewholder;

import android.view.View;

public abstract class AbsViewHolder<T> extends EfficientViewHolder<T> {

    public AbsViewHolder(View itemView) {
        super(itemView);
    }
}
