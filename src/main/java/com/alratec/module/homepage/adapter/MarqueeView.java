/*
 * A ViewFlipper that turns a list of notices into one single-line TextView per title and flips
 * through them every three seconds. setData rebuilds everything from scratch: it stops flipping,
 * drops the old views and its own copy, then adds a view per notice. Flipping starts again only
 * when there is more than one notice. A tap passes the index of the tapped notice to the listener.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.InformationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line notice board of the home page: shows the titles of its notices one at a time, turning
 * to the next every three seconds; a tap reports the position of the notice shown.
 */
public class MarqueeView extends ViewFlipper {

    /**
     * The view's own copy of the notices. Click positions index into it, and getNotices returns
     * this list itself.
     */
    private final List<InformationBean> notices = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
    }

    public List<InformationBean> getNotices() {
        return notices;
    }

    public void setData(List<InformationBean> list) {
        // Stopping and clearing first lets setData be called again without old views or notices
        // staying behind.
        stopFlipping();
        removeAllViews();
        notices.clear();
        // A null list behaves like an empty one: no views are added and nothing flips.
        if (list != null) {
            notices.addAll(list);
        }
        for (int i = 0; i < notices.size(); i++) {
            // A final copy of the index, so each click listener reports the position of its own
            // view.
            final int position = i;
            TextView textView = new TextView(getContext());
            // A missing or empty title shows as blank text.
            textView.setText(TextUtils.isEmpty(notices.get(i).title) ? "" : notices.get(i).title);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.Main));
            // The dimension is read in pixels and applied as pixels, so it is not scaled a second
            // time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Info));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read when the click happens, so one set after setData still
                    // receives the clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
            addView(textView);
        }
        // A single notice stays still, because there is no other view to flip to.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }
}
