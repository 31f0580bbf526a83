package com.alratec.module.order.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.zxing.client.android.encode.QREncode;
import com.google.zxing.client.result.ParsedResultType;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.adapter.OrderListAdapter;
import com.alratec.module.order.bean.PayQRCodeBean;
import com.alratec.module.order.bean.PayUrlBean;
import com.alratec.module.order.bean.SkOrderBean;

import io.a.ad;
import io.a.c.c;
import io.a.x;
import io.a.y;
import io.a.z;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线支付
 */
public class PayOnlineActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private SkOrderBean skOrder;
    private List<ItemData> itemList = new ArrayList<>();
    private PayQRCodeBean qrCodeBean = new PayQRCodeBean();
    private OrderApi payRequester = new OrderApi();
    private x<Bitmap> qrObservable;
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_online_activity);
        setSecondToolbar("在线支付");

        // The order is read before initViews and loadPayUrl; loadPayUrl dereferences skOrder.guid
        // with no null check, so a missing extra fails there even though initViews tolerates it.
        skOrder = (SkOrderBean) getIntent().getSerializableExtra("skOrderBean");

        initViews();
        // The dialog stays up until the URL request fails, returns an empty url, or the QR stream
        // reports an error or completion.
        showDialog("正在生成二维码…");
        loadPayUrl();
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, false);
        adapter = new OrderListAdapter(itemList);
        recyclerView.setAdapter(adapter);
        if (skOrder != null) {
            // item_type selects the adapter row layout; the order row is added first so the QR row
            // added later appears below it.
            skOrder.item_type = OrderListAdapter.OrderListType.SK_ORDER.getValue();
            itemList.add(skOrder);
            qrCodeBean.typeName = "游客支付二维码";
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取支付地址
     */
    private void loadPayUrl() {
        payRequester.getInstallmentPayUrl(TAG, skOrder.guid, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handlePayUrl((PayUrlBean) object);
            }

            public void handlePayUrl(PayUrlBean bean) {
                // An empty url ends the flow silently: the dialog closes and no QR row is added.
                if (!TextUtils.isEmpty(bean.url)) {
                    generateQrCode(bean.url);
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                dismissDialog();
                showToast(error.getErrorMessage());
            }
        });
    }

    private void generateQrCode(final String url) {
        // Encoding runs on the scheduler passed to c and results are delivered on the one passed
        // to a, so the adapter is touched only from the observer callbacks.
        qrObservable = x.a(new z<Bitmap>() {
            @Override
            public void a(y<Bitmap> e) throws Exception {
                QREncode.Builder builder = new QREncode.Builder(getContext());
                qrBitmap = QREncode.encodeQR(builder
                        .setColor(Color.BLACK)
                        .setParsedResultType(ParsedResultType.URI)
                        .setContents(url)
                        .build());
                // The bitmap is emitted before completion, so the row is added before e_ dismisses
                // the dialog.
                e.a(qrBitmap);
                e.p_();
            }
        }).c(io.a.l.a_2.b()).a(io.a.a.b.a_2.a());

        qrObservable.d(createQrObserver());
    }

    private ad createQrObserver() {
        return new ad() {
            @Override
            public void a(c d) {
            }

            @Override
            public void a_(Object o) {
                Bitmap qrBitmap = (Bitmap) o;
                // A null bitmap adds no row; the dialog is still dismissed by the completion
                // callback.
                if (qrBitmap != null) {
                    qrCodeBean.item_type = OrderListAdapter.OrderListType.QR_CODE.getValue();
                    qrCodeBean.bitmap = qrBitmap;
                    // qrCodeBean is a single field instance, so each successful emission appends
                    // the same object again.
                    itemList.add(qrCodeBean);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void a(Throwable e) {
                dismissDialog();
            }

            @Override
            public void e_() {
                dismissDialog();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrObservable != null) {
            qrObservable.f(io.a.a.b.a_2.a());
        }
    }
}
