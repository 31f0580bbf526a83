// Stand-in for efficientadapter's EfficientRecyclerAdapter: a RecyclerView adapter that builds each holder by reflection from (layout, holder class).
package com.skocken.efficientadapter.lib.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class EfficientRecyclerAdapter<T> extends RecyclerView.Adapter<EfficientViewHolder<T>>
        implements EfficientAdapter<T> {

    private final List<T> objects;
    private int layoutResId;
    private Class<? extends EfficientViewHolder<? extends T>> viewHolderClass;
    private OnItemClickListener<T> onItemClickListener;
    private OnItemLongClickListener<T> onItemLongClickListener;

    public EfficientRecyclerAdapter() {
        this(new ArrayList<T>());
    }

    /** For subclasses that pick the layout and holder per view type. The list is used, not copied. */
    public EfficientRecyclerAdapter(List<T> objects) {
        this.objects = objects != null ? objects : new ArrayList<T>();
    }

    public EfficientRecyclerAdapter(int layoutResId, Class<? extends EfficientViewHolder<? extends T>> viewHolderClass,
                                    List<T> objects) {
        this(objects);
        this.layoutResId = layoutResId;
        this.viewHolderClass = viewHolderClass;
    }

    public int getLayoutResId(int viewType) {
        return layoutResId;
    }

    public Class<? extends EfficientViewHolder<? extends T>> getViewHolderClass(int viewType) {
        return viewHolderClass;
    }

    @Override
    public EfficientViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int layout = getLayoutResId(viewType);
        View view = layout != 0 ? LayoutInflater.from(context).inflate(layout, parent, false) : new View(context);
        final EfficientViewHolder<T> holder = newViewHolder(getViewHolderClass(viewType), view);
        holder.setAdapter(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION && position < objects.size()) {
                    onItemClickListener.onItemClick(EfficientRecyclerAdapter.this, v, get(position), position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemLongClickListener == null || position == RecyclerView.NO_POSITION || position >= objects.size()) {
                    return false;
                }
                onItemLongClickListener.onLongItemClick(EfficientRecyclerAdapter.this, v, get(position), position);
                return true;
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    private EfficientViewHolder<T> newViewHolder(Class<? extends EfficientViewHolder<? extends T>> holderClass, View view) {
        if (holderClass == null) {
            return new EfficientViewHolder<T>(view) {
                @Override
                protected void updateView(Context context, T object) {
                }
            };
        }
        try {
            Constructor<? extends EfficientViewHolder<? extends T>> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (EfficientViewHolder<T>) constructor.newInstance(view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass.getName() + "(View)", e);
        }
    }

    @Override
    public void onBindViewHolder(EfficientViewHolder<T> holder, int position) {
        holder.onBindView(get(position), position);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public T get(int position) {
        return objects.get(position);
    }

    @Override
    public List<T> getObjects() {
        return objects;
    }

    @Override
    public void add(T object) {
        objects.add(object);
        notifyItemInserted(objects.size() - 1);
    }

    @Override
    public void add(int position, T object) {
        objects.add(position, object);
        notifyItemInserted(position);
    }

    @Override
    public T removeAt(int position) {
        T removed = objects.remove(position);
        notifyItemRemoved(position);
        return removed;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        onItemClickListener = listener;
    }

    @Override
    public OnItemClickListener<T> getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        onItemLongClickListener = listener;
    }

    @Override
    public OnItemLongClickListener<T> getOnItemLongClickListener() {
        return onItemLongClickListener;
    }
}
