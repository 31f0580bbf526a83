/*
 * RecyclerView that toggles an external empty view. An adapter data observer shows the empty view
 * and hides the list when the adapter has no items, and does the reverse otherwise. setAdapter
 * moves the observer from the previous adapter to the new one and runs the check at once.
 * setEmptyView only stores the view, so its visibility is updated at the next data notification or
 * setAdapter call.
 */
package com.alratec.module.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;

    public RecyclerViewEmptySupport(Context context) {
        this(context, null);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only full changes, insertions and removals trigger the check. Other range notifications
     * leave visibility as it is.
     */
    private AdapterDataObserver adapterDataObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {

            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    // The list is hidden with GONE, so only the empty view takes the space.
                    setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    setVisibility(View.VISIBLE);
                }
            } else {
                // when these things are not set yet, there shouldn't be an empty view
                setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    /**
     * Adapter currently holding adapterDataObserver, kept so the observer can be unregistered when
     * the adapter is replaced.
     */
    private Adapter<?> observedAdapter;

    @Override
    public void setAdapter(Adapter adapter) {
        if (observedAdapter != null) {
            observedAdapter.unregisterAdapterDataObserver(adapterDataObserver);
            observedAdapter = null;
        }
        super.setAdapter(adapter);

        if (adapter != null) {
            // Only the current adapter is observed; the previous one was released above.
            adapter.registerAdapterDataObserver(adapterDataObserver);
            observedAdapter = adapter;
        }

        // Runs the check immediately so visibility matches the new adapter. A null adapter leaves
        // the list visible.
        adapterDataObserver.onChanged();
    }

    /**
     * Only stores the view. Visibility changes at the next adapter change or data notification.
     */
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    public View getEmptyView() {
        return emptyView;
    }

}
