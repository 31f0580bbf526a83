// Stand-in for efficientadapter's SimpleAdapter: one layout and one holder class for every row.
package com.skocken.efficientadapter.lib.adapter;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class SimpleAdapter<T> extends EfficientRecyclerAdapter<T> {

    public SimpleAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass, List<T> objects) {
        super(layoutResId, viewHolderClass, objects);
    }
}
