/*
 * Shows a payment QR code with a title and two buttons, one to share the bitmap to WeChat and one
 * to save a snapshot of the QR layout as a JPEG in the public Pictures folder. Saving runs through
 * an RxJava Observable whose work is subscribed on the io scheduler and whose results arrive on
 * the main thread. The observer there closes the progress dialog, shows a toast and re-enables the
 * save button. Every dialog, toast and share call casts getContext() to PayOnlineActivity, so the
 * holder only works inside that activity.
 */
package com.alratec.module.order.adapter2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.ImageUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.PayOnlineActivity;
import com.alratec.module.order.bean.PayQRCodeBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayQRCodeHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<PayQRCodeBean> {

    public PayQRCodeHolder(View itemView) {
        super(itemView);
    }

    /**
     * Set in updateView and read later by the save task as the view to snapshot, so a save uses
     * whichever layout was bound last.
     */
    private RelativeLayout layout;

    @Override
    protected void updateView(Context context, PayQRCodeBean bean) {

        // The click listeners are attached again on every bind, replacing those from any earlier
        // item, so each one captures the current bean.
        layout = findViewByIdEfficient(R.id.qr_image_layout);

        setText(R.id.qr_code_name, !TextUtils.isEmpty(bean.typeName) ? bean.typeName : "支付二维码");

        if (bean.bitmap != null) {
            setImageBitmap(R.id.qr_code_image, bean.bitmap);
        }

        // 分享微信
        findViewByIdEfficient(R.id.btn_wx_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // isDoubleClick screens out rapid repeat taps, so one tap starts at most one share
                // or save.
                if (!CommonUtils.isDoubleClick()) {
                    // 分享微信二维码
                    if (bean.bitmap != null) {
                        shareToWeChat((PayOnlineActivity) getContext(), bean.bitmap);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // 保存图片
        findViewByIdEfficient(R.id.btn_save_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!CommonUtils.isDoubleClick()) {
                    saveImage();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Wraps the bitmap in a UMImage and sends it through ShareAction to the WEIXIN platform, which
     * is WeChat.
     */
    private void shareToWeChat(Activity activity, Bitmap bitmap) {
        UMImage image = new UMImage(activity, bitmap);
        ShareAction shareAction = new ShareAction(activity);
        shareAction.withMedia(image);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
    }

    private io.reactivex.Observable<File> saveObservable;

    // 保存图片
    private void saveImage() {
        // The button stays disabled and the dialog stays up until the observer reports success or
        // failure, which blocks overlapping saves.
        findViewByIdEfficient(R.id.btn_save_img).setEnabled(false);
        ((PayOnlineActivity) getContext()).showDialog("正在保存二维码…");
        // Snapshots the layout, builds a timestamped file name, makes sure the Pictures folder
        // exists and writes the JPEG. Any failure throws, which sends the stream to onError.
        saveObservable = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(io.reactivex.ObservableEmitter<File> e) throws Exception {

                // 生成长图 draw图片
                Bitmap bitmap = drawViewToBitmap(layout);

                // 待保存文件路径
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
                // Names follow JPEG_yyyyMMdd_HHmmss.jpg, so two saves within the same second share
                // a name.
                String name = "JPEG_" + timeStamp + ".jpg";

                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!dir.exists()) {
                    // Only one folder level is created; if that fails an IOException is thrown and
                    // the observer shows the failure toast.
                    if (!dir.mkdir()) {
                        Log.e("TAG", "Throwing Errors....");
                        throw new IOException();
                    }
                }

                // 文件名
                File f = new File(dir, name);

                //写入文件
                if (!ImageUtils.save(bitmap, f.getAbsolutePath(), Bitmap.CompressFormat.JPEG,true)) {
                    throw new IOException();
                }
                // onNext hands the written file to onSaved, and onComplete then closes the dialog.
                e.onNext(f);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
        saveObservable.subscribe(createSaveObserver());
    }

    // 绘制长图
    private Bitmap drawViewToBitmap(View view) {
        // The bitmap takes the view's current width and height. A view that has not been laid out
        // has zero size, and Bitmap.createBitmap rejects that, which again ends in onError.
        Bitmap createBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        view.draw(canvas);
        return createBitmap;
    }

    private io.reactivex.Observer<File> createSaveObserver() {
        return new io.reactivex.Observer<File>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
            }

            @Override
            public void onNext(File f) {
                onSaved(f);
            }

            @Override
            public void onError(Throwable e) {
                ((PayOnlineActivity) getContext()).dismissDialog();
                ((PayOnlineActivity) getContext()).showToast("保存失败");
                // The error path must re-enable the button itself, because onComplete does not run
                // after an error.
                findViewByIdEfficient(R.id.btn_save_img).setEnabled(true);
            }

            @Override
            public void onComplete() {
                ((PayOnlineActivity) getContext()).dismissDialog();
            }

            // The success toast and the media scan run only when a file arrived and the holder
            // still has a context, but the button is re-enabled either way.
            private void onSaved(File file) {
                if (file != null) {
                    if (getContext() != null) {
                        scanFile(file);
                        ((PayOnlineActivity) getContext()).showToast("保存成功");
                    }
                }
                findViewByIdEfficient(R.id.btn_save_img).setEnabled(true);
            }
        };
    }

    // 更新文件
    public void scanFile(File file) {
        // Broadcasts a media-scan request for the saved file so gallery apps can list it. A null
        // or missing file is ignored.
        if (file == null || !file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        getContext().sendBroadcast(intent);
    }
}
