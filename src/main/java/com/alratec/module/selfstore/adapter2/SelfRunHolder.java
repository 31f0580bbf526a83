/*
 * Binds a self-run product row: the parent SelfRunLineHolder fills the shared product display
 * through bindSelfRun, and this class adds the bottom action bar. The bar is hidden for invalid
 * products, and exactly one of the list and delist buttons shows, depending on whether the product
 * is off-shelf. Price, stock, delist and list actions open a screen or dialog, and dialog results
 * pass the product guid back to SelfRunProductListActivity.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.line.bean.LineSelfRunBean;
import com.alratec.module.line.holder.SelfRunLineHolder;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.activity.SelfRunProductListActivity;
import com.alratec.module.selfstore.activity.UpdatePriceActivity;
import com.alratec.module.selfstore.dialog.StorageAdjustDialog;

public class SelfRunHolder extends SelfRunLineHolder {

    public SelfRunHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final LineSelfRunBean bean) {

        // The parent binding runs first so the shared product fields are in place before the
        // action bar is adjusted.
        bindSelfRun(bean);

        /**
         * 下架处理
         */
        if (bean.isInvalid()) {
            // Invalid products get no actions; the list/delist toggle below still runs, but inside
            // a hidden bar.
            setVisibility(R.id.bottom_layout, View.GONE);
        } else {
            setVisibility(R.id.bottom_layout, View.VISIBLE);
        }

        if (bean.isOffSelf()) {
            setVisibility(R.id.up_btn, View.VISIBLE);
            setVisibility(R.id.off_btn, View.GONE);
        } else {
            setVisibility(R.id.up_btn, View.GONE);
            setVisibility(R.id.off_btn, View.VISIBLE);
        }

        // Listeners are replaced on each bind and capture the current bean, so a recycled row acts
        // on the product it now shows.
        findViewByIdEfficient(R.id.update_price_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Rapid repeat taps are ignored; the instrumentation exit call comes before every
                // return so each enter call is paired.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ((BaseActivity) getContext()).startActivityForResult(new Intent(getContext(), UpdatePriceActivity.class), 100);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewByIdEfficient(R.id.adjust_storage_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                // The stock dialog starts from the product's current stock count. On submit, the
                // new count and the guid go to refreshCurrentTab, but only when the host is
                // SelfRunProductListActivity and the guid is non-empty; otherwise the submitted
                // count is dropped.
                StorageAdjustDialog storageDialog = StorageAdjustDialog.newInstance(bean.getStockCount());
                storageDialog.setListener(new StorageAdjustDialog.StorageAdjustListener() {
                    @Override
                    public void onCancel(View dialogView) {

                    }

                    @Override
                    public void onSubmit(View dialogView, int count) {
                        if (getContext() instanceof SelfRunProductListActivity && !TextUtils.isEmpty(bean.guid)) {
                            ((SelfRunProductListActivity) getContext()).refreshCurrentTab(bean.guid, count);
                        }

                    }
                });
                // The host context must be a FragmentActivity for this cast; the instanceof checks
                // guard only the result callbacks, not this call.
                storageDialog.showDialog(((FragmentActivity) getContext()));
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Delisting asks for confirmation first; confirming passes the guid to reloadCurrentTab
        // under the same host and guid checks as the stock dialog, while cancelling does nothing.
        findViewByIdEfficient(R.id.off_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "确定将此产品下架？", "确定", "取消");
                confirmDialog.setListener(new ConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm(View dialogView) {
                        if (getContext() instanceof SelfRunProductListActivity && !TextUtils.isEmpty(bean.guid)) {
                            ((SelfRunProductListActivity) getContext()).reloadCurrentTab(bean.guid);
                        }
                    }

                    @Override
                    public void onCancel(View dialogView) {

                    }
                });
                confirmDialog.show(((FragmentActivity) getContext()));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Listing works like delisting but calls refreshCurrentFragment instead of
        // reloadCurrentTab.
        findViewByIdEfficient(R.id.up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ConfirmDialog confirmDialog = ConfirmDialog.newInstance("", "确定将此产品上架？", "确定", "取消");
                confirmDialog.setListener(new ConfirmDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm(View dialogView) {
                        if (getContext() instanceof SelfRunProductListActivity && !TextUtils.isEmpty(bean.guid)) {
                            ((SelfRunProductListActivity) getContext()).refreshCurrentFragment(bean.guid);
                        }
                    }

                    @Override
                    public void onCancel(View dialogView) {

                    }
                });
                confirmDialog.show(((FragmentActivity) getContext()));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
