// Stand-in for efficientadapter's EfficientAdapter: the list-adapter contract its holders and listeners see.
package com.skocken.efficientadapter.lib.adapter;

import android.view.View;

import java.util.List;

public interface EfficientAdapter<T> {

    interface OnItemClickListener<T> {
        void onItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }

    interface OnItemLongClickListener<T> {
        void onLongItemClick(EfficientAdapter<T> adapter, View view, T object, int position);
    }

    T get(int position);

    List<T> getObjects();

    void add(T object);

    void add(int position, T object);

    T removeAt(int position);

    void setOnItemClickListener(OnItemClickListener<T> listener);

    OnItemClickListener<T> getOnItemClickListener();

    void setOnItemLongClickListener(OnItemLongClickListener<T> listener);

    OnItemLongClickListener<T> getOnItemLongClickListener();

    void notifyDataSetChanged();
}
