/*
 * Lets the user edit the title, text and icon of a share before sending it to WeChat, WeChat
 * Moments or QZone. onCreate reads the starting title, text, icon URL, link, type and guid from
 * the intent, and initViews fills the edit boxes and a live preview. Text watchers copy each edit
 * into shareTitle, shareContent and the preview. A platform click stores its id in clickedViewId
 * before shareByPlatform picks the platform from it. Tapping the icon opens a one-photo picker,
 * and UCrop crops the pick, which returns through onActivityResult to replace imageUrl.
 */
package com.alratec.module.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.config.PermissionConstants;
import com.alratec.module.framework.util.AppInfo;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

import me.iwf.photopicker.fragment.PhotoPickerFragment;
import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 自定义分享
 */
@NBSInstrumented
public class ShareEditActivity extends BaseActivity implements View.OnClickListener, PhotoPickerFragment.PhotoPickerCallback, EasyPermissions
        .PermissionCallbacks {

    /**
     * One limit for both title and text: the counters show length/100, and a length above it marks
     * the field as over the limit.
     */
    private static int MAX_WORD_COUNT = 100;
    public NBSTraceUnit traceUnit;
    private TextView titleWordCountText;
    private TextView contentWordCountText;
    private EditText titleEdit;
    private EditText contentEdit;
    private ImageView deleteImg;
    private ImageView shareIconImg;
    private ImageView previewShareIconImg;
    private TextView previewTitleText;
    private TextView previewContentText;
    private String imageUrl;//分享用的图标（实时更换）
    private String normalizedImageUrl;//规则化后的图片url，ImageLoader使用
    private String shareUrl, shareTitle, shareContent;
    private String shareType, shareGuid;
    /**
     * Set by the refresh methods, true when the title or text is longer than MAX_WORD_COUNT.
     */
    private boolean titleOverLimit, contentOverLimit;

    /**
     * Kept in a field because shareByPlatform also runs without a view, after a permission grant
     * or a return to onActivityResult with request code 1001.
     */
    private int clickedViewId;

    /**
     * Intent extras are read before initViews, which builds the preview and the icon URL from
     * them.
     */
    @Override protected void onCreate(Bundle inState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(inState);
        setContentView(R.layout.share_edit_activity);
        setSecondToolbar("自定义分享");
        shareTitle = getStringExtra("share_title");
        shareContent = getStringExtra("share_content");
        imageUrl = getStringExtra("share_imageurl");
        shareUrl = getStringExtra("share_url");
        shareType = getStringExtra("shareType");
        shareGuid = getStringExtra("shareGuid");
        initViews();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        previewTitleText = findViewByIdEfficient(R.id.preview_title_text);
        previewTitleText.setText(shareTitle);
        previewContentText = findViewByIdEfficient(R.id.preview_content_text);
        previewContentText.setText(shareContent);

        shareIconImg = findViewByIdEfficient(R.id.umeng_share_icon);
        previewShareIconImg = findViewByIdEfficient(R.id.umeng_preview_share_icon);

        // With no icon in the intent, the current user's avatar is used instead.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = UserSession.INSTANCE.getAvatar();
        }
        if (!imageUrl.startsWith("http://") && !imageUrl.startsWith("https://")) {
            if (imageUrl.startsWith("/")) {
                imageUrl = imageUrl.substring(1, imageUrl.length());
            }
            imageUrl = AppConstants.webBaseUrl + imageUrl;
        }
        // The resolved URL is kept apart so the delete button can restore it after a cropped photo
        // has replaced imageUrl.
        normalizedImageUrl = imageUrl;

        // The editable icon and the preview icon are updated together each time, so they show the
        // same image.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), shareIconImg, imageUrl, R.drawable.icon_public_share);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), previewShareIconImg, imageUrl, R.drawable.icon_public_share);

        findViewByIdEfficient(R.id.wechat_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.wxcircle_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.qzone_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.umeng_share_icon).setOnClickListener(this);
        deleteImg = findViewByIdEfficient(R.id.umeng_del);

        titleEdit = findViewByIdEfficient(R.id.umeng_socialize_share_title_edittext);
        setText(R.id.umeng_socialize_share_title_edittext, shareTitle);
        contentEdit = findViewByIdEfficient(R.id.umeng_socialize_share_content_edittext);
        setText(R.id.umeng_socialize_share_content_edittext, shareContent);

        titleWordCountText = findViewByIdEfficient(R.id.umeng_socialize_share_title_word_num);
        contentWordCountText = findViewByIdEfficient(R.id.umeng_socialize_share_content_word_num);

        // Every change to the text reruns refreshContentCount, which also updates shareContent,
        // the preview and the counter.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                contentOverLimit = refreshContentCount();
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleOverLimit = refreshTitleCount();
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        // Run once by hand so the counters and flags match the text set above, since setText ran
        // before the watchers were added.
        titleOverLimit = refreshTitleCount();
        contentOverLimit = refreshContentCount();

        // The delete button undoes a custom icon by going back to normalizedImageUrl and reloading
        // both image views.
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                imageUrl = normalizedImageUrl;
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), shareIconImg, imageUrl, R.drawable.icon_public_share);
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), previewShareIconImg, imageUrl, R.drawable.icon_public_share);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 返回true代表字超限
     *
     * @return boolean
     */
    private boolean refreshContentCount() {
        // Reads the box into shareContent, the value shareToMedia later sends, and mirrors it into
        // the preview.
        shareContent = contentEdit.getText().toString();
        previewContentText.setText(shareContent);
        // Length comes from SocializeUtils.countContentLength. For example, a count of 103 gives
        // leave = 100 - 103 = -3, the label reads 103/100 and the method returns true.
        int leave = MAX_WORD_COUNT - SocializeUtils.countContentLength(shareContent);
        contentWordCountText.setText(SocializeUtils.countContentLength(shareContent) + "/" + MAX_WORD_COUNT);
        return leave < 0;
    }

    /**
     * 返回true代表字超限
     *
     * @return boolean
     */
    private boolean refreshTitleCount() {
        // Same steps as refreshContentCount, applied to the title and shareTitle.
        shareTitle = titleEdit.getText().toString();
        previewTitleText.setText(shareTitle);
        int leave = MAX_WORD_COUNT - SocializeUtils.countContentLength(shareTitle);
        titleWordCountText.setText(SocializeUtils.countContentLength(shareTitle) + "/" + MAX_WORD_COUNT);
        return leave < 0;
    }

    @Override public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A click that CommonUtils.isDoubleClick flags is dropped, with the instrumentation exit
        // still called so enter and exit stay paired.
        if (CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        // Stored before branching so shareByPlatform, which takes no argument, knows which button
        // was pressed.
        clickedViewId = v.getId();
        if (v.getId() == R.id.umeng_share_icon) {
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            // A count of 1 limits the picker to a single photo, the one onPhotosSelected reads.
            bundle.putInt("count", 1);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), "avatar_camera");
        } else {
            shareByPlatform();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Only QZone asks for storage permission first. If it is missing, EasyPermissions requests it
     * with code 1001 and, on grant, calls this method again through the annotation, using the
     * clickedViewId saved earlier. WeChat and Moments share at once, and any other id does
     * nothing.
     */
    @AfterPermissionGranted(1001) private void shareByPlatform() {
        if (clickedViewId == R.id.qzone_btn) {
            if (!EasyPermissions.hasPermissions(getContext(), PermissionConstants.STORAGE)) {
                String rationale = "需要获取权限";
                EasyPermissions.requestPermissions(this, rationale, 1001, PermissionConstants.STORAGE);
            } else {
                if (clickedViewId == R.id.qzone_btn) {
                    shareToMedia(SHARE_MEDIA.QZONE);
                }
            }
        } else {
            if (clickedViewId == R.id.wechat_btn) {
                shareToMedia(SHARE_MEDIA.WEIXIN);
            } else if (clickedViewId == R.id.wxcircle_btn) {
                shareToMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        }
    }

    /**
     * Sends the fields shareTitle and shareContent, which the watchers keep equal to the edit
     * boxes. With them go the current imageUrl, either a web URL or a cropped file URI, and the
     * link, type and guid from the intent.
     */
    private void shareToMedia(SHARE_MEDIA media) {
        String title = titleEdit.getText().toString();
        String content = contentEdit.getText().toString();
        ShareUtil.getInstance().shareFull(getActivity(), shareTitle, shareContent, imageUrl, shareUrl, media, shareType, shareGuid, null);
    }

    /**
     * Only the first path is used, and only when the list and that path are non-empty. Album picks
     * are cropped into crop.jpg in Glide's photo cache folder, while other picker types crop onto
     * the picked file itself. The crop is square and at most 100 by 100 pixels, and its result
     * comes back in onActivityResult as UCrop.REQUEST_CROP.
     */
    @Override public void onPhotosSelected(int requestCode, List<String> photos, int type) {
        if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty(photos.get(0))) {
            try {
                File file = new File(photos.get(0));
                File destFile = file;
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == type) {
                    destFile = new File(Glide.getPhotoCacheDir(getContext()) + "/crop.jpg");
                }

                UCrop.of(Uri.fromFile(file), Uri.fromFile(destFile))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(100, 100)
                        .start(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only request code 1001 is handed to EasyPermissions, which then runs the annotated
     * shareByPlatform on grant or onPermissionsDenied on refusal.
     */
    @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }

    @Override public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Points the user to system settings. The dialog carries code 1001, so the return from
     * settings reaches onActivityResult, where RESULT_OK retries shareByPlatform and its
     * permission check.
     */
    @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
        new AppSettingsDialog.Builder(this)
                .setTitle("权限申请")
                .setRationale("去设置-应用-" + AppInfo.INSTANCE.getAppName() + "-权限中开启读写手机存储权限，以正常使用分享等功能")
                .setPositiveButton("去设置")
                .setNegativeButton("取消", null)
                .setRequestCode(1001)
                .build()
                .show();
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is given every result first, so its own callbacks still arrive whatever
        // the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1001) {
            shareByPlatform();
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                File file = new File(resultUri.getPath());
                // imageUrl now holds the cropped file's URI string, while normalizedImageUrl still
                // holds the original for the delete button.
                this.imageUrl = resultUri.toString();

                // A new time-based signature on each load makes the loader treat the file as new,
                // since album crops reuse the same crop.jpg path.
                ImageLoader.getInstance().displayFileWithPlaceholderAndSignature(getContext(), shareIconImg, file, R.drawable.icon_public_share, System
                        .currentTimeMillis() + "");
                ImageLoader.getInstance().displayFileWithPlaceholderAndSignature(getContext(), previewShareIconImg, file, R.drawable.icon_public_share,
                        System.currentTimeMillis() + "");
            } else {
                showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Any UCrop.RESULT_ERROR shows the crop error message, whatever the request code.
            showToast("" + UCrop.getError(data).getMessage());
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The share SDK saves its own state with the activity's and is released in onDestroy.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * This and the lifecycle methods below report events to the NBS monitoring agent around the
     * normal super calls.
     */
    @Override protected void onPostCreate(Bundle inState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(inState);
    }

    @Override protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
