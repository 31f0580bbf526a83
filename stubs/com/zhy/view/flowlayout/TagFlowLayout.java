// Stand-in for hongyang TagFlowLayout: a FlowLayout filled from a TagAdapter, reporting tag taps.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.setOnDataChangedListener(this);
        onChanged();
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @Override
    public void onChanged() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(tagContainer(i));
        }
    }

    @SuppressWarnings("unchecked")
    private View tagContainer(final int position) {
        TagAdapter<Object> tags = (TagAdapter<Object>) adapter;
        View tagView = tags.getView(this, position, tags.getItem(position));
        FrameLayout container = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = tagView.getLayoutParams();
        container.setLayoutParams(params != null ? generateLayoutParams(params) : generateDefaultLayoutParams());
        container.addView(tagView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A tap only reports to the listener, and the listener's return value is ignored; unlike
        // the library's TagFlowLayout, no tag is selected and no selected set is kept.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(((ViewGroup) v).getChildAt(0), position, TagFlowLayout.this);
                }
            }
        });
        return container;
    }
}
