/*
 * Shows an order together with a payment QR code built from a pay URL fetched from the server.
 * onCreate reads the order from the intent, puts it in the list as the first row and opens a
 * progress dialog, then requests the pay URL by the order's guid. A non-empty URL is encoded into
 * a bitmap off the main thread, and the observer appends the QR row to the same list the adapter
 * renders. Every outcome (empty URL, request failure, encode error or completion) ends by
 * dismissing the dialog.
 */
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

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线支付
 */
public class PayOnlineActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private SkOrderBean skOrder;
    /**
     * Backing list handed to the adapter by reference, so rows are added here and then announced
     * with notifyDataSetChanged rather than passed to the adapter again.
     */
    private List<ItemData> itemList = new ArrayList<>();
    /**
     * One QR row object: its type label is set in initViews, and its type and bitmap are filled in
     * when the bitmap arrives.
     */
    private PayQRCodeBean qrCodeBean = new PayQRCodeBean();
    private OrderApi payRequester = new OrderApi();
    private Observable<Bitmap> qrObservable;
    private Bitmap qrBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_pay_online_activity);
        setSecondToolbar("在线支付");

        // The extra may be absent, so skOrder can be null; initViews adds the order row and QR
        // label only when it is set.
        skOrder = (SkOrderBean) getIntent().getSerializableExtra("skOrderBean");

        initViews();
        // The dialog stays up until one of the dismissDialog calls in the request callback or the
        // QR observer.
        showDialog("正在生成二维码…");
        loadPayUrl();
    }


    private void initViews() {
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, false);
        adapter = new OrderListAdapter(itemList);
        recyclerView.setAdapter(adapter);
        if (skOrder != null) {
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
        // The server reply is expected to be a PayUrlBean and is cast without a check.
        payRequester.getInstallmentPayUrl(TAG, skOrder.guid, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handlePayUrl((PayUrlBean) object);
            }

            public void handlePayUrl(PayUrlBean bean) {
                // A null or empty URL just closes the dialog, with no QR row and no message.
                if (!TextUtils.isEmpty(bean.url)) {
                    generateQrCode(bean.url);
                } else {
                    dismissDialog();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Closes the dialog before showing the error text so the message is not left
                // behind a spinner.
                dismissDialog();
                showToast(error.getMessage());
            }
        });
    }

    private void generateQrCode(final String url) {
        // Encoding runs on the scheduler passed to subscribeOn and results are delivered on the one
        // passed to observeOn, so the adapter is touched only from the observer callbacks.
        qrObservable = Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) throws Exception {
                QREncode.Builder builder = new QREncode.Builder(getContext());
                qrBitmap = QREncode.encodeQR(builder
                        .setColor(Color.BLACK)
                        .setParsedResultType(ParsedResultType.URI)
                        .setContents(url)
                        .build());
                // The bitmap is emitted before completion, so the row is added before onComplete dismisses
                // the dialog.
                e.onNext(qrBitmap);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

        // Subscribing is what starts the encode, and each call builds a fresh observer.
        qrObservable.subscribe(createQrObserver());
    }

    private Observer createQrObserver() {
        return new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The observer is raw, so the emitted value arrives as Object and is cast back to
                // Bitmap.
                Bitmap qrBitmap = (Bitmap) o;
                // A null bitmap adds no row, but onComplete still follows and closes the dialog.
                if (qrBitmap != null) {
                    qrCodeBean.item_type = OrderListAdapter.OrderListType.QR_CODE.getValue();
                    qrCodeBean.bitmap = qrBitmap;
                    itemList.add(qrCodeBean);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // An encode failure closes the dialog silently, leaving only the order row.
                dismissDialog();
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (qrObservable != null) {
            qrObservable.unsubscribeOn(AndroidSchedulers.mainThread());
        }
    }
}
