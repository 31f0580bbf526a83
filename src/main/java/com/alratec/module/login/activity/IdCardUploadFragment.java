/*
 * Collects optional identity document photos and numbers during registration, then saves them or
 * skips the step. Tapping a placeholder image opens a one-photo picker; onPhotosSelected, or
 * onActivityResult after a crop, passes the file to uploadImages. That method uploads the file,
 * adds a thumbnail with a delete control to the matching layout, stores the returned bean in one
 * of three lists and hides the placeholder. Identity card uploads then run OCR, and a recognised
 * number is written into the ID card field. The next button checks the agreement box and the ID
 * number format, then either moves to the next step when nothing was entered or saves the first
 * path of each list with the typed numbers.
 */
package com.alratec.module.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.login.LoginApi;
import com.alratec.module.login.R;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.alratec.module.web.tools.DownloadWebViewClient;
import com.yalantis.ucrop.UCrop;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 注册时上传证件照片
 */

public class IdCardUploadFragment extends BaseFragment implements View.OnClickListener, PhotoPickerFragment.PhotoPickerCallback {
    private EditText idCardEdit;
    private EditText licenseEdit;
    private EditText permitEdit;
    private LinearLayout cardLayout;
    private LinearLayout licenseLayout;
    private LinearLayout permitLayout;
    private Button nextButton;
    private ImageView licenseImage;
    private ImageView permitImage;
    private ImageView cardImage;

    private LoginApi registerApi = new LoginApi();
    /**
     * Server results for uploaded identity card photos, each tagged with its picker type; only the
     * first entry's path is submitted, and removeCardImage drops entries by type.
     */
    private List<UploadIDCardBean> cardImages = new ArrayList<>();
    /**
     * Results for the licence photo; its delete control clears the whole list, and the placeholder
     * only opens the picker while it is empty.
     */
    private List<UploadIDCardBean> licenseImages = new ArrayList<>();
    private List<UploadIDCardBean> permitImages = new ArrayList<>();
    /**
     * LICENSE and PERMIT codes are passed to the picker as its type and come back in
     * onPhotosSelected to route the upload; identity card uploads use the picker's own
     * ID_CARD_FRONT value instead.
     */
    private enum UploadType {
        IDCARD1(1), IDCARD2(2), LICENSE(3), PERMIT(4);

        private int code;

        UploadType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
    /**
     * Type of the last photo selection, kept so a crop result arriving later in onActivityResult
     * is uploaded under the same type.
     */
    private int requestType;
    private CheckBox agreementCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, since every findView lookup there reads from
        // it.
        setContentView(R.layout.bzy_register_card_upload_fragment);
        initViews();
    }

    private void initViews() {
        cardImage = (ImageView) findView(R.id.card_upload_image);
        licenseImage = (ImageView) findView(R.id.license_image);
        permitImage = (ImageView) findView(R.id.permit_image);
        cardImage.setOnClickListener(this);
        licenseImage.setOnClickListener(this);
        permitImage.setOnClickListener(this);
        idCardEdit = (EditText) findView(R.id.idcard_edt);
        licenseEdit = (EditText) findView(R.id.license_edt);
        permitEdit = (EditText) findView(R.id.permit_edt);
        cardLayout = (LinearLayout) findView(R.id.card_layout);
        licenseLayout = (LinearLayout) findView(R.id.license_layout);
        permitLayout = (LinearLayout) findView(R.id.permit_layout);
        TextView checkText = (TextView) findView(R.id.explanation_check_text);
        // Draws the agreement text underlined and anti-aliased so it reads as a link; setFlags
        // replaces the paint's previous flags, and taps on it are handled in onClick.
        checkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        agreementCheck = (CheckBox) findView(R.id.explanation_check);
        checkText.setOnClickListener(this);
        nextButton = (Button) findView(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled at once to block repeat taps while the save runs; the branches that
                // stay on this page re-enable it, and a submitted save re-enables it in its
                // onFinish.
                nextButton.setEnabled(false);
                String usersGuid = UserSession.INSTANCE.getUsersGuid();
                String idcard = idCardEdit.getText().toString().trim();
                String license = licenseEdit.getText().toString().trim();
                String permit = permitEdit.getText().toString().trim();
                if(!agreementCheck.isChecked()){
                    showToast("请认真阅读《云帆网络销售协议 简版》并勾选");
                    nextButton.setEnabled(true);
                    return;
                }
                // Only a non-empty ID number is format-checked; licence and permit numbers pass
                // unchecked.
                if (validateIdNumber(idcard, license, permit)) {
                    // With every number blank and every list empty, the activity moves straight to
                    // step 2 without sending a save request.
                    if (TextUtils.isEmpty(idcard) && EmptyUtils.isEmpty(cardImages)
                            && TextUtils.isEmpty(license) && EmptyUtils.isEmpty(licenseImages)
                            && TextUtils.isEmpty(permit) && EmptyUtils.isEmpty(permitImages)) {
                        ((BzyRegisterActivity) getActivity()).showPageForType(UserSession.LOGIN_STATE_1);
                        ((BzyRegisterActivity) getActivity()).selectStep(2);
                    } else {
                        // Only the first result of each kind is sent; a kind with no upload sends
                        // an empty path.
                        String cardPath = EmptyUtils.isNotEmpty(cardImages) ? cardImages.get(0).path : "";
                        String licensePath = EmptyUtils.isNotEmpty(licenseImages) ? licenseImages.get(0).path : "";
                        String permitPath = EmptyUtils.isNotEmpty(permitImages) ? permitImages.get(0).path : "";
                        submitRegistration(usersGuid, idcard, cardPath, license, licensePath, permit, permitPath);
                    }
                } else {
                    nextButton.setEnabled(true);
                }
            }
        });
    }

    /**
     * 上传证件照片到服务器
     */
    private void uploadImages(final int type, final List<File> files) {
        // Loading is hidden by onFailure, by handleUploadResult for licence and permit, or by the
        // OCR callbacks for ID cards; onFinish does nothing here.
        showLoading();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleUploadResult((UploadIDCardBean) result);
            }

            public void handleUploadResult(UploadIDCardBean data) {
                // A file no longer on disk gets no thumbnail row, but the result bean is still
                // recorded below.
                for (int i = 0; i < files.size(); i++) {
                    final File file = files.get(i);
                    if (file.exists()) {
                        View view = LayoutInflater.from(getContext()).inflate(R.layout.login_upload_image_layout, null);
                        ImageView image = (ImageView) view.findViewById(R.id.upload_image);
                        // Thumbnails are fixed at 80 by 60 dp, converted to pixels for this
                        // device, and stretched to fill that box.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SizeUtils.dp2px(getContext(), 80), SizeUtils.dp2px(getContext(), 60));
                        image.setLayoutParams(params);
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The file is kept on the view so the image can be loaded from it once the
                        // row is in its layout.
                        image.setTag(R.id.image_tag, file);

                        ImageView delImage = (ImageView) view.findViewById(R.id.del_image);
                        // Deleting an ID card photo removes only this row and the card entries of
                        // this type; licence and permit clear their whole layout and list. In
                        // every case the placeholder reappears so a new photo can be picked.
                        delImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == type) {
                                    cardLayout.removeView(view);
                                    removeCardImage(type);
                                    cardImage.setVisibility(View.VISIBLE);
                                } else if (PhotoPickerFragment.PhotoPickerType.ID_CARD_BACK.getValue() == type) {
                                    cardLayout.removeView(view);
                                    removeCardImage(type);
                                    cardImage.setVisibility(View.VISIBLE);
                                } else if (UploadType.LICENSE.getCode() == type) {
                                    licenseLayout.removeAllViews();
                                    licenseImages.clear();
                                    licenseImage.setVisibility(View.VISIBLE);
                                } else if (UploadType.PERMIT.getCode() == type) {
                                    permitLayout.removeAllViews();
                                    permitImages.clear();
                                    permitImage.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                        // Rows go to the layout of their type; a type matching none of the four
                        // gets no row.
                        if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == type ||
                                PhotoPickerFragment.PhotoPickerType.ID_CARD_BACK.getValue() == type) {
                            cardLayout.addView(view);
                        } else if (UploadType.LICENSE.getCode() == type) {
                            licenseLayout.addView(view);
                        } else if (UploadType.PERMIT.getCode() == type) {
                            permitLayout.addView(view);
                        }
                    }
                }
                // The type is written onto the result so removeCardImage can later find card
                // entries by it.
                data.type = type;
                if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == type ||
                        PhotoPickerFragment.PhotoPickerType.ID_CARD_BACK.getValue() == type) {
                    cardImages.add(data);
                    if (cardLayout.getChildCount() > 0) {
                        // findViewById returns the first matching image in the layout, which is
                        // the new row when the layout holds one photo. The timestamp signature
                        // makes the loader treat the image as new instead of reusing a cached one
                        // for the same file.
                        ImageView v = (ImageView) cardLayout.findViewById(R.id.upload_image);
                        ImageLoader.getInstance().displayFileWithSignature(getContext(), v, (File) v.getTag(R.id.image_tag), System.currentTimeMillis() + "");
                    }
                    // Hiding the placeholder prevents another pick until the photo is deleted.
                    cardImage.setVisibility(View.GONE);
                } else if (UploadType.LICENSE.getCode() == type) {
                    licenseImages.add(data);
                    if (licenseLayout.getChildCount() > 0) {
                        ImageView v = (ImageView) licenseLayout.findViewById(R.id.upload_image);
                        ImageLoader.getInstance().displayFileWithSignature(getContext(), v, (File) v.getTag(R.id.image_tag), System.currentTimeMillis() + "");
                    }
                    licenseImage.setVisibility(View.GONE);
                } else if (UploadType.PERMIT.getCode() == type) {
                    permitImages.add(data);
                    if (permitLayout.getChildCount() > 0) {
                        ImageView v = (ImageView) permitLayout.findViewById(R.id.upload_image);
                        ImageLoader.getInstance().displayFileWithSignature(getContext(), v, (File) v.getTag(R.id.image_tag), System.currentTimeMillis() + "");
                    }
                    permitImage.setVisibility(View.GONE);
                }

                //证件识别处理
                if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == type ||
                        PhotoPickerFragment.PhotoPickerType.ID_CARD_BACK.getValue() == type) {
                    // Both ID card types are recognised with the side set to front, using the
                    // first file; when there is no file, loading is hidden here instead.
                    if (EmptyUtils.isNotEmpty(files) && files.get(0) != null) {
                        recognizeIdCard("front", files.get(0).getPath());
                    } else {
                        hideLoading();
                    }
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
                hideLoading();
            }

            @Override
            public void onFinish() {

            }
        };
        registerApi.uploadIdCard(requestTag, "0", files, callback);
    }

    /**
     * 识别扫描文字
     * 识别本地扫描识别图片
     */
    private void recognizeGeneral(String filePath) {
        // Builds general text recognition params with orientation detection on the given file;
        // recognition errors are shown as a toast.
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setImageFile(new File(filePath));

        // 调用通用文字识别服务
        OCR.getInstance(getActivity()).recognizeGeneral(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                StringBuilder sb = new StringBuilder();
            }

            @Override
            public void onError(OCRError error) {
                showToast(error.getMessage());
            }
        });
    }

    /**
     * 识别证件照片
     */
    private void recognizeIdCard(String idCardSide, String filePath) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);

        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                //回调
                if (getActivity() != null && result != null && result.getIdNumber() != null) {
                    String idCardNum = "";
                    if (EmptyUtils.isNotEmpty(result.getIdNumber())) {
                        if (!TextUtils.isEmpty(result.getIdNumber().getWords())) {
                            idCardNum = result.getIdNumber().getWords();
                        }
                    }
                    setText(R.id.idcard_edt, idCardNum);
                }
                // Hidden on every result, including ones with no number, ending the wait begun in
                // uploadImages.
                hideLoading();
            }

            @Override
            public void onError(OCRError error) {
                // On failure the user is asked to type the number by hand, and the uploaded photo
                // stays recorded.
                hideLoading();
                showToast("证件无法识别,请手动输入您的证件号码");
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Each placeholder opens the picker for a single photo, and only while its list is empty;
        // the type set here returns in onPhotosSelected.
        if (v.getId() == R.id.card_upload_image) {
            if (cardImages.size() == 0) {
                PhotoPickerFragment fragment = new PhotoPickerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("count", 1);
                bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue());
                fragment.setArguments(bundle);
                fragment.show(getChildFragmentManager(), "register_select_photo");
            }
        } else if (v.getId() == R.id.license_image) {
            if (licenseImages.size() == 0) {
                PhotoPickerFragment fragment = new PhotoPickerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("count", 1);
                bundle.putInt("type", UploadType.LICENSE.getCode());
                fragment.setArguments(bundle);
                fragment.show(getChildFragmentManager(), "register_select_photo");
            }
        } else if (v.getId() == R.id.permit_image) {
            if (permitImages.size() == 0) {
                PhotoPickerFragment fragment = new PhotoPickerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("count", 1);
                bundle.putInt("type", UploadType.PERMIT.getCode());
                fragment.setArguments(bundle);
                fragment.show(getChildFragmentManager(), "register_select_photo");
            }
        } else if(v.getId() == R.id.explanation_check_text) {
            // Repeated taps on the agreement link are ignored; opening it also ticks the agreement
            // box.
            if (CommonUtils.isDoubleClick()) {
                return;
            }
            agreementCheck.setChecked(true);
            new DownloadWebViewClient(getActivity()).handleDownload("http://docs.example/Resource/Template/Agreement.pdf");
        }
    }


    /**
     * 删除身份证照片信息
     */
    private void removeCardImage(int type) {
        // Drops card entries recorded with the given type, leaving entries of the other type in
        // the list.
        for (int i = 0; i < cardImages.size(); i++) {
            if (cardImages.get(i).type == type) {
                cardImages.remove(i);
            }
        }
    }

    @Override
    public void onPhotosSelected(int type, List<String> filePath, int whereFrom) {
        // Only the first path is used; nothing happens when the list or that first path is empty.
        if (EmptyUtils.isNotEmpty(filePath) && EmptyUtils.isNotEmpty(filePath.get(0))) {
            requestType = type;//记录请求类型，后面裁剪调用
            try {
                File file = new File(filePath.get(0));
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == whereFrom) {
                    File crop = new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
                }
                // The picked file is uploaded as is; an exception thrown while building or
                // starting the upload is only logged, so the user sees no message.
                List<File> uploadFiles = new ArrayList<>();
                uploadFiles.add(file);
                if (EmptyUtils.isNotEmpty(uploadFiles)) {
                    uploadImages(type, uploadFiles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts an empty ID number or one matching the 15- or 18-character format; a 16-character
     * number matches neither, so a toast is shown and false returned.
     */
    private boolean validateIdNumber(String idcard, String license, String permit) {
        if (!TextUtils.isEmpty(idcard) && !(RegexUtils.isIDCard15(idcard) || RegexUtils.isIDCard18(idcard))) {
            showToast("请输入正确的身份证号");
            return false;
        }
        return true;
    }

    private void submitRegistration(String usersGuid, String idcard, String cardPath, String license,
                                    String licensePath, String permit, String permitPath) {
        // onSuccess moves the activity to step 2 and stores the login state; onFinish re-enables
        // the next button and hides loading, while onSuccess and onFailure do neither.
        showLoading();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                handleSaveResult((Boolean) result);
            }

            public void handleSaveResult(Boolean data) {
                ((BzyRegisterActivity) getActivity()).showPageForType(UserSession.LOGIN_STATE_1);
                ((BzyRegisterActivity) getActivity()).selectStep(2);
                // The saved user info is a JSON object with a single loginState key set to
                // LOGIN_STATE_1.
                UserSession.INSTANCE.saveUserInfo("{\"loginState\":\"" + UserSession.LOGIN_STATE_1 + "\"}");
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                nextButton.setEnabled(true);
                hideLoading();
            }
        };
        registerApi.saveCertificates(requestTag, usersGuid, idcard, cardPath, license, licensePath, permit, permitPath, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles crop results: the output file of a successful crop is uploaded under the type
        // kept in requestType, and a missing output shows a toast.
        super.onActivityResult(requestCode, resultCode, data);
        //裁剪处理
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                File file = new File(resultUri.getPath());
                List<File> uploadFiles = new ArrayList<>();
                uploadFiles.add(file);
                if (EmptyUtils.isNotEmpty(uploadFiles)) {
                    uploadImages(requestType, uploadFiles);
                }
            } else {
                showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            showToast(cropError.getMessage() + "");
        }
    }
}
