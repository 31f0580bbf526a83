/*
 * Gives a ListView or GridView one item layout. getView inflates it only when no recycled view is
 * given, then calls the subclass's bindView with the position, the view and the item. bindView can
 * use findView to look up children once per item view. findView keeps a SparseArray in the view's
 * tag, under the layout id as key.
 */
package com.alratec.module.framework.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter for grids and lists of one item layout: subclasses bind each item into its recycled
 * view; findView caches the views of an item view.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    private final Context context;
    private final List<T> items;
    private final int itemLayoutId;

    public BaseItemAdapter(Context context, List<T> items, @LayoutRes int itemLayoutId) {
        this.context = context;
        this.items = items;
        this.itemLayoutId = itemLayoutId;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list widget never asks getItem for a position in it.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        }
        // bindView runs for new and recycled views alike, so it must set every child it uses, or
        // values from an earlier item stay.
        bindView(position, convertView, getItem(position));
        return convertView;
    }

    protected abstract void bindView(int position, View convertView, T item);

    /** The view with id inside itemView, cached on itemView. */
    @SuppressWarnings("unchecked")
    public <V extends View> V findView(View itemView, @IdRes int id) {
        // The layout's resource id serves as the tag key, which fits View.setTag's need for a
        // resource id.
        SparseArray<View> views = (SparseArray<View>) itemView.getTag(itemLayoutId);
        if (views == null) {
            views = new SparseArray<>();
            itemView.setTag(itemLayoutId, views);
        }
        View view = views.get(id);
        // A lookup that returned null is not kept as a hit; the next call searches the item view
        // again.
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
