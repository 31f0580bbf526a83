/*
 * Visa order list screen built on the shared order list base. It supplies layout, headings, a
 * fixed title and the visa server paths. Its fillDefaultMenus gives each record without handles a
 * single "View" entry. showCancelDialog asks for confirmation before sending the cancel request.
 * On success it resets paging, shows the loading view and reloads page one. On failure it only
 * shows a toast.
 */
package com.alratec.module.order.activity;

import android.content.DialogInterface;
import android.support.annotation.InterpolatorRes;
import android.support.v7.app.AlertDialog;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.AdapterWrapper;
import com.alratec.module.framework.bean.DataResult;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.HandleBean;
import com.alratec.module.order.bean.VisaOrderItem;
import com.alratec.module.order.adapter2.VisaOrderViewHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VisaOrderListActivity extends BaseOrderListActivity<VisaOrderItem, VisaOrderViewHolder, DataResult<RecordsData<VisaOrderItem>>> {

    @Override
    protected int getItemLayoutId() {
        return R.layout.order_visa_order_item;
    }

    @Override
    protected String getColumnTitles() {
        return "订单号/签证标题/游客姓名";
    }

    @InterpolatorRes
    @Override
    protected String getTitleText() {
        return "签证订单";
    }

    @Override
    protected String getListUrl() {
        return "VisaOrder/GetVisaOrderList";
    }

    @Override
    protected String getStatusUrl() {
        return "VisaOrder/GetVisaOrderStatus";
    }

    @Override
    protected void initAdapter() {
        adapterWrapper = new AdapterWrapper<>(new EfficientRecyclerAdapter<>(getItemLayoutId(), VisaOrderViewHolder.class, pageHelper.items));
    }

    @Override
    protected void fillDefaultMenus(List<VisaOrderItem> list) {
        for (int i = 0; i < list.size(); i++) {
            // Null records are skipped. A record whose visaOrderHandle is null or empty gets a new
            // list holding only the "View" menu.
            if (EmptyUtils.isNotEmpty(list.get(i)) && EmptyUtils.isEmpty(list.get(i).visaOrderHandle)) {
                list.get(i).visaOrderHandle = new ArrayList<>();
                HandleBean menu = new HandleBean();
                menu.code = "View";
                menu.name = "订单详情";
                list.get(i).visaOrderHandle.add(menu);
            }
        }
    }

    /**
     * guid identifies the order to cancel. Nothing is sent unless the positive button is pressed,
     * because the negative button has no listener and only closes the dialog.
     */
    public void showCancelDialog(final String guid) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("您确定取消订单吗");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The progress dialog shown here is closed in onFinish.
                showDialog();
                orderModel.cancelVisaOrder(TAG, guid, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        showToast("操作成功");
                        // Paging is reset before page one is requested, so the list starts over
                        // from the first page.
                        pageHelper.reset();
                        showLoadingView(R.id.loading_layout, R.layout.common_loading);
                        loadOrders(1);
                    }

                    @Override
                    public void onFailure(RequestError err) {
                        showToast("操作失败");
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }
        });
        builder.show();
    }
}
