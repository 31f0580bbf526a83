/*
 * Collects the first half of an individual store-opening form: store name, contact person, phone,
 * email, business region, street address, settlement bank card number, head bank, branch bank and
 * a bank card photo. When an OpenStoreAllInfo arrives as the "data" extra, it prefills the views
 * and hidden codes and can show a failure-reason banner. Every text change rechecks that the nine
 * required fields are non-blank to enable the finish button. Pickers for the region, head bank and
 * branch report back through onActivityResult codes 101 to 103. Chosen photos either go to OCR to
 * fill the card number or are compressed and uploaded to obtain the photo id and url that
 * finishing requires.
 */
package com.alratec.module.selfstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.selfstore.BitmapUtils;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.SelfStoreApplication;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.bean.ProvinceBean;
import com.alratec.module.selfstore.bean.UploadPhotoBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

/**
 * 个人开通门店（1/2）（主要信息）
 *
 */
public class IndividualUploadS1Activity extends BaseActivity implements View.OnClickListener,
        PhotoPickerFragment.PhotoPickerCallback {
    private EditText storeNameEdt; // 门店名称
    private EditText chargeNameEdt; // 负责人姓名
    private EditText phoneEdt; // 联系电话
    private EditText mailEdt; // 邮箱
    private EditText addressEdt; // 详细地址
    private EditText bankCardEdt; // 结算银行卡号
    private TextView runAddressText; // 营业地址
    private TextView categoryBankText; // 开户银行/类目
    private TextView branchBankText; // 开户支行
    private ImageView bankCardImageView; // 银行卡拍照
    private Button finishButton;

    /**
     * Null when no "data" extra was passed; read only in onCreate and fillViewsFromInfo.
     */
    private OpenStoreAllInfo openStoreInfo;
    /**
     * The business-region codes and names below are set by fillViewsFromInfo or by a request 101
     * result, and are sent to the next step as the shop* extras rather than parsed from
     * runAddressText.
     */
    private String provinceCode; // 门店营业所在省code
    private String provinceName; // 门店营业所在省名称
    private String cityCode; // 门店营业所在市code
    private String cityName; // 门店营业所在市名称
    private String districtCode; // 门店营业所在区code
    private String districtName; // 门店营业所在区名称
    /**
     * Head bank code from request 102; the branch picker refuses to open while it is empty, and a
     * different code clears every branch field.
     */
    private String categoryBankCode; // 类目银行code
    private String branchBankCode; // 开户行银行code
    /**
     * Branch province and city come back with the branch in a request 103 result and are cleared
     * together with branchBankCode when the head bank changes.
     */
    private String branchProvinceCode; // 开户省份的code
    private String branchProvinceName; // 开户省份的name
    private String branchCityCode; // 开户市的code
    private String branchCityName; // 开户市的name
    /**
     * Only a successful uploadPhotos sets the id and url, and validateForm demands both, so a
     * prefilled photo alone does not let the form finish.
     */
    private String bankCardPhotoId;
    private String bankCardPhotoUrl;
    /**
     * Compressed copy written by the runnable in onPhotosSelected and read later by uploadHandler.
     */
    private File photoFile;

    private SelfStoreApi selfStoreApi = new SelfStoreApi();

    /**
     * Static, so the last click time is shared by every instance of this activity in the process.
     */
    private static final int MIN_CLICK_INTERVAL = 1000; //ms
    private static long lastClickTime;

    /**
     * Returns true when the click may proceed, that is, when at least 1000 ms have passed since
     * the previous call. Every call restamps lastClickTime, even a rejected one. Example: the
     * first call sees lastClickTime 0 and passes; a tap 500 ms later fails and restamps; a tap 700
     * ms after that still fails, because only 700 ms have passed since the last stamp.
     */
    public static boolean isRapidClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_INTERVAL) {
            flag = true;
        }
        // Restamping on rejection means steady taps under a second apart keep being rejected.
        lastClickTime = currentClickTime;
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_upload_individual_s1_activity);
        setSecondToolbar("开通锦鲤店（1/2）");

        openStoreInfo = (OpenStoreAllInfo) getIntent().getSerializableExtra("data");
        initViews();

        if (EmptyUtils.isNotEmpty(openStoreInfo)) {
            fillViewsFromInfo();
        }
        // Prefers the info's fullName, then the session's store name, else empty. The result
        // overwrites whatever fillViewsFromInfo put in the store name field.
        String storeName = "";
        if(EmptyUtils.isNotEmpty(openStoreInfo) && EmptyUtils.isNotEmpty(openStoreInfo.fullName)){
            if(!TextUtils.isEmpty(openStoreInfo.fullName)){
                storeName = openStoreInfo.fullName;
            }
        }else{
            if(!TextUtils.isEmpty(UserSession.INSTANCE.getStoreName())) {
                storeName = UserSession.INSTANCE.getStoreName();
            }
        }
        // Company suffixes are stripped only when the literal text is present, because
        // validateForm rejects any store name containing 公司.
        if(storeName.contains("有限公司")){
            storeName = storeName.replaceAll("\\u6709\\u9650\\u516c\\u53f8", "");
        }
        if(storeName.contains("公司")){
            storeName = storeName.replaceAll("\\u516c\\u53f8", "");
        }
        // Setting the text fires the store name watcher, so the button state reflects the final
        // name.
        storeNameEdt.setText(storeName);
    }

    /**
     * Copies the prefill info into the views and hidden code fields, mapping each empty value to
     * "" so that no view or field keeps null.
     */
    private void fillViewsFromInfo() {
        storeNameEdt.setText(!TextUtils.isEmpty(openStoreInfo.fullName) ? openStoreInfo.fullName : "");
        chargeNameEdt.setText(!TextUtils.isEmpty(openStoreInfo.legalName) ? openStoreInfo.legalName : "");
        phoneEdt.setText(!TextUtils.isEmpty(openStoreInfo.contactPhone) ? openStoreInfo.contactPhone : "");
        mailEdt.setText(!TextUtils.isEmpty(openStoreInfo.contactEmail) ? openStoreInfo.contactEmail : "");
        // Joins the non-empty parts with spaces; for province "A", city "B" and an empty district
        // this gives "A B ", and the trailing space is harmless because isFormFilled trims.
        String provinceCityAddStr = (!TextUtils.isEmpty(openStoreInfo.province) ? (openStoreInfo.province + " ") : "")
                + (!TextUtils.isEmpty(openStoreInfo.city) ? (openStoreInfo.city + " ") : "")
                + (!TextUtils.isEmpty(openStoreInfo.district) ? openStoreInfo.district : "");
        runAddressText.setText(provinceCityAddStr);
        addressEdt.setText(!TextUtils.isEmpty(openStoreInfo.address) ? openStoreInfo.address : "");
        bankCardEdt.setText(!TextUtils.isEmpty(openStoreInfo.bankCardNo) ? openStoreInfo.bankCardNo : "");
        categoryBankText.setText(!TextUtils.isEmpty(openStoreInfo.headBankName) ? openStoreInfo.headBankName : "");
        branchBankText.setText(!TextUtils.isEmpty(openStoreInfo.bankName) ? openStoreInfo.bankName : "");
        // Shows the saved local image with the example picture as placeholder, but it does not
        // restore bankCardPhotoId or bankCardPhotoUrl.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext() , bankCardImageView ,
                openStoreInfo.settleBankCardImgLocal , R.drawable.store_bankcard_example_img);
        // Restoring the hidden codes lets finish send them without reopening the pickers.
        provinceCode = !TextUtils.isEmpty(openStoreInfo.provinceId) ? openStoreInfo.provinceId : "";
        provinceName = !TextUtils.isEmpty(openStoreInfo.province) ? openStoreInfo.province : "";
        cityCode = !TextUtils.isEmpty(openStoreInfo.cityId) ? openStoreInfo.cityId : "";
        cityName = !TextUtils.isEmpty(openStoreInfo.city) ? openStoreInfo.city : "";
        districtCode = !TextUtils.isEmpty(openStoreInfo.districtId) ? openStoreInfo.districtId : "";
        districtName = !TextUtils.isEmpty(openStoreInfo.district) ? openStoreInfo.district : "";
        categoryBankCode = !TextUtils.isEmpty(openStoreInfo.headBankId) ? openStoreInfo.headBankId : "";
        branchBankCode = !TextUtils.isEmpty(openStoreInfo.bankId) ? openStoreInfo.bankId : "";
        branchProvinceCode = !TextUtils.isEmpty(openStoreInfo.bankProvinceId) ? openStoreInfo.bankProvinceId : "";
        branchProvinceName = !TextUtils.isEmpty(openStoreInfo.bankProvince) ? openStoreInfo.bankProvince : "";
        branchCityCode = !TextUtils.isEmpty(openStoreInfo.bankCityId) ? openStoreInfo.bankCityId : "";
        branchCityName = !TextUtils.isEmpty(openStoreInfo.bankCity) ? openStoreInfo.bankCity : "";
        // A non-empty failReason swaps the top divider for the failure banner; the close icon
        // swaps them back.
        if (!TextUtils.isEmpty(openStoreInfo.failReason)) {
            setVisibility(R.id.top_divider , View.GONE);
            setVisibility(R.id.fail_layout , View.VISIBLE);
            setText(R.id.fail_reason_text , openStoreInfo.failReason);

            findViewByIdEfficient(R.id.close_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setVisibility(R.id.fail_layout  , View.GONE);
                    setVisibility(R.id.top_divider , View.VISIBLE);
                }
            });
        } else {
            setVisibility(R.id.top_divider , View.VISIBLE);
            setVisibility(R.id.fail_layout , View.GONE);
        }
    }

    /**
     * Binds the views and routes every listed click to onClick. It also attaches one watcher per
     * required field so that finishButton stays enabled exactly when isFormFilled holds.
     */
    private void initViews() {
        storeNameEdt = (EditText) findViewByIdEfficient(R.id.store_name_edt);
        chargeNameEdt = (EditText) findViewByIdEfficient(R.id.charge_name_edt);
        phoneEdt = (EditText) findViewByIdEfficient(R.id.phone_edt);
        mailEdt = (EditText) findViewByIdEfficient(R.id.mail_edt);
        runAddressText = (TextView) findViewByIdEfficient(R.id.choose_runaddress_text);
        addressEdt = (EditText) findViewByIdEfficient(R.id.address_edt);
        bankCardEdt = (EditText) findViewByIdEfficient(R.id.bankcard_edt);
        categoryBankText = (TextView) findViewByIdEfficient(R.id.category_bank_text);
        branchBankText = (TextView) findViewByIdEfficient(R.id.branch_bank_text);
        bankCardImageView = (ImageView) findViewByIdEfficient(R.id.bankcard_iv);
        finishButton = (Button) findViewByIdEfficient(R.id.finish_btn);

        // The region, bank and branch texts are not typed into; they change only through
        // onActivityResult, which still triggers their watchers.
        findViewByIdEfficient(R.id.choose_runaddress_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.scan_bankcard).setOnClickListener(this);
        findViewByIdEfficient(R.id.category_bank_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.branch_bank_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.bankcard_photo_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.finish_btn).setOnClickListener(this);

        // Only afterTextChanged does work here; the other two callbacks are required by the
        // TextWatcher interface.
        storeNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        chargeNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        mailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        // These watchers sit on plain TextViews and fire on programmatic setText, so a picker
        // result can enable or disable the button.
        runAddressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        addressEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        // Also fires when OCR writes a recognized number into this field.
        bankCardEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        categoryBankText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });

        // Clearing this text after a head bank change makes isFormFilled false and disables the
        // button until a branch is picked again.
        branchBankText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormFilled());
            }
        });
    }

    /**
     * A presence check only: each of the nine fields must be non-empty after trimming, so "   "
     * counts as empty. Format checks and the photo check are left to validateForm.
     */
    private boolean isFormFilled() {
        if (TextUtils.isEmpty(storeNameEdt.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(chargeNameEdt.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(mailEdt.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(runAddressText.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(addressEdt.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(bankCardEdt.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(categoryBankText.getText().toString().trim())) {
            return false;
        }

        if (TextUtils.isEmpty(branchBankText.getText().toString().trim())) {
            return false;
        }

        return true;
    }

    /**
     * Runs the checks in order and stops at the first failure, showing its message in a dialog.
     * Because finishButton is enabled only when all fields are filled, this runs on non-empty
     * input.
     */
    private boolean validateForm() {
        // Checks the untrimmed text, so any occurrence of 公司 blocks the name.
        if (!TextUtils.isEmpty(storeNameEdt.getText().toString()) && storeNameEdt.getText().toString().contains("公司")) {
            showAlertDialog("请修改门店名称，不能包含“公司”字样");
            return false;
        }

        // The length is in UTF-16 chars after trimming; 20 Chinese characters pass and 21 fail.
        if (storeNameEdt.getText().toString().trim().length() > 20) {
            showAlertDialog("门店名称请控制在20字以内！\n此字段为游客付款时展示的商户名称");
            return false;
        }

        // The phone and email formats are judged by CommonUtils.
        if (!CommonUtils.isValidPhone(phoneEdt.getText().toString().trim())) {
            showAlertDialog("请输入有效的联系电话");
            return false;
        }

        if (!CommonUtils.isValidEmail(mailEdt.getText().toString().trim())) {
            showAlertDialog("请输入正确的邮箱");
            return false;
        }

        // Both values come only from a successful upload in this session.
        if (TextUtils.isEmpty(bankCardPhotoId) || TextUtils.isEmpty(bankCardPhotoUrl)) {
            showAlertDialog("请上传银行卡照片");
            return false;
        }

        return true;
    }

    private void showAlertDialog(String message) {
        // A null listener on the positive button means tapping it just dismisses the dialog.
        new AlertDialog.Builder(getContext()).setMessage(message).setPositiveButton("确定", null).show();
    }

    @Override
    public void onClick(View v) {
        // Clicks within a second of the previous one are dropped before any branch runs.
        if (!isRapidClick()) {
            return;
        }

        if (v.getId() == R.id.choose_runaddress_text) {
            // The province list is cached in SelfStoreApplication. When the cache is empty, it is
            // fetched, the shared list is refilled, and the picker opens with flagType "1" under
            // request 101. Otherwise the cached list is reused.
            if (EmptyUtils.isEmpty(SelfStoreApplication.getProvinces())) {
                showDialog();
                selfStoreApi.getContactLineRegions(TAG, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        List<ProvinceBean> provinces = (List<ProvinceBean>) result;
                        // Clearing before addAll leaves the shared cache holding exactly the
                        // fetched list.
                        SelfStoreApplication.getProvinces().clear();
                        SelfStoreApplication.getProvinces().addAll(provinces);
                        Intent intent = new Intent(IndividualUploadS1Activity.this, SelectProvinceCityActivity.class);
                        intent.putExtra("datas", (ArrayList) provinces);
                        intent.putExtra("flagType", "1");
                        startActivityForResult(intent, 101);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        // onFinish dismisses the loading dialog on success and on failure alike.
                        dismissDialog();
                    }
                });
            } else {
                Intent intent = new Intent(IndividualUploadS1Activity.this, SelectProvinceCityActivity.class);
                intent.putExtra("datas", SelfStoreApplication.getProvinces());
                intent.putExtra("flagType", "1");
                startActivityForResult(intent, 101);
            }
        } else if (v.getId() == R.id.scan_bankcard) {
            // Picker type SCAN_BANKCARD (code 5) comes back in onPhotosSelected and routes the
            // photo to OCR instead of uploading it.
            PhotoPickerFragment photoPicker = new PhotoPickerFragment();
            Bundle bundles = new Bundle();
            bundles.putInt("count", 1);
            bundles.putInt("type", CardType.SCAN_BANKCARD.getCode());
            photoPicker.setArguments(bundles);
            photoPicker.show(
                    (FragmentActivity) getContext(), "scan_bankcard");
        } else if (v.getId() == R.id.category_bank_text) {
            // Returns a chosen head bank's name and code through request 102.
            Intent intent = new Intent(IndividualUploadS1Activity.this, SearchCategoryBankActivity.class);
            startActivityForResult(intent, 102);
        } else if (v.getId() == R.id.branch_bank_text) {
            // A branch needs a head bank: both the stored code and the shown name must be
            // non-empty.
            if (TextUtils.isEmpty(categoryBankCode) || TextUtils.isEmpty(categoryBankText.getText().toString().trim())) {
                showToast("请先选择开户银行");
                return;
            }
            // Same region loading as above, but with flagType "2" and the head bank code so the
            // picker can offer that bank's branches; the answer comes back as request 103.
            if (EmptyUtils.isEmpty(SelfStoreApplication.getProvinces())) {
                showDialog();
                selfStoreApi.getContactLineRegions(TAG, new RequestCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        List<ProvinceBean> provinces = (List<ProvinceBean>) result;
                        SelfStoreApplication.getProvinces().clear();
                        SelfStoreApplication.getProvinces().addAll(provinces);
                        Intent intent = new Intent(IndividualUploadS1Activity.this, SelectProvinceCityActivity.class);
                        intent.putExtra("datas", (ArrayList) provinces);
                        intent.putExtra("flagType", "2");
                        intent.putExtra("categoryBankCode", categoryBankCode);
                        startActivityForResult(intent, 103);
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
            } else {
                Intent intent = new Intent(IndividualUploadS1Activity.this, SelectProvinceCityActivity.class);
                intent.putExtra("datas", SelfStoreApplication.getProvinces());
                intent.putExtra("flagType", "2");
                intent.putExtra("categoryBankCode", categoryBankCode);
                startActivityForResult(intent, 103);
            }
        } else if (v.getId() == R.id.bankcard_photo_layout) {
            // GENERAL type photos take the compress-and-upload path in onPhotosSelected.
            PhotoPickerFragment photoPicker = new PhotoPickerFragment();
            Bundle bundles = new Bundle();
            bundles.putInt("count", 1);
            bundles.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            photoPicker.setArguments(bundles);
            photoPicker.show(
                    (FragmentActivity) getContext(), "upload_bankcard");
        } else if (v.getId() == R.id.finish_btn) {
            // After validation, every value goes to step two as an extra. Request 100 lets step
            // two's RESULT_OK close this screen as well.
            if (!validateForm()) {
                return;
            }
            Intent intent = new Intent(IndividualUploadS1Activity.this, IndividualUploadS2Activity.class);
            intent.putExtra("shopName", storeNameEdt.getText().toString().trim()); // 门店名称
            intent.putExtra("chargerName", chargeNameEdt.getText().toString().trim()); // 负责人姓名
            intent.putExtra("phone", phoneEdt.getText().toString().trim()); // 联系电话
            intent.putExtra("mail", mailEdt.getText().toString().trim()); // 邮箱
            // Region and branch values come from the hidden fields, while bank names come from the
            // shown texts.
            intent.putExtra("shopPName", provinceName); // 门店营业所在省名称
            intent.putExtra("shopPCode", provinceCode); // 门店营业所在省code
            intent.putExtra("shopCName", cityName); // 门店营业所在市名称
            intent.putExtra("shopCCode", cityCode); // 门店营业所在市code
            intent.putExtra("shopDName", districtName); // 门店营业所在区名称
            intent.putExtra("shopDCode", districtCode); // 门店营业所在区code
            intent.putExtra("address", addressEdt.getText().toString().trim()); // 详细地址
            intent.putExtra("bankCardNo", bankCardEdt.getText().toString().trim()); // 结算银行卡号
            intent.putExtra("categoryBankCode", categoryBankCode); // 开户银行的code
            intent.putExtra("categoryBankName", categoryBankText.getText().toString().trim()); // 开户银行的name
            intent.putExtra("branchBankCode", branchBankCode); // 开户行的银行code
            intent.putExtra("branchBankName", branchBankText.getText().toString().trim()); // 开户行的银行name
            intent.putExtra("branchProvinceCode", branchProvinceCode); // 开户省份code
            intent.putExtra("branchProvinceName", branchProvinceName); // 开户省份name
            intent.putExtra("branchCityCode", branchCityCode); // 开户市的code
            intent.putExtra("branchCityName", branchCityName); // 开户市的name
            intent.putExtra("bankCardPhotoUrl", bankCardPhotoUrl); // 结算银行卡图片对应的url
            intent.putExtra("bankCardPhotoId", bankCardPhotoId); // 结算银行卡图片对应的id
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onPhotosSelected(int type, List<String> photos, int imagePosition) {
        try {
            if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty(photos.get(0))) {
                File file = new File(photos.get(0));
                if (CardType.SCAN_BANKCARD.getCode() == type) {
                    recognizeBankCardImage(file.getPath());
                } else {
                    final File photoFile = file;
                    // A fixed file name in the cache pictures folder, so each compression
                    // overwrites the previous one.
                    final String compressPath = CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/compressed.jpg";
                    // new Handler() binds to the calling thread's Looper, so the runnable runs
                    // later on that same thread. When it finishes, it signals uploadHandler to
                    // start the upload.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapUtils.loadScaledBitmap(photoFile.getPath());
                            // Stored in the field rather than passed along, because uploadHandler
                            // reads photoFile when it handles the message.
                            IndividualUploadS1Activity.this.photoFile = BitmapUtils.saveBitmap(bitmap, compressPath);
                            uploadHandler.sendEmptyMessage(1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用银行卡识别API
     */
    private void recognizeBankCardImage(String photo) {
        // Sends the image to OCR and writes the recognized number into the card field. The loading
        // dialog is dismissed on both the result path and the error path.
        showDialog();
        BankCardParams params = new BankCardParams();
        params.setImageFile(new File(photo));
        OCR.getInstance(getContext()).recognizeBankCard(params, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                // The number is written only when the activity still exists and OCR returned a
                // non-empty number; otherwise the dialog just closes.
                if (getActivity() != null && result != null && !TextUtils.isEmpty(result.getBankCardNumber())) {
                    // Removes all whitespace, so "6222 0000 1111" becomes "622200001111". Writing
                    // the field fires its watcher.
                    setText(R.id.bankcard_edt, result.getBankCardNumber().trim().replaceAll("\\s*", ""));
                }
                dismissDialog();
            }

            @Override
            public void onError(OCRError error) {
                dismissDialog();
                showToast("银行卡无法识别,请手动输入您的银行卡号");
            }
        });
    }

    /**
     * Ignores the message contents and uploads photoFile only if it exists. Otherwise nothing
     * happens and no dialog is shown.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<File> photos = new ArrayList<>();
            if (photoFile != null && photoFile.exists()) {
                photos.add(photoFile);
            }
            if (EmptyUtils.isNotEmpty(photos)) {
                uploadPhotos(photos);
            }
        }
    };

    /**
     * Codes passed as the picker's "type" argument and compared when photos come back; in this
     * class only SCAN_BANKCARD is referenced.
     */
    private enum CardType {
        IDCARD1(1),
        IDCARD2(2),
        IDCARD3(3),
        SCAN_IDCARD(4),
        SCAN_BANKCARD(5);

        private int code;

        CardType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /**
     * Uploads the compressed bank card photo. On success it stores the returned id and url, shows
     * the image and the success state.
     */
    private void uploadPhotos(List<File> photos) {
        showDialog();
        selfStoreApi.uploadBankPhoto(TAG, "", photos, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                UploadPhotoBean uploadPhotoBean = (UploadPhotoBean) result;
                // The id comes from photoUrlGuid and the url from photourl; together they satisfy
                // the photo check in validateForm.
                bankCardPhotoId = uploadPhotoBean.photoUrlGuid;
                bankCardPhotoUrl = uploadPhotoBean.photourl;

                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), bankCardImageView,
                        uploadPhotoBean.photourl, R.drawable.store_bankcard_example_img);
                setImageViewResource(R.id.bankcard_camera_icon, R.drawable.store_camera_upload_icon);
                setVisibility(R.id.bankcard_explanation_layout, View.GONE);
                setVisibility(R.id.bankcard_result_layout, View.VISIBLE);
                setVisibility(R.id.bankcard_success_text, View.VISIBLE);
                setVisibility(R.id.bankcard_fail_text, View.GONE);
            }

            @Override
            public void onFailure(RequestError error) {
                // Failure only switches to the retry icon and fail text, so an id and url from an
                // earlier successful upload stay in place.
                setImageViewResource(R.id.bankcard_camera_icon, R.drawable.store_reupload_img_icon);
                setVisibility(R.id.bankcard_explanation_layout, View.GONE);
                setVisibility(R.id.bankcard_result_layout, View.VISIBLE);
                setVisibility(R.id.bankcard_success_text, View.GONE);
                setVisibility(R.id.bankcard_fail_text, View.VISIBLE);
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Step two finished, so this screen closes too.
            viewBack();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) { // 选择省市区流程
            if (EmptyUtils.isNotEmpty(data)) {
                provinceCode = data.getStringExtra("pCode");
                provinceName = data.getStringExtra("pName");
                cityCode = data.getStringExtra("cCode");
                cityName = data.getStringExtra("cName");
                districtCode = data.getStringExtra("dCode");
                districtName = data.getStringExtra("dName");

                // Rebuilds the shown region from the returned names with the same space-joining
                // rule as fillViewsFromInfo.
                String provinceCityAddStr = (!TextUtils.isEmpty(provinceName) ? (provinceName + " ") : "") +
                        (!TextUtils.isEmpty(cityName) ? (cityName + " ") : "") +
                        (!TextUtils.isEmpty(districtName) ? districtName : "");
                runAddressText.setText(provinceCityAddStr);
            }
        } else if (requestCode == 102 && resultCode == Activity.RESULT_OK) { // 选择开户银行流程
            if (EmptyUtils.isNotEmpty(data)) {
                String bankName = data.getStringExtra("bankName");
                // The new head bank code is stored. A different head bank clears the earlier
                // branch selection.
                String bankCode = data.getStringExtra("bankCode");
                // TextUtils.equals treats two nulls as equal. On the first pick, a null stored
                // code differs from any returned code, so the already-empty branch fields are
                // cleared again.
                if (!TextUtils.equals(bankCode, categoryBankCode)) {
                    branchBankCode = "";
                    branchProvinceCode = "";
                    branchProvinceName = "";
                    branchCityCode = "";
                    branchCityName = "";
                    // Clearing the branch text fires its watcher and disables finish until a new
                    // branch is chosen.
                    branchBankText.setText("");
                }
                categoryBankCode = bankCode;
                categoryBankText.setText(TextUtils.isEmpty(bankName) ? "" : bankName);
            }
        } else if (requestCode == 103 && resultCode == Activity.RESULT_OK) { // 选择开户支行流程
            if (EmptyUtils.isNotEmpty(data)) {
                String branchName = data.getStringExtra("branchName");
                // The branch result also carries the branch's province and city, which go to step
                // two as the branchProvince and branchCity extras.
                branchBankCode = data.getStringExtra("branchCode");
                branchProvinceCode = data.getStringExtra("pCode");
                branchCityCode = data.getStringExtra("cCode");
                branchProvinceName = data.getStringExtra("pName");
                branchCityName = data.getStringExtra("cName");

                branchBankText.setText(TextUtils.isEmpty(branchName) ? "" : branchName);
            }
        }
    }
}
