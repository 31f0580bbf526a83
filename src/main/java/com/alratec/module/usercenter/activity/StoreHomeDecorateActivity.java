/*
 * Manages decoration of a store home page. Five buttons open editing screens, and the background
 * button starts a pick, crop, upload and save chain. In that chain, PhotoSelectDialog calls
 * onPhotosSelected, which starts a UCrop crop; onActivityResult then uploads the cropped file, and
 * saveBackground stores the server path that comes back. onReset, which is also a dialog callback,
 * asks the service to remove the background. The toolbar's second item opens a web preview of the
 * store page with sharing parameters.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.bean.UploadPhotoBean;
import com.alratec.module.usercenter.dialog.PhotoSelectDialog;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 店铺首页装修
 */
@NBSInstrumented
public class StoreHomeDecorateActivity extends BaseActivity implements View.OnClickListener,
        PhotoSelectDialog.Callback, me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerCallback {
    public NBSTraceUnit traceUnit;
    /**
     * One service instance carries the upload, background-save and background-removal requests,
     * each tagged with TAG.
     */
    private UserCenterService decorateService = new UserCenterService();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_home_decorate_activity);
        // Any title item click opens the preview, because layoutIndex is not consulted.
        setSecondToolbar("店铺首页装修", "效果预览").
                setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                    @Override
                    public void onTitleItemClick(View v, int layoutIndex) {
                        HashMap params = new HashMap<>();
                        params.put("buyerStoreGuid", UserSession.INSTANCE.getBuyStoreGuid());
                        params.put("userGuid", UserSession.INSTANCE.getUsersGuid());
                        // This first URL holds only the store and user guids and becomes the
                        // share_url value below; it must be built before the share keys are added,
                        // or it would contain them as well.
                        String url = AppConstants.shareBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(params);

                        //分享设置
                        params.put("show_share", "1");
                        params.put("share_title", "这是我的旅游微店，有空来逛逛");
                        params.put("share_ct", "您的好友" + UserSession.INSTANCE.getName() + "期待您的光临！");
                        params.put("share_url", url);
                        params.put("share_source", "1");
                        params.put("hidden_WebHeader", "1");

                        // The MyParams entries, minus token, are appended after "&", so the
                        // preview URL carries them without the token.
                        MyParams myParams = new MyParams();
                        myParams.remove("token");
                        url = AppConstants.shareBaseUrl + "Home/HomeC.aspx?" + CommonUtils.buildQueryString(params) + "&" + CommonUtils.buildQueryString(myParams);
                        NativeRouter.open(url, getContext());
                    }
                });
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        findViewById(R.id.modify_background_btn).setOnClickListener(this);
        findViewById(R.id.modify_text_btn).setOnClickListener(this);
        findViewById(R.id.modify_content_btn).setOnClickListener(this);
        findViewById(R.id.modify_keys_btn).setOnClickListener(this);
        findViewById(R.id.modify_route_btn).setOnClickListener(this);
        findViewById(R.id.special_topic_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Dispatches on the view id, and an unrecognised id does nothing. The background button
        // opens a single-photo picker dialog whose results come back through onPhotosSelected or
        // onReset.
        if (view.getId() == R.id.modify_background_btn) {
            PhotoSelectDialog selectDialog = new PhotoSelectDialog();
            Bundle args = new Bundle();
            args.putInt("count", 1);
            args.putInt("type", me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            selectDialog.setArguments(args);
            selectDialog.show(getSupportFragmentManager(), "decorate_select_photo");
        } else if (view.getId() == R.id.modify_text_btn) {
            startActivity(new Intent(getContext(), StoreModifyTextActivity.class));
        } else if (view.getId() == R.id.modify_content_btn) {
            startActivity(new Intent(getContext(), StoreSpecialChooseActivity.class));
        } else if (view.getId() == R.id.modify_keys_btn) {
            startActivity(new Intent(getContext(), StoreHotKeysSearchActivity.class));
        } else if (view.getId() == R.id.modify_route_btn) {
            startActivity(new Intent(getContext(), StoreSpecialSellFavActivity.class));
        } else if (view.getId() == R.id.special_topic_btn) {
            startActivity(new Intent(getContext(), SpecialTopicManageActivity.class));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void uploadPhotos(String uploadType, List<File> paths) {
        // On upload failure this progress dialog is dismissed at once; on success it stays up
        // until saveBackground's onFinish, so one spinner covers both requests.
        showDialog();
        decorateService.uploadPhoto(TAG, uploadType, paths, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleUploadResult((UploadPhotoBean) obj);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
                dismissDialog();
            }

            public void handleUploadResult(UploadPhotoBean result) {
                // The background is saved from the server-side path in the upload response, not
                // from the local file.
                saveBackground(result.path);
            }
        });
    }

    private void saveBackground(String path) {
        decorateService.alterBackgroundImage(TAG, path, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleSaveResult((Boolean) obj);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                // Closes the progress dialog that uploadPhotos opened.
                dismissDialog();
            }

            // The Boolean result is not inspected, so any success callback shows the success
            // toast.
            public void handleSaveResult(Boolean result) {
                showToast("背景更换成功");
            }
        });
    }

    @Override
    public void onPhotosSelected(int requestCode, List<String> list, int useCamera) {
        // An empty list or an empty first path does nothing, and only the first selected path is
        // used.
        if (EmptyUtils.isNotEmpty(list) && EmptyUtils.isNotEmpty(list.get(0))) {
            try {
                File sourceFile = new File(list.get(0));
                File outputFile = sourceFile;
                // Album picks are cropped into crop.jpg in the pictures cache directory; for other
                // sources the destination Uri is the source file itself, so the crop overwrites
                // that file.
                if (me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == useCamera) {
                    outputFile = new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
                }
                Uri sourceUri = Uri.fromFile(sourceFile);
                Uri destinationUri = Uri.fromFile(outputFile);
                UCrop uCrop = UCrop.of(sourceUri, destinationUri);

                // An aspect of 375:88 is about 4.26:1; with a maximum width of 1080 pixels, 1080 ×
                // 88 / 375 ≈ 253.4, which gives the 253-pixel height cap.
                uCrop.withAspectRatio(375, 88).
                        withMaxResultSize(1080, 253).
                        start(getActivity());
            } catch (Exception e) {
                // Failures while setting up the crop are only logged, and the user sees no
                // message.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReset() {
        // Triggered by the photo dialog's reset action; the progress dialog is closed in onFinish.
        showDialog();
        decorateService.removeBackgroundImage(TAG, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleResetResult((Boolean) obj);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            public void handleResetResult(Boolean result) {
                showToast("设置成功");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful crop result with the crop request code starts the upload, which sends
        // the single cropped file with upload type "0".
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                List<File> paths = new ArrayList<>();
                paths.add(new File(resultUri.getPath()));
                uploadPhotos("0", paths);
            } else {
                showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // This branch checks only the result code, not the request code; appending "" makes
            // sure showToast gets a String.
            final Throwable cropError = UCrop.getError(data);
            showToast(cropError.getMessage() + "");
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // The begin and end calls wrap super.onRestart so the restart work is timed between them.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
