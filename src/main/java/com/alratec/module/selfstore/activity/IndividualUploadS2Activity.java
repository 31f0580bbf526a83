/*
 * Collects the ID number and three ID photos, then sends one registration request. Tapping a slot
 * records currentSlot and opens a single-photo picker. onPhotosSelected sends scan picks to OCR,
 * which fills the number field, and other picks to uploadPhoto, which stores the returned id and
 * url at that slot's index. The finish button is enabled by a non-empty number. Tapping it runs
 * validateForm and then submitStore, which merges putStepOneParams (overridden by the enterprise
 * step) with the ID fields.
 */
package com.alratec.module.selfstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.bean.UploadPhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

/**
 * 个人开通门店（2/2）: the ID card of the person in charge (its number and the front, back and
 * in-hand photos, each uploaded as it is picked), then the registration
 * (corpbuyerstore/myBankRegister) with what step one passed on. Success opens the upload result
 * and closes both steps (RESULT_OK).
 */
public class IndividualUploadS2Activity extends BaseActivity implements View.OnClickListener,
        PhotoPickerFragment.PhotoPickerCallback {
    /** picker "type" of an ID card scan (OCR); other picks are uploaded into the current slot */
    private static final int SCAN_IDCARD = 4;
    /**
     * These four arrays are parallel by slot index: 0 is front, 1 is back, 2 is in-hand. Their
     * order must match photoIds and photoUrls, because validateForm, uploadPhoto and submitStore
     * index them together.
     */
    private static final int[] SLOT_LAYOUTS = {R.id.idcard_front_layout, R.id.idcard_back_layout, R.id.idcard_hold_layout};
    private static final int[] SLOT_IMAGES = {R.id.idcard_front_iv, R.id.idcard_back_iv, R.id.idcard_hold_iv};
    private static final int[] SLOT_RESULTS = {R.id.idcard_front_result_text, R.id.idcard_back_result_text, R.id.idcard_hold_result_text};
    private static final String[] SLOT_NAMES = {"负责人身份证正面照", "负责人身份证反面照", "负责人手持身份证照"};

    private EditText idcardEdt;
    private SelfStoreApi selfStoreApi = new SelfStoreApi();
    /** uploaded photo id and url of each slot (front, back, in hand) */
    private String[] photoIds = new String[3];
    private String[] photoUrls = new String[3];
    /**
     * Set on a slot tap and read when the picker returns, so the photo goes to the slot tapped
     * last.
     */
    private int currentSlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_upload_individual_s2_activity);
        setSecondToolbar(getStepTitle());

        idcardEdt = findViewByIdEfficient(R.id.idcard_edt);
        idcardEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; the number's format is checked when finish is
                // tapped.
                findViewByIdEfficient(R.id.finish_btn).setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // Starts disabled because the watcher fires only on a change, and the field starts empty.
        findViewByIdEfficient(R.id.finish_btn).setEnabled(false);
        findViewByIdEfficient(R.id.scan_idcard).setOnClickListener(this);
        findViewByIdEfficient(R.id.finish_btn).setOnClickListener(this);
        for (int layoutId : SLOT_LAYOUTS) {
            findViewByIdEfficient(layoutId).setOnClickListener(this);
        }
    }

    /**
     * The enterprise subclass overrides this to change the toolbar title.
     */
    protected String getStepTitle() {
        return "开通锦鲤店（2/2）";
    }

    @Override
    public void onClick(View v) {
        // A repeated fast tap is dropped, so one tap opens one picker or sends one request.
        if (CommonUtils.isDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.scan_idcard) {
            showPicker(SCAN_IDCARD, "scan_idcard");
        } else if (v.getId() == R.id.finish_btn) {
            if (validateForm()) {
                submitStore();
            }
        } else {
            for (int i = 0; i < SLOT_LAYOUTS.length; i++) {
                if (v.getId() == SLOT_LAYOUTS[i]) {
                    currentSlot = i;
                    // The tag carries the slot index; for example, "upload_idcard_2" is the
                    // in-hand photo.
                    showPicker(PhotoPickerFragment.PhotoPickerType.GENERAL.getValue(), "upload_idcard_" + i);
                }
            }
        }
    }

    private void showPicker(int type, String tag) {
        PhotoPickerFragment picker = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        // Count 1 limits the pick to one photo, which is why only photos.get(0) is used.
        bundle.putInt("count", 1);
        bundle.putInt("type", type);
        picker.setArguments(bundle);
        picker.show((FragmentActivity) getContext(), tag);
    }

    /** The ID number must be a 15 or 18 digit one and every photo uploaded; stops at the first failure. */
    private boolean validateForm() {
        String idNumber = idcardEdt.getText().toString().trim();
        // Either the 15-digit or the 18-digit format passes.
        if (!RegexUtils.isIDCard15(idNumber) && !RegexUtils.isIDCard18(idNumber)) {
            showToast("请输入正确的身份证号");
            return false;
        }
        // Slots are checked in order, so the toast names the first missing one. For example, with
        // only the front uploaded it asks for "负责人身份证反面照".
        for (int i = 0; i < SLOT_NAMES.length; i++) {
            if (TextUtils.isEmpty(photoIds[i]) || TextUtils.isEmpty(photoUrls[i])) {
                showToast("请上传" + SLOT_NAMES[i]);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onPhotosSelected(int type, List<String> photos, int from) {
        // An empty pick or an empty path does nothing.
        if (EmptyUtils.isEmpty(photos) || TextUtils.isEmpty(photos.get(0))) {
            return;
        }
        if (type == SCAN_IDCARD) {
            recognizeIdCard(photos.get(0));
        } else {
            List<File> files = new ArrayList<>();
            files.add(new File(photos.get(0)));
            uploadPhoto(currentSlot, files);
        }
    }

    private void recognizeIdCard(String filePath) {
        showDialog();
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // Only the front side is read, since that is the side checked for the number.
        param.setIdCardSide("front");
        param.setDetectDirection(true);
        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The field is filled only when a number came back; otherwise it is left as it
                // was, with no toast. Setting the text runs the watcher, which enables finish.
                if (result != null && result.getIdNumber() != null && !TextUtils.isEmpty(result.getIdNumber().getWords())) {
                    idcardEdt.setText(result.getIdNumber().getWords());
                }
                dismissDialog();
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                showToast("证件无法识别,请手动输入您的证件号码");
            }
        });
    }

    /** Uploads one photo (zyxy/myBankUploadPhoto) and shows it in its slot; a failure keeps the slot's earlier photo. */
    private void uploadPhoto(final int slot, List<File> files) {
        showDialog();
        // The slot is captured as a final parameter, so tapping another slot during the upload
        // does not redirect this result.
        selfStoreApi.uploadBankPhoto(TAG, "", files, new RequestCallback<UploadPhotoBean>() {
            @Override
            public void onSuccess(UploadPhotoBean photoBean) {
                photoIds[slot] = photoBean.photoUrlGuid;
                photoUrls[slot] = photoBean.photourl;
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), (ImageView) findViewByIdEfficient(SLOT_IMAGES[slot]),
                        photoBean.photourl, R.drawable.store_camera_upload_icon);
                setText(SLOT_RESULTS[slot], "上传成功");
            }

            @Override
            public void onFailure(RequestError error) {
                // A failure leaves photoIds and photoUrls untouched for this slot.
                setText(SLOT_RESULTS[slot], "上传失败，请重新上传");
            }

            @Override
            public void onFinish() {
                // The dialog closes here for both success and failure.
                dismissDialog();
            }
        });
    }

    /** The store and bank card of step one (IndividualUploadS1Activity's extras). */
    protected void putStepOneParams(MyParams params) {
        // The enterprise subclass replaces this whole set with its own keys and sends merchantType
        // "3" instead of "1".
        params.put("merchantName", getStringExtra("shopName"));
        params.put("legalPerson", getStringExtra("chargerName"));
        params.put("contactPhone", getStringExtra("phone"));
        params.put("email", getStringExtra("mail"));
        params.put("province", getStringExtra("shopPName"));
        params.put("provinceId", getStringExtra("shopPCode"));
        params.put("city", getStringExtra("shopCName"));
        params.put("cityId", getStringExtra("shopCCode"));
        params.put("district", getStringExtra("shopDName"));
        params.put("districtId", getStringExtra("shopDCode"));
        params.put("address", getStringExtra("address"));
        params.put("bankCardNo", getStringExtra("bankCardNo"));
        params.put("headBankId", getStringExtra("categoryBankCode"));
        params.put("headBankName", getStringExtra("categoryBankName"));
        params.put("bankId", getStringExtra("branchBankCode"));
        params.put("bankName", getStringExtra("branchBankName"));
        params.put("bankProvince", getStringExtra("branchProvinceName"));
        params.put("bankProvinceId", getStringExtra("branchProvinceCode"));
        params.put("bankCity", getStringExtra("branchCityName"));
        params.put("bankCityId", getStringExtra("branchCityCode"));
        params.put("settleBankCard", getStringExtra("bankCardPhotoUrl"));
        params.put("settleBankCardId", getStringExtra("bankCardPhotoId"));
        params.put("merchantType", "1");
    }

    private void submitStore() {
        MyParams params = new MyParams();
        // Step-one fields go in first, then the ID number and the three photos.
        putStepOneParams(params);
        params.put("legalPersonId", idcardEdt.getText().toString().trim());
        // certPhotoA, B and C take slots 0, 1 and 2: front, back and in-hand.
        params.put("certPhotoA", photoUrls[0]);
        params.put("certPhotoAId", photoIds[0]);
        params.put("certPhotoB", photoUrls[1]);
        params.put("certPhotoBId", photoIds[1]);
        params.put("certPhotoC", photoUrls[2]);
        params.put("certPhotoCId", photoIds[2]);
        showDialog();
        selfStoreApi.registerMyBank(TAG, params, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The result screen opens, RESULT_OK tells the caller to close step one, and then
                // this screen closes.
                startActivity(new Intent(getContext(), StoreUploadSuccessActivity.class));
                setResult(RESULT_OK);
                viewBack();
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
}
