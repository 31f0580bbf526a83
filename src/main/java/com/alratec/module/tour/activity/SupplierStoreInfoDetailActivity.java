/*
 * Shows a supplier store's profile, passed in as the serializable "data" extra, and lets the user
 * toggle it as a favorite, dial its phone, copy special-line contacts and save its QR code image
 * to the public pictures folder. onCreate reads the extra and builds the views. It binds them only
 * when the extra exists, then asks the server for the current favorite state in every case. The
 * toolbar click picks add or remove from the favorited flag that these requests keep, and each
 * successful change is recorded in favOperation, which onDestroy reports to the route caller.
 * Saving the QR code draws the dialog's view into a bitmap on the io scheduler and reports the
 * result on the main thread.
 */
package com.alratec.module.tour.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.SupplierFavBean;
import com.alratec.module.tour.bean.SupplierStoreBaseData;
import com.alratec.module.tour.bean.SupplierStoreFavEventModel;
import com.alratec.module.tour.dialog.WechatQrCodeDialog;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@NBSInstrumented
public class SupplierStoreInfoDetailActivity extends BaseActivity implements View.OnClickListener {
    private TourApi repository = new TourApi();
    /**
     * Becomes an empty string when the extra or its supplierGuid is missing, and is still sent to
     * the favorite requests in that case.
     */
    private String supplierGuid;
    private ImageView avatarImage;
    private TextView wechatText;
    private LinearLayout specialManagersLayout;
    private WechatQrCodeDialog qrCodePopup;
    /**
     * Mirrors the server's favorite state. Only request successes set it, and the toolbar click
     * reads it to choose add or remove.
     */
    private boolean favorited;
    /**
     * Stays null until an add or remove succeeds. After that it holds "collect" or "cancel" for
     * the most recent change.
     */
    private String favOperation;

    private SupplierStoreBaseData storeData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_supplier_store_detail_activity);
        storeData = (SupplierStoreBaseData) getIntent().getSerializableExtra("data");
        supplierGuid = EmptyUtils.isNotEmpty(storeData) && !TextUtils.isEmpty(storeData.supplierGuid) ? storeData.supplierGuid : "";
        initViews();
        if (EmptyUtils.isNotEmpty(storeData)) {
            bindData();
        }
        // Runs even when no data was passed, so the state request then goes out with an empty
        // guid.
        loadFavState();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Starts with the unfavorited icon; the favorite requests call setSecondToolbar again to
        // swap the icon once they succeed.
        CommonToolbar toolbar = setSecondToolbar("", R.drawable.tour_supplier_fav_normal);
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int position) {
                // Decides from the last known state, so a tap before loadFavState answers always
                // tries to add.
                if (!favorited) {
                    addFavorite();
                } else {
                    removeFavorite();
                }
            }
        });
        avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_img);
        wechatText = (TextView) findViewByIdEfficient(R.id.wechat_text);
        specialManagersLayout = (LinearLayout) findViewByIdEfficient(R.id.special_managers_layout);
    }

    private void bindData() {
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage, storeData.shopLogo, R.drawable.default_list);
        setText(R.id.supplier_name_text, !TextUtils.isEmpty(storeData.shopName) ? storeData.shopName : "");
        setText(R.id.supplier_subname_text, !TextUtils.isEmpty(storeData.fullName) ? storeData.fullName : "");
        setText(R.id.brand_text, !TextUtils.isEmpty(storeData.brand) ? storeData.brand : "");
        setText(R.id.explanation_text, !TextUtils.isEmpty(storeData.summary) ? storeData.summary : "");
        setText(R.id.address_text, !TextUtils.isEmpty(storeData.address) ? storeData.address : "");
        setText(R.id.contact_man_text, !TextUtils.isEmpty(storeData.contact) ? storeData.contact : "");
        setText(R.id.contact_phone_text, !TextUtils.isEmpty(storeData.phone) ? storeData.phone : "");
        // Hides the phone row when there is no number. The click listener attached below then has
        // nothing visible to fire from.
        if (TextUtils.isEmpty(storeData.phone)) {
            setVisibility(R.id.contact_phone_text, View.GONE);
        } else {
            setVisibility(R.id.contact_phone_text, View.VISIBLE);
        }
        // The dialog's save callback keeps the dialog's view in qrCodeView before saving, because
        // captureView draws from that field.
        qrCodePopup = WechatQrCodeDialog.newInstance(storeData.weChatQRCode);
        qrCodePopup.setListener(new WechatQrCodeDialog.OnSaveListener() {
            @Override
            public void onSave(View view) {
                qrCodeView = view;
                saveQrCode();
            }
        });
        // Cleared first so a repeated bind does not stack duplicate manager rows.
        specialManagersLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(storeData.shopSpeciallinehead)) {
            for (SupplierStoreBaseData.SupplierStoreContactBean contactBean : storeData.shopSpeciallinehead) {
                specialManagersLayout.addView(createManagerItem(specialManagersLayout, contactBean));
            }
            setVisibility(R.id.special_managers_outer_layout, View.VISIBLE);
        } else {
            setVisibility(R.id.special_managers_outer_layout, View.GONE);
        }
        findViewByIdEfficient(R.id.contact_phone_text).setOnClickListener(this);
        // The QR row only gets an arrow and a click listener when a QR code value exists;
        // otherwise it shows placeholder text.
        if (!TextUtils.isEmpty(storeData.weChatQRCode)) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_arrow_lightgray);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            wechatText.setCompoundDrawables(null, null, drawable, null);
            wechatText.setText("查看二维码");
            findViewByIdEfficient(R.id.wechat_text).setOnClickListener(this);
        } else {
            wechatText.setCompoundDrawables(null, null, null, null);
            wechatText.setText("暂无");
        }
    }

    private View createManagerItem(ViewGroup viewGroup, final SupplierStoreBaseData.SupplierStoreContactBean contactBean) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false, so the caller adds the row itself.
        View itemLayout = inflater.inflate(R.layout.tour_supplier_store_special_manager_item_layout, viewGroup, false);
        ((TextView)itemLayout.findViewById(R.id.name_text)).setText(!TextUtils.isEmpty(contactBean.specialLineName) ? contactBean.specialLineName : "");
        // Joins linkman and contact with a space only when both exist. For example, "A" and "123"
        // give "A 123", and a contact of "123" alone gives "123" with no leading space.
        String contactText = !TextUtils.isEmpty(contactBean.linkman) ? contactBean.linkman : "";
        contactText += ((!TextUtils.isEmpty(contactBean.linkman) && !TextUtils.isEmpty(contactBean.contact)) ? " " : "");
        contactText += (!TextUtils.isEmpty(contactBean.contact) ? contactBean.contact : "");
        ((TextView)itemLayout.findViewById(R.id.contact_text)).setText(contactText);
        itemLayout.findViewById(R.id.contact_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps and rows without a contact value. Only the contact is
                // copied, never the linkman.
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(contactBean.contact)) return;
                ClipboardManager manager = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                manager.setPrimaryClip(ClipData.newPlainText("special_link", contactBean.contact));
                showToast("已复制");
            }
        });
        return itemLayout;
    }

    private void loadFavState() {
        showDialog();
        repository.isFavoriteSupplier(TAG, supplierGuid, new RequestCallback<SupplierFavBean>() {
            @Override
            public void onSuccess(SupplierFavBean obj) {
                // Only state "1" counts as favorited. Any other value, including null, sets the
                // flag false and shows the normal icon.
                if (TextUtils.equals(obj.state, "1")) {
                    favorited = true;
                    setSecondToolbar("", R.drawable.tour_supplier_fav_pressed);
                } else {
                    favorited = false;
                    setSecondToolbar("", R.drawable.tour_supplier_fav_normal);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed lookup is only logged, so favorited keeps its default false and the
                // icon stays unchanged.
                Log.e(TAG, error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * On success, updates the icon and flag together, routes a statistics log with favoritesType 2
     * and posts SupplierStoreFavEventModel for EventBus subscribers. On failure it only toasts the
     * server message, leaving the state unchanged.
     */
    private void addFavorite() {
        showDialog();
        repository.addSupplierFavorite(TAG, supplierGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                showToast("收藏成功");
                setSecondToolbar("", R.drawable.tour_supplier_fav_pressed);
                favorited = true;
                //保存添加操作
                favOperation = "collect";
                NativeRouter.open("native://statistics/?act=AddFavoritesLog&favoritesGuid=" + supplierGuid + "&favoritesType=" + 2, getContext());
                EventBus.getDefault().post(new SupplierStoreFavEventModel());
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Mirrors addFavorite but records "cancel" and sends no statistics route.
     */
    private void removeFavorite() {
        showDialog();
        repository.cancelSupplierFavorite(TAG, supplierGuid, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean obj) {
                showToast("取消收藏成功");
                setSecondToolbar("", R.drawable.tour_supplier_fav_normal);
                favorited = false;
                //保存取消操作
                favOperation = "cancel";
                EventBus.getDefault().post(new SupplierStoreFavEventModel());
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Shared listener for the phone and QR rows. Taps that CommonUtils.isDoubleClick reports as
     * repeats are dropped.
     */
    @Override
    public void onClick(View v) {
        if (CommonUtils.isDoubleClick()) return;
        if (v.getId() == R.id.contact_phone_text) {
            // storeData is non-null here because these listeners are only attached inside
            // bindData.
            if (TextUtils.isEmpty(storeData.phone)) return;
            try {
                PhoneUtils.dial(getContext(), storeData.phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.wechat_text) {
            // Returns early when the dialog is already showing, so it is not shown twice.
            if (qrCodePopup == null || qrCodePopup.isShowing()) return;
            qrCodePopup.showSafely(getActivity());
        }
    }

    private void notifyOperation(String operation) {
        // Reports back only when the intent carries a callBackId and NativeRouter still holds a
        // callback for it. operateType is null when the favorite state was never changed.
        String callbackId = getIntent().getStringExtra("callBackId");
        if(!TextUtils.isEmpty(callbackId)){
            NativeRouter.RouteCallback callback = NativeRouter.getCallback(callbackId);
            if(callback != null){
                HashMap<String, Object> data = new HashMap<>();
                data.put("operateType", operation);
                data.put("guid", supplierGuid);
                callback.onBack(data, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called from onDestroy, so the caller receives only the last favorite change made during
        // this visit.
        notifyOperation(favOperation);
        if (saveQrObservable != null) {
            saveQrObservable.unsubscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        }
    }

    private View qrCodeView;
    private Observable<File> saveQrObservable;

    private void saveQrCode() {
        showDialog("正在保存二维码\u2026");
        // Capture and file writing run on the io scheduler, and observer callbacks arrive on the
        // main thread. Subscribing on the next line starts the work.
        saveQrObservable = Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                try {
                    Bitmap bitmap = captureView(qrCodeView);
                    // Captures wider than 500 px are resized to 500 by 500. For example, a
                    // 1080x1080 capture becomes 500x500, while a 400 px wide one is saved as is.
                    if (bitmap.getWidth() > 500) {
                        bitmap = ImageUtils.compressByScale(bitmap, 500, 500, true);
                    }
                    File image;
                    // Names the file from the current time, for example JPEG_yyyyMMdd_HHmmss.jpg.
                    // Locale.ENGLISH keeps the digits ASCII whatever the device language.
                    String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg";
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

                    // Creates the pictures directory when it is missing. If mkdir fails, no file
                    // is emitted and only the progress dialog is dismissed.
                    if(!dir.exists()){
                        if (dir.mkdir()) {
                            image = new File(dir, imageFileName);
                            // A failed write is thrown as IOException so that the catch below
                            // dismisses the progress dialog.
                            if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                                throw new IOException();
                            }
                            emitter.onNext(image);
                            emitter.onComplete();
                        } else {
                            dismissDialog();
                            emitter.isDisposed();
                        }
                    } else {
                        image = new File(dir, imageFileName);
                        if (!ImageUtils.save(bitmap, image.getAbsolutePath(), Bitmap.CompressFormat.JPEG, true)) {
                            throw new IOException();
                        }
                        emitter.onNext(image);
                        emitter.onComplete();
                    }
                } catch (Exception e) {
                    // Any failure, including one from captureView, ends here. It dismisses the
                    // dialog without calling onNext or onError.
                    e.printStackTrace();
                    dismissDialog();
                    emitter.isDisposed();
                }
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        saveQrObservable.subscribe(newSaveCallback());
    }

    /**
     * onNext rescans the file and toasts success. The progress dialog is dismissed in onComplete
     * or onError.
     */
    private Observer<File> newSaveCallback() {
        return new Observer<File>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

            }

            @Override
            public void onNext(File file) {
                // Skips the scan and toast when the activity's context is already gone.
                if (file == null || getContext() == null) return;
                scanMediaFile(file);
                showToast("保存成功");
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                showToast("保存失败");
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        };
    }

    public void scanMediaFile(File file) {
        // Does nothing for a null or missing file; otherwise it broadcasts a media-scanner request
        // so the image shows up in gallery apps.
        if (file == null || (!file.exists())) return;
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        getContext().sendBroadcast(mediaScanIntent);
    }

    private Bitmap captureView(View view) {
        // Uses the view's current size, so the view must already be laid out. A zero width or
        // height makes createBitmap throw, which the caller's catch absorbs.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
