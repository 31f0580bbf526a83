// Stand-in for efficientadapter's EfficientViewHolder: binds one object to a row, with cached view lookups and setters.
package com.skocken.efficientadapter.lib.viewholder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {

    private final SparseArray<View> viewCache = new SparseArray<>();
    private T object;
    private EfficientAdapter<T> adapter;

    public EfficientViewHolder(View itemView) {
        super(itemView);
    }

    /** Fills the row's views from the object. */
    protected abstract void updateView(Context context, T object);

    public void onBindView(T object, int position) {
        this.object = object;
        updateView(getContext(), object);
    }

    public T getObject() {
        return object;
    }

    /** The adapter that created this holder. */
    public EfficientAdapter<T> getAdapter() {
        return adapter;
    }

    public void setAdapter(EfficientAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public Context getContext() {
        return itemView.getContext();
    }

    public Resources getResources() {
        return getContext().getResources();
    }

    /** findViewById on the row, remembered per id. */
    @SuppressWarnings("unchecked")
    public <V extends View> V findViewByIdEfficient(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            }
        }
        return (V) view;
    }

    public void setText(int viewId, CharSequence text) {
        TextView view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setText(text);
        }
    }

    public void setTextSize(int viewId, int unit, float size) {
        TextView view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public void setTextColor(int viewId, int color) {
        TextView view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public void setVisibility(int viewId, int visibility) {
        View view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setBackgroundColor(int viewId, int color) {
        View view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    public void setBackgroundResource(int viewId, int drawableRes) {
        View view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

    public void setImageResource(int viewId, int drawableRes) {
        ImageView view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setImageResource(drawableRes);
        }
    }

    public void setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public void setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findViewByIdEfficient(viewId);
        if (view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
