/*
 * Shows a full-height drop-down list of ProductTypeBean rows below an anchor view and reports the
 * picked row and each dismissal to one listener. The constructor inflates the layout, binds a
 * RecyclerView adapter to the productTypes list and installs the click and dismiss callbacks.
 * updateProductTypes and selectPosition both change that same list, then refresh the adapter.
 * toggleDropDown opens or closes the window, and tapping the bottom area also closes it. The
 * Context passed in must be a BaseActivity, because the constructor and setBackgroundAlpha cast it
 * to one.
 */
package com.alratec.module.usercenter.popup;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.ProductTypeBean;
import com.alratec.module.usercenter.holder.ProductTypeHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductTypeGroupPopup extends PopupWindow {

    private ProductTypeGroupListener listener;
    private final EfficientRecyclerAdapter adapter;
    /**
     * Passed to the adapter at construction and never reassigned here, only cleared and refilled;
     * the click handler reads rows from it by position.
     */
    private List<ProductTypeBean> productTypes = new ArrayList<>();
    private final View contentView;
    private Context context;

    public ProductTypeGroupPopup(final Context context, int width) {
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.usercenter_type_group_popup, null);
        setContentView(contentView);
        setWidth(width);
        // MATCH_PARENT is the default; on API 24 and above, toggleDropDown replaces it with the
        // space below the anchor before each show.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // Fully transparent drawable (ARGB 0), so only the inflated layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerview);
        ((BaseActivity) context).initVerticalRecycleView(recyclerView, -1, true);

        adapter = new EfficientRecyclerAdapter<>(R.layout.usercenter_type_popup_item, ProductTypeHolder.class, productTypes);

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<ProductTypeBean>() {
            @Override
            public void onItemClick(EfficientAdapter parent, View view, ProductTypeBean item, int position) {
                if (listener != null) {
                    // The row is looked up in productTypes by adapter position, not taken from the
                    // item argument.
                    listener.onProductTypeSelected(productTypes.get(position));
                }

                // Marks only this row as selected before closing, so the mark is already set the
                // next time the popup opens.
                selectPosition(position);
                // dismiss() runs the dismiss listener, so a tap reports onProductTypeSelected
                // first and onPopupDismissed second.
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

        // Tapping the bottom area hides it, then dismisses the window 1 ms later from a posted
        // Runnable; toggleDropDown makes the area visible again on the next show.
        contentView.findViewById(R.id.bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                contentView.findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 1);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Copies the given rows into the list the adapter was given; a null argument throws at addAll,
     * and any select flags the rows carry are kept as they are.
     */
    public void updateProductTypes(List<ProductTypeBean> productTypes) {
        this.productTypes.clear();
        this.productTypes.addAll(productTypes);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets select to true for the row at position and false for every other row. A position
     * outside 0..size-1 clears every flag: with three rows, position 5 leaves none selected.
     */
    public void selectPosition(int position) {
        for (int i = 0; i < productTypes.size(); i++) {
            if (i == position) {
                productTypes.get(i).select = true;
            } else {
                productTypes.get(i).select = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void toggleDropDown(View v) {
        if (!isShowing()) {
            // On API 24 (N) and above, the height is the screen height minus the anchor's visible
            // bottom edge. For example, 1920 - 400 = 1520 px, so the list fills the space below
            // the anchor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleFrame = new Rect();
                v.getGlobalVisibleRect(visibleFrame);
                int height = v.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                setHeight(height);
            }
            showAsDropDown(v);
            // Restores the bottom area that its own click handler hid.
            contentView.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
        } else {
            dismiss();
        }
    }

    /**
     * Sets the host activity window's alpha, where lower values make the window more transparent,
     * and adds FLAG_DIM_BEHIND. Nothing in this class calls it or restores the old value, so
     * callers must do both.
     */
    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = ((BaseActivity) context).getWindow().getAttributes();
        ((BaseActivity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = alpha;
        ((BaseActivity) context).getWindow().setAttributes(lp);
    }

    public void setListener(ProductTypeGroupListener listener) {
        this.listener = listener;
    }

    /**
     * onProductTypeSelected fires on a row tap; onPopupDismissed fires on every dismissal,
     * including the one that follows a tap.
     */
    public interface ProductTypeGroupListener {
        void onPopupDismissed();

        void onProductTypeSelected(ProductTypeBean selectedProductType);
    }
}
