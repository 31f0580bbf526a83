package com.alratec.module.framework.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Lays out a screen in BaseActivity's container: an optional title view on top and the screen's
 * own layout (the body) below it.
 */
public class TitleBar {
    private final Context context;
    private final RelativeLayout container;
    private final int bodyLayoutId;
    private View titleView;
    private View bodyView;

    public TitleBar(Context context, RelativeLayout container, @LayoutRes int bodyLayoutId) {
        this.context = context;
        this.container = container;
        this.bodyLayoutId = bodyLayoutId;
    }

    /** Inflates the body into the container. */
    public void init() {
        // Not attached here; init adds the body with match_parent params, replacing the layout's
        // root params.
        bodyView = LayoutInflater.from(context).inflate(bodyLayoutId, container, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // init must run before setTitleView for the body to get the BELOW rule. A body added later
        // overlaps the title.
        container.addView(bodyView, params);
    }

    /** Puts titleView on top (replacing the previous one) and the body below it. */
    public void setTitleView(View titleView) {
        if (this.titleView != null) {
            // Only the previous title is removed. addRule below overwrites the body's BELOW anchor
            // with the new id.
            container.removeView(this.titleView);
        }
        this.titleView = titleView;
        if (titleView.getParent() instanceof ViewGroup) {
            ((ViewGroup) titleView.getParent()).removeView(titleView);
        }
        // RelativeLayout.BELOW needs an id, so a view without one gets a generated id.
        if (titleView.getId() == View.NO_ID) {
            titleView.setId(View.generateViewId());
        }
        container.addView(titleView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (bodyView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bodyView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, titleView.getId());
            bodyView.setLayoutParams(params);
        }
    }

    public View getTitleView() {
        return titleView;
    }

    public View getBodyView() {
        return bodyView;
    }
}
