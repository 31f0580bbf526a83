/*
 * Shows and edits the signed-in user's profile. On create it fetches the user's details, fills the
 * form and gender buttons, and copies key fields into the shared user session. Tapping the avatar
 * opens a one-photo picker, and the chosen image goes through a square UCrop crop. The cropped
 * image is shown at once and uploaded, and the returned path replaces the pending avatar URL. The
 * toolbar's save item checks the form against the loaded data and submits nickname, phone, email,
 * gender and avatar together. The fields gender and headFaceUrl carry the user's pending choices
 * between these steps, and saving is ignored until the first load has succeeded.
 */
package com.alratec.module.usercenter.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.bean.UploadPhotoBean;
import com.alratec.module.usercenter.bean.UserInfoData;
import com.alratec.module.usercenter.UserCenterService;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

/**
 * @Description 个人信息界面
 */
@NBSInstrumented
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener,
        PhotoPickerFragment.PhotoPickerCallback {
    /**
     * Pending gender code sent on save: "1" is male, "2" is female. It stays "0" until loaded data
     * or a button tap sets it.
     */
    private String gender = "0";
    private ImageView avatarView;
    private EditText nicknameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private Button maleButton;
    private Button femaleButton;
    /**
     * Last profile loaded from the server. It is null until the first successful load; that load
     * also enables saving and becomes the baseline validateInput compares against.
     */
    private UserInfoData userInfo;
    private EmptyView emptyView;
    /**
     * Avatar URL to submit. It starts as the session's photo, is replaced by the loaded profile's
     * headFace, and then by the path of each successful upload.
     */
    private String headFaceUrl;
    /**
     * Runs the fetch, update and upload requests; each reports back through a RequestCallback
     * whose onFinish closes the progress dialog.
     */
    private UserCenterService repository = new UserCenterService();
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any setup and exitMethod ends it as the last step, so the whole
        // creation is measured.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_personal_info_activity);
        getContentView().setFitsSystemWindows(true);
        CommonToolbar toolbar = setSecondToolbar("个人信息", "保存");
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int position) {
                // The save item does nothing until a profile has loaded, since validation and the
                // unchanged check need the loaded values.
                if (userInfo == null) {
                    return;
                }
                // 提交个人信息
                String nickname = nicknameEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                // Gender comes from the field, not from a view, because the buttons only update
                // that field.
                if (!validateInput(nickname, phone, email, gender)) {
                    return;
                }
                submitUserInfo(nickname, phone, email, gender, headFaceUrl);
            }
        });
        // initViews must run before loadUserInfo so the edit fields and emptyView exist when the
        // callbacks fill them. The session photo is only a starting value that fillUserInfo
        // overwrites on success.
        initViews();
        headFaceUrl = UserSession.INSTANCE.getUserPhoto();
        loadUserInfo();
        NBSTraceEngine.exitMethod();
    }

    private void loadUserInfo() {
        // Shows the loading view. On success fillUserInfo hides it; on failure the error text goes
        // into the empty view, whose refresh button calls this method again.
        showLoadingView();
        repository.getUserInfo(TAG, new RequestCallback<UserInfoData>() {
            @Override
            public void onSuccess(UserInfoData data) {
                fillUserInfo(data);
            }

            @Override
            public void onFailure(RequestError error) {
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Stores the profile as the baseline for change detection, writes each field into its view by
     * id, and syncs the gender buttons and the avatar.
     */
    private void fillUserInfo(UserInfoData info) {
        userInfo = info;
        setText(R.id.account_text, info.account);
        setText(R.id.travel_service_text, info.buyerStoreFullName);
        setText(R.id.account_type_text, UserSession.INSTANCE.getRoleName());
        setText(R.id.name_text, info.name);
        setText(R.id.phone_edt, info.phone);
        setText(R.id.email_edt, info.email);
        // The nickname box is filled from postName, which is also the value validateInput compares
        // the nickname against.
        setText(R.id.nickname_edt, info.postName);
        // Account type 2 labels the store row as the full company name; every other type labels it
        // as the travel agency.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            setText(R.id.travel_service_label, "企业全称");
        } else {
            setText(R.id.travel_service_label, "所属旅行社");
        }
        // Sex "1" checks the male button and "2" checks the female one, with white text on the
        // checked button. Any other value, including null, leaves both unchecked and gender
        // unchanged.
        if (TextUtils.equals("1", info.sex)) {
            gender = "1";
            setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_checked);
            setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_unchecked);
            setTextColor(R.id.male_btn, ContextCompat.getColor(getContext(), R.color.White));
            setTextColor(R.id.female_btn, ContextCompat.getColor(getContext(), R.color.AssistantGray));
        } else if (TextUtils.equals("2", info.sex)) {
            gender = "2";
            setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_unchecked);
            setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_checked);
            setTextColor(R.id.male_btn, ContextCompat.getColor(getContext(), R.color.AssistantGray));
            setTextColor(R.id.female_btn, ContextCompat.getColor(getContext(), R.color.White));
        } else {
            setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_unchecked);
            setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_unchecked);
            setTextColor(R.id.male_btn, ContextCompat.getColor(getContext(), R.color.AssistantGray));
            setTextColor(R.id.female_btn, ContextCompat.getColor(getContext(), R.color.AssistantGray));
        }
        // The server's avatar replaces the session value, so the save check compares like with
        // like until a new upload happens.
        headFaceUrl = info.headFace;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarView, info.headFace,
                R.drawable.icon_avatar);
        dismissLoadingAndEmptyView();
        // Runs last, after the views are filled, so the session reflects what the server just
        // returned.
        saveUserInfoToSession(info);
    }

    /**
     * Sends all five values even if only one changed. On success only the avatar URL is written
     * back to the session, and the server's message is shown as a toast.
     */
    private void submitUserInfo(String nickname, String phone, String email, String gender, String headFace) {
        showDialog();
        repository.updateUserInfo(TAG, nickname, phone, email, gender, headFace, new RequestCallback<String>() {
            @Override
            public void onSuccess(String message) {
                UserSession.INSTANCE.saveUserInfo("{\"userPhoto\":\"" + headFaceUrl + "\"}");
                showToast(message);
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
     * Checks in order and stops at the first failure with a toast. The phone must pass the simple
     * mobile pattern, and the email may be empty but otherwise must be a valid address. The
     * request is refused when every value equals the loaded profile. Example: with unchanged
     * fields but a newly uploaded avatar, headFaceUrl differs from userInfo.headFace, so the
     * method returns true.
     */
    private boolean validateInput(String nickname, String phone, String email, String gender) {
        if (!RegexUtils.isMobileSimple(phone)) {
            showToast("请输入正确的手机号码");
            return false;
        } else if (!TextUtils.isEmpty(email) && !RegexUtils.isEmail(email)) {
            showToast("请输入正确的邮箱");
            return false;
        } else if (userInfo != null && TextUtils.equals(phone, userInfo.phone)
                && TextUtils.equals(email, userInfo.email)
                && TextUtils.equals(gender, userInfo.sex)
                && TextUtils.equals(userInfo.headFace, headFaceUrl)
                && TextUtils.equals(nickname, userInfo.postName)) {
            showToast("请填写需要修改的选项");
            return false;
        }
        return true;
    }

    private void initViews() {
        // The retry view reloads the profile; only loadUserInfo's failure path shows it.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                loadUserInfo();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both the avatar and its arrow open the picker through onClick.
        findViewByIdEfficient(R.id.avatar_image).setOnClickListener(this);
        findViewByIdEfficient(R.id.arrow_image).setOnClickListener(this);
        // Account types 1 and 2 hide the nickname row. Type 1 also hides the travel-service and
        // account-type rows, so those fields are still filled but not shown.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)
                || TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            findViewById(R.id.nickname_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.nickname_layout).setVisibility(View.VISIBLE);
        }
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1)) {
            findViewById(R.id.travel_service_layout).setVisibility(View.GONE);
            findViewById(R.id.account_type_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.travel_service_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.account_type_layout).setVisibility(View.VISIBLE);
        }
        avatarView = (ImageView) findViewByIdEfficient(R.id.avatar_image);
        nicknameEdit = (EditText) findViewByIdEfficient(R.id.nickname_edt);
        phoneEdit = (EditText) findViewByIdEfficient(R.id.phone_edt);
        emailEdit = (EditText) findViewByIdEfficient(R.id.email_edt);
        maleButton = (Button) findViewByIdEfficient(R.id.male_btn);
        femaleButton = (Button) findViewByIdEfficient(R.id.female_btn);
        maleButton.setOnClickListener(this);
        femaleButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Avatar taps open the picker, limited to one photo of the general type; the choice comes
        // back through onPhotosSelected.
        if (v.getId() == R.id.avatar_image || v.getId() == R.id.arrow_image) {
            // 拍照
            PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count", 1);
            bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            pickerFragment.setArguments(bundle);
            pickerFragment.show(getSupportFragmentManager(), "avatar_camera");
        } else if (v.getId() == R.id.male_btn) {
            // 男
            gender = "1";
            // Applies the same styling fillUserInfo uses for sex "1". Only the field changes here;
            // nothing reaches the server until save.
            setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_checked);
            setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_unchecked);
            setTextColor(R.id.male_btn, ContextCompat.getColor(getContext(), R.color.White));
            setTextColor(R.id.female_btn, ContextCompat.getColor(getContext(), R.color.AssistantGray));
        } else if (v.getId() == R.id.female_btn) {
            // 女
            gender = "2";
            setBackgroundResource(R.id.male_btn, R.drawable.usercenter_male_unchecked);
            setBackgroundResource(R.id.female_btn, R.drawable.usercenter_female_checked);
            setTextColor(R.id.male_btn, ContextCompat.getColor(getContext(), R.color.AssistantGray));
            setTextColor(R.id.female_btn, ContextCompat.getColor(getContext(), R.color.White));
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPhotosSelected(int type, List<String> photos, int pickType) {
        // Only the first path is used; an empty list or an empty first path does nothing.
        if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty(photos.get(0))) {
            try {
                File fromFile = new File(photos.get(0));
                File destFile = fromFile;
                // Album picks are cropped into a fixed cache file so the original photo is left
                // untouched. Other picks are cropped over their own file.
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == pickType) {
                    destFile = new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
                }
                // Crops to a 1:1 square no larger than 200 by 200 pixels, e.g. a 600 by 600 crop
                // area is scaled down to 200 by 200. The result arrives in onActivityResult under
                // UCrop.REQUEST_CROP.
                UCrop.of(Uri.fromFile(fromFile), Uri.fromFile(destFile))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(200, 200)
                        .start(getActivity());
            } catch (Exception e) {
                // Any failure while building the crop request is printed, and the picked photo is
                // dropped.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop is handled here; other activity results pass through to the
        // superclass alone.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                File file = new File(resultUri.getPath());
                // The current time is passed as the signature, so it differs on each crop even
                // when crop.jpg is reused.
                ImageLoader.getInstance().displayFileWithSignature(getContext(), avatarView, file, "" + System.currentTimeMillis());
                List<File> files = new ArrayList<>();
                files.add(file);
                if (EmptyUtils.isNotEmpty(files)) {
                    // The upload type is sent as the string "0".
                    uploadAvatar(0, files);
                }
            } else {
                showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Crop errors show UCrop's error message. A cancelled crop matches neither branch and
            // does nothing.
            showToast("" + UCrop.getError(data).getMessage());
        }
    }

    /**
     * Only updates headFaceUrl; the profile itself is not saved until the user taps save. A failed
     * upload keeps the previous URL.
     */
    private void uploadAvatar(int type, List<File> files) {
        showDialog();
        repository.uploadPhoto(TAG, "" + type, files, new RequestCallback<UploadPhotoBean>() {
            @Override
            public void onSuccess(UploadPhotoBean data) {
                headFaceUrl = data.path;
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
     * Writes each value as its own one-key JSON string. Account type 2 stores buyerStoreName as
     * supplierName; other types store it as buyStoreName.
     */
    private void saveUserInfoToSession(UserInfoData info) {
        UserSession.INSTANCE.saveUserInfo("{\"userPhoto\":\"" + info.headFace + "\"}");
        UserSession.INSTANCE.saveUserInfo("{\"phone\":\"" + info.phone + "\"}");
        UserSession.INSTANCE.saveUserInfo("{\"name\":\"" + info.name + "\"}");
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2)) {
            UserSession.INSTANCE.saveUserInfo("{\"supplierName\":\"" + info.buyerStoreName + "\"}");
        } else {
            UserSession.INSTANCE.saveUserInfo("{\"buyStoreName\":\"" + info.buyerStoreName + "\"}");
        }
    }

    /**
     * This and the lifecycle overrides below report each event to the instrumentation around the
     * super call, leaving the activity's own behaviour unchanged.
     */
    @Override // void android.app.Activity#onPostCreate(android.os.Bundle) *
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }


    @Override // void android.app.Activity#onPostResume() *
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override // void android.app.Activity#onRestart() *
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override // void android.app.Activity#onResume() *
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override // void android.app.Activity#onStart() *
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override // void android.app.Activity#onStop() *
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
