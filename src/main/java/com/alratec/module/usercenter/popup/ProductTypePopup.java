/*
 * Shows a wrap-content drop-down list of ProductTypeBean rows in a bare RecyclerView and reports
 * the tapped row and every dismissal to one listener. It keeps no selection state: a tap passes
 * the adapter's item straight to the listener and closes the window. Rows live in one list that is
 * handed to the adapter at construction and refilled in place by updateProductTypes. The Context
 * must be a BaseActivity, because the constructor casts it to one.
 */
package com.alratec.module.usercenter.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.ProductTypeBean;
import com.alratec.module.usercenter.holder.ProductTypeViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductTypePopup extends PopupWindow {

    private ProductTypePopupListener listener;
    private final EfficientRecyclerAdapter adapter;
    private List<ProductTypeBean> productTypes = new ArrayList<>();
    private final RecyclerView recyclerView;
    private Context context;

    public ProductTypePopup(final Context context, int width) {
        this.context = context;


        // The RecyclerView itself is the content view; no layout is inflated.
        recyclerView = new RecyclerView(context);
        // Turns off the overscroll effect at the ends of the list.
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        setContentView(recyclerView);
        setWidth(width);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));

        ((BaseActivity) context).initVerticalRecycleView(recyclerView, R.drawable.usercenter_stroke_lightgray_shape_slide_down);

        adapter = new EfficientRecyclerAdapter<>(R.layout.usercenter_product_popup_item, ProductTypeViewHolder.class, productTypes);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ProductTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter parent, View view, ProductTypeBean item, int position) {
                if (listener != null) {
                    // Passes the item object the adapter supplies rather than reading productTypes
                    // by position.
                    listener.onProductTypeSelected(item);
                }

                // dismiss() runs the dismiss listener, so a tap yields onProductTypeSelected and
                // then onPopupDismissed.
                dismiss();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onPopupDismissed();
                }
            }
        });
    }

    /**
     * Clears and refills the list the adapter was given, then redraws; a null argument throws at
     * addAll.
     */
    public void updateProductTypes(List<ProductTypeBean> productTypes) {
        this.productTypes.clear();
        this.productTypes.addAll(productTypes);
        adapter.notifyDataSetChanged();
    }

    public void toggleDropDown(View v) {
        if (!isShowing()) {
            // A y offset of -1 px raises the popup by one pixel, so it overlaps the anchor's
            // bottom edge.
            showAsDropDown(v, 0, -1);
        } else {
            dismiss();
        }
    }

    /**
     * Changes the host window's alpha and adds FLAG_DIM_BEHIND; the caller must restore alpha, for
     * example to 1f, because this class never does.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        ((BaseActivity) context).getWindow().setAttributes(lp);
    }

    public void setListener(ProductTypePopupListener listener) {
        this.listener = listener;
    }

    /**
     * onPopupDismissed fires on every close, including the one that follows onProductTypeSelected.
     */
    public interface ProductTypePopupListener {
        void onPopupDismissed();

        void onProductTypeSelected(ProductTypeBean selectedProductType);
    }
}
