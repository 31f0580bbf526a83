/*
 * Bridges a WebView's chrome events to the host activity. It shows a page's fullscreen view on the
 * window's decor view in landscape, and restores the saved UI flags and orientation when the view
 * is hidden. It answers page file-chooser requests with one photo from a picker fragment. A picked
 * or cropped image reaches the page through whichever upload callback is pending, the single-Uri
 * one first. When showPicker was given an ID-card listener, the image goes to the OCR SDK instead,
 * and the recognized fields go to that listener.
 */
package com.alratec.module.web.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.web.activity.OctopusWebActivity;
import com.alratec.module.web.bean.UploadIDCardBean;
import com.yalantis.ucrop.UCrop;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OctopusChromeClient extends WebChromeClient {
    /**
     * Host used for the window, fragment manager, dialogs and toasts; each callback returns early
     * or skips UI work when it is null.
     */
    private BaseActivity activity;
    /**
     * Set only while a custom view is shown; onHideCustomView signals it and then clears it.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    /**
     * System UI flags saved before going fullscreen, so hiding the view can put them back.
     */
    private int savedUiVisibility;
    private int savedOrientation;
    /**
     * Pending single-file answer from the openFileChooser overloads; it is nulled once it has been
     * answered.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending multi-file answer from onShowFileChooser; it is only used when uploadCallback is
     * null.
     */
    private ValueCallback<Uri[]> uploadArrayCallback;
    /**
     * Set by every showPicker call, so a general pick resets it to null; non-null sends results to
     * ID-card recognition instead of the page.
     */
    private OctopusWebActivity.IdCardUploadCallback idCardListener;

    public OctopusChromeClient(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 显示自定义视图（全屏）
     *
     * @param view     要显示的视图
     * @param callback 隐藏视图时的回调
     */
    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (activity == null) {
            return;
        }
        // A second show request while a view is already up only hides the current one; the new
        // view and its callback are neither added nor kept.
        if (customView != null) {
            // 已有自定义视图时先将其隐藏
            onHideCustomView();
        } else {
            customView = view;
            // System UI flags only exist from API 11, so saving and restoring them is gated on
            // that level.
            if (android.os.Build.VERSION.SDK_INT >= 11) {
                //保存当前的系统UI状态
                savedUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            }
            //获取屏幕的旋转方向
            savedOrientation = activity.getRequestedOrientation();

            customViewCallback = callback;
            //添加这个视图到最外层的decorview。
            FrameLayout decorFrameLayout = (FrameLayout) activity.getWindow().getDecorView();
            FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // Adding to the decor view places the view above the whole activity layout, which is
            // what makes it cover the screen.
            decorFrameLayout.addView(customView, layParam);

            if (android.os.Build.VERSION.SDK_INT >= 11) {
                //隐藏虚拟按键，全屏显示
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        0 | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
            //设置activity为横屏模式
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    /**
     * 隐藏自定义视图
     */
    @Override
    public void onHideCustomView() {
        if (activity == null) {
            return;
        }
        // Undoes onShowCustomView in reverse: remove the view, restore the flags and orientation,
        // then tell the WebView the view is gone.
        FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
        //移除自定义视图，进入非全屏状态。
        frameLayout.removeView(customView);
        customView = null;
        //虚拟按键显示
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        }
        //恢复原来的屏幕方向
        activity.setRequestedOrientation(savedOrientation);
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (activity == null) {
            return;
        }
        uploadCallback = uploadMsg;
        showPicker(null);
    }

    //---->WebView上传文件的回调<----//
    @Override
    public boolean onShowFileChooser(WebView mWebView,
                                     ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams params) {
        uploadArrayCallback = filePathCallback;
        showPicker(null);
        // Returning true tells the WebView this client will call filePathCallback itself.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        openFileChooser(valueCallback, acceptType);
    }

    /**
     * A non-null listener selects the ID-card-front picker type, and null selects the general
     * type; count limits the picker to one photo.
     */
    public final void showPicker(final OctopusWebActivity.IdCardUploadCallback listener) {
        this.idCardListener = listener;
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", 1);
        if (listener != null) {
            bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue());
        } else {
            bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
        }
        fragment.setArguments(bundle);
        // The lifecycle watcher is registered non-recursively and removes itself once this
        // fragment is destroyed. If a pick was already delivered, both callbacks are null by then
        // and it does nothing. Otherwise the pending callback gets null.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
                if (f != fragment) {
                    return;
                }
                fm.unregisterFragmentLifecycleCallbacks(this);
                // the picker closed without a photo: the page hears none, so its chooser opens again
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(null);
                    uploadCallback = null;
                } else if (uploadArrayCallback != null) {
                    uploadArrayCallback.onReceiveValue(null);
                    uploadArrayCallback = null;
                }
            }
        }, false);
        fragment.show(activity.getSupportFragmentManager(), "avatar_camera");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only crop results are handled here: a successful crop, or a crop error. Any other result
        // code or request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                if (idCardListener != null) {
                    if (activity != null) {
                        // The dialog shown here is dismissed in recognizeIdCard's onResult or
                        // onError.
                        activity.showDialog();
                    }
                    recognizeIdCard("front", resultUri.getPath());
                } else {
                    File f = new File(resultUri.getPath());
                    List<File> files = new ArrayList<>();
                    files.add(f);
                    // The single-Uri callback wins if both are pending; the array form wraps the
                    // one file as a one-element array.
                    if (EmptyUtils.isNotEmpty(files) && files.get(0) != null) {
                        if (uploadCallback != null) {
                            uploadCallback.onReceiveValue(Uri.fromFile(files.get(0)));
                            uploadCallback = null;
                        } else if (uploadArrayCallback != null && files.get(0) != null) {
                            uploadArrayCallback.onReceiveValue(new Uri[]{Uri.fromFile(files.get(0))});
                            uploadArrayCallback = null;
                        }
                    }
                    if (activity != null) {
                        activity.dismissDialog();
                    }
                }
            } else {
                if (activity != null) {
                    activity.showToast("裁剪失败");
                }
                if (activity != null) {
                    activity.dismissDialog();
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            if (activity != null) {
                // The error text is prefixed with an empty string, so a null message shows as the
                // text null rather than throwing.
                activity.showToast("" + cropError.getMessage());
            }
        }
    }

    /**
     * idCardSide is passed straight to the SDK; both callers pass front. The result arrives later
     * on the listener, and idCardListener must still be set then.
     */
    private void recognizeIdCard(String idCardSide, final String filePath) {
        // 身份证识别参数设置
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);

        // 调用API
        OCR.getInstance(activity).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (result != null) {
                    UploadIDCardBean idCardBean = new UploadIDCardBean();
                    // Each field becomes its recognized words, or an empty string when the field
                    // or its words are missing. For example, a missing name with a found number
                    // gives name "" and cardNo set.
                    if (result.getIdNumber() != null) {
                        idCardBean.cardNo = !TextUtils.isEmpty(result.getIdNumber().getWords()) ? result.getIdNumber().getWords() : "";
                    } else {
                        idCardBean.cardNo = "";
                    }
                    if (result.getName() != null) {
                        idCardBean.name = !TextUtils.isEmpty(result.getName().getWords()) ? result.getName().getWords() : "";
                    } else {
                        idCardBean.name = "";
                    }
                    if (result.getGender() != null) {
                        idCardBean.gender = !TextUtils.isEmpty(result.getGender().getWords()) ? result.getGender().getWords() : "";
                    } else {
                        idCardBean.gender = "";
                    }
                    idCardBean.path = filePath;
                    idCardListener.onIdCardUploaded(idCardBean);
                } else {
                    // A null result and an OCR error both reach the listener as null, so the
                    // listener cannot tell them apart.
                    idCardListener.onIdCardUploaded(null);
                }
                if (activity != null) {
                    activity.dismissDialog();
                }
            }

            @Override
            public void onError(OCRError error) {
                idCardListener.onIdCardUploaded(null);
                if (activity != null) {
                    activity.dismissDialog();
                }
            }
        });
    }

    /**
     * Only the first path in photos is used; an empty list or a missing activity returns before
     * anything is delivered.
     */
    public void onPhotoPicked(final int type, List<String> photos, int from) {
        if (!EmptyUtils.isNotEmpty(photos) || activity == null) {
            return;
        }
        try {
            final File file = new File(photos.get(0));
            if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == from) {
                new File(CacheManager.getCachePath(activity, Environment.DIRECTORY_PICTURES) + "/crop.jpg");
            }

            // The type passed in decides the route, not idCardListener. ID-card-front goes to
            // recognition, which dismisses the dialog when it finishes; every other type is
            // answered to the page at once.
            if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == type) {
                recognizeIdCard("front", file.getPath());
            } else {
                List<File> files = new ArrayList<>();
                files.add(file);
                if (EmptyUtils.isNotEmpty(files) && files.get(0) != null) {
                    // Same delivery order as the crop path: the single-Uri callback first,
                    // otherwise the array callback with one element.
                    if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(Uri.fromFile(files.get(0)));
                        uploadCallback = null;
                    } else if (uploadArrayCallback != null && files.get(0) != null) {
                        uploadArrayCallback.onReceiveValue(new Uri[]{Uri.fromFile(files.get(0))});
                        uploadArrayCallback = null;
                    }
                }
                if (activity != null) {
                    activity.dismissDialog();
                }
            }
        } catch (Exception e) {
            // Exceptions are only printed. A callback still pending after a failure here is
            // answered with null when the picker fragment is destroyed.
            e.printStackTrace();
        }
    }
 }
