/*
 * Lets a user view and change the bank card used for withdrawals. When the screen opens, the
 * current card, head bank and branch are loaded from the server. The user can then retype or
 * OCR-scan the card number, pick a head bank and then a branch in other activities, and submit.
 * Loaded and picked values are kept in the string fields, which submitModify sends together with
 * the modifyGuid extra. A head bank must be chosen before a branch, choosing a different head bank
 * clears the branch, and three text watchers keep the submit button enabled only while all three
 * displayed values are non-empty.
 */
package com.alratec.module.selfstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.SelfStoreApplication;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.bean.ProvinceBean;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改提现银行卡
 */
public class UpdateSettleBankcardActivity extends BaseActivity implements View.OnClickListener, PhotoPickerFragment.PhotoPickerCallback {


    private static final int CLICK_INTERVAL_MS = 1000;

    /**
     * This field is static, so the interval is shared by every instance of this activity and
     * carries over from one to the next.
     */
    private static long lastClickTime = 0;

    /**
     * A tap is allowed only when at least CLICK_INTERVAL_MS has passed since the previous call,
     * and every call resets the time whether or not it was allowed. For example, with calls at 0,
     * 600 and 1500 ms, the call at 600 is refused (600 < 1000). The call at 1500 is also refused,
     * because it is measured from 600 (900 < 1000).
     */
    public static boolean checkClickInterval() {
        long current = System.currentTimeMillis();
        boolean isAllowClick = (current - lastClickTime >= CLICK_INTERVAL_MS);
        lastClickTime = current;
        return isAllowClick;
    }

    /**
     * The repository is created in the constructor, so it already exists when onCreate issues the
     * first request.
     */
    private SelfStoreApi repository;

    private EditText bankCardInput;
    private TextView bankNameText;
    private TextView branchBankText;
    private Button submitBtn;

    /**
     * Read from the intent extra "modifyGuid" and sent unchanged as "guid" on submit. It is null
     * when the extra is absent.
     */
    private String modifyGuid;

    /**
     * These hold the selected head bank, branch and region. They are filled from the server
     * response or from the picker results in onActivityResult, and submitModify sends them as they
     * are.
     */
    private String headBankName;
    private String headBankId;
    private String bankName;
    private String bankId;
    private String bankProvince;
    private String bankProvinceId;
    private String bankCity;
    private String bankCityId;

    public UpdateSettleBankcardActivity() {
        this.repository = new SelfStoreApi();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_update_bankcard_activity);

        setSecondToolbar("修改提现银行卡");

        modifyGuid = getIntent().getStringExtra("modifyGuid");

        // initViews must run before loadBankCardInfo because the response callback writes into the
        // views it looks up. The dialog shown here is dismissed in that request's onFinish.
        initViews();
        showDialog();
        loadBankCardInfo();
    }


    private void loadBankCardInfo() {
        repository.getBuyerStoreIsvAccountInfo(TAG, new RequestCallback<OpenStoreAllInfo>() {
            @Override
            public void onSuccess(OpenStoreAllInfo openStoreAllInfo) {
                fillBankInfo(openStoreAllInfo);
            }

            // Every missing or empty field becomes an empty string. Setting the three texts fires
            // their watchers, so the submit button reflects the loaded data.
            public void fillBankInfo(OpenStoreAllInfo openStoreAllInfo) {
                bankCardInput.setText(!TextUtils.isEmpty(openStoreAllInfo.bankCardNo) ? openStoreAllInfo.bankCardNo : "");
                bankNameText.setText(!TextUtils.isEmpty(openStoreAllInfo.headBankName) ? openStoreAllInfo.headBankName : "");
                branchBankText.setText(!TextUtils.isEmpty(openStoreAllInfo.bankName) ? openStoreAllInfo.bankName : "");
                headBankName = !TextUtils.isEmpty(openStoreAllInfo.headBankName) ? openStoreAllInfo.headBankName : "";
                headBankId = !TextUtils.isEmpty(openStoreAllInfo.headBankId) ? openStoreAllInfo.headBankId : "";
                bankName = !TextUtils.isEmpty(openStoreAllInfo.bankName) ? openStoreAllInfo.bankName : "";
                bankId = !TextUtils.isEmpty(openStoreAllInfo.bankId) ? openStoreAllInfo.bankId : "";
                bankProvince = !TextUtils.isEmpty(openStoreAllInfo.bankProvince) ? openStoreAllInfo.bankProvince : "";
                bankProvinceId = !TextUtils.isEmpty(openStoreAllInfo.bankProvinceId) ? openStoreAllInfo.bankProvinceId : "";
                bankCity = !TextUtils.isEmpty(openStoreAllInfo.bankCity) ? openStoreAllInfo.bankCity : "";
                bankCityId = !TextUtils.isEmpty(openStoreAllInfo.bankCityId) ? openStoreAllInfo.bankCityId : "";
            }

            @Override
            public void onFailure(RequestError error) {
                // Errors with code -200 are not shown to the user; every other error is toasted.
                if (error.getCode() != -200) {
                    showToast(error.getMessage());
                }
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    private void initViews() {
        bankCardInput = (EditText) findViewByIdEfficient(R.id.bankcard_edt);
        bankNameText = (TextView) findViewByIdEfficient(R.id.bank_name_text);
        branchBankText = (TextView) findViewByIdEfficient(R.id.branch_bank_text);
        submitBtn = (Button) findViewByIdEfficient(R.id.btn_submit);

        findViewByIdEfficient(R.id.scan_bankcard).setOnClickListener(this);
        findViewByIdEfficient(R.id.bank_name_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.branch_bank_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.btn_submit).setOnClickListener(this);

        // Each of the three watchers recomputes isInputComplete after any change, so typing, OCR
        // results and picker results all update the submit button.
        bankCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                submitBtn.setEnabled(isInputComplete());
            }
        });

        bankNameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                submitBtn.setEnabled(isInputComplete());
            }
        });

        branchBankText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                submitBtn.setEnabled(isInputComplete());
            }
        });
    }


    /**
     * Checks only that the three displayed texts are non-empty after trimming. The bank ids are
     * checked later, in validateSubmit.
     */
    private boolean isInputComplete() {
        if (TextUtils.isEmpty(bankCardInput.getText().toString().trim())) {
            return false;
        } else if (TextUtils.isEmpty(bankNameText.getText().toString().trim())) {
            return false;
        } else if (TextUtils.isEmpty(branchBankText.getText().toString().trim())) {
            return false;
        }
        return true;
    }


    private void recognizeBankCardImage(String filePath) {
        showDialog();
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        // Runs bank card OCR on the chosen image file. The dialog shown above is dismissed in both
        // callbacks.
        OCR.getInstance(getContext()).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult bankCardResult) {
                // The number is written only while getActivity() is non-null and the result
                // carries a number; otherwise the field keeps its current text.
                if (getActivity() != null) {
                    if (bankCardResult != null && !TextUtils.isEmpty(bankCardResult.getBankCardNumber())) {
                        // All whitespace is removed. For example, "1234 5678 9012" becomes
                        // "123456789012".
                        setText(R.id.bankcard_edt, bankCardResult.getBankCardNumber().trim().replaceAll("\\s*", ""));
                    }
                }
                dismissDialog();
            }

            @Override
            public void onError(OCRError ocrError) {
                dismissDialog();
                showToast("银行卡无法识别,请手动输入您的银行卡号");
            }
        });
    }

    /**
     * Stricter than isInputComplete: the bank and the branch also need their ids. A name shown
     * without an id, for example one loaded with an empty headBankId, still fails with the
     * matching toast.
     */
    private boolean validateSubmit() {
        if (TextUtils.isEmpty(bankCardInput.getText().toString().trim())) {
            showToast("请输入银行卡");
            return false;
        } else if (TextUtils.isEmpty(bankNameText.getText().toString().trim()) || TextUtils.isEmpty(headBankId)) {
            showToast("请选择开户银行");
            return false;
        } else if (TextUtils.isEmpty(branchBankText.getText().toString().trim()) || TextUtils.isEmpty(bankId)) {
            showToast("请选择开户支行");
            return false;
        }
        return true;
    }


    /**
     * Sends the typed card number plus the stored bank and region fields. Values the user has not
     * changed since loading are sent as they were loaded.
     */
    private void submitModify() {
        showDialog();
        MyParams param = new MyParams();
        param.put("bankCardNo", bankCardInput.getText().toString().trim());
        param.put("bankCity", bankCity);
        param.put("bankCityId", bankCityId);
        param.put("bankId", bankId);
        param.put("bankName", bankName);
        param.put("bankProvince", bankProvince);
        param.put("bankProvinceId", bankProvinceId);
        param.put("headBankId", headBankId);
        param.put("headBankName", headBankName);
        param.put("guid", modifyGuid);
        repository.modifySettleCardInfo(TAG, param, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                onModifySuccess(aBoolean);
            }

            // Success only shows a toast; the activity stays open and no result is set.
            public void onModifySuccess(Boolean aBoolean) {
                showToast("修改成功");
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

    @Override
    public void onPhotosSelected(int type, List<String> photos, int from) {
        // Only the first selected path is used, and only when both the list and that path are
        // non-empty.
        if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty((photos.get(0)))) {
            try {
                recognizeBankCardImage(new File(photos.get(0)).getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (!checkClickInterval()) {
            return;
        }
        if (v.getId() == R.id.scan_bankcard) {
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            // count limits the picker to one photo. The meaning of "type" is defined by PhotoPickerFragment.
            bundle.putInt("count", 1);
            bundle.putInt("type", 1);
            fragment.setArguments(bundle);
            // The cast assumes the context from getContext() is a FragmentActivity, or this call
            // throws ClassCastException.
            fragment.show((FragmentActivity) getContext(), "scan_bankcard");
        } else if (v.getId() == R.id.bank_name_text) {
            // Request code 102 returns the chosen head bank, which onActivityResult handles.
            startActivityForResult(new Intent(this, SearchCategoryBankActivity.class), 102);
        } else if (v.getId() == R.id.branch_bank_text) {
            // A branch is picked within a head bank, so the head bank's id and name must both be
            // set first.
            if (TextUtils.isEmpty(headBankId) || TextUtils.isEmpty(headBankName)) {
                showToast("请先选择开户银行");
                return;
            }
            // Province list is cached; fetch it only when the cache is empty
            if (EmptyUtils.isEmpty(SelfStoreApplication.getProvinces())) {
                showDialog();
                repository.getContactLineRegions(TAG, new RequestCallback<List<ProvinceBean>>() {
                    @Override
                    public void onSuccess(List<ProvinceBean> list) {
                        onProvinceListLoaded(list);
                    }

                    // The fetched list replaces the cached contents. It is also passed directly to
                    // the picker under request code 101, with headBankId sent as
                    // "categoryBankCode".
                    public void onProvinceListLoaded(List<ProvinceBean> list) {
                        SelfStoreApplication.getProvinces().clear();
                        SelfStoreApplication.getProvinces().addAll(list);
                        Intent intent = new Intent(UpdateSettleBankcardActivity.this, SelectProvinceCityActivity.class);
                        intent.putExtra("datas", (ArrayList) list);
                        intent.putExtra("flagType", "2");
                        intent.putExtra("categoryBankCode", headBankId);
                        startActivityForResult(intent, 101);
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
                Intent intent = new Intent(this, SelectProvinceCityActivity.class);
                intent.putExtra("datas", SelfStoreApplication.getProvinces());
                intent.putExtra("flagType", "2");
                intent.putExtra("categoryBankCode", headBankId);
                startActivityForResult(intent, 101);
            }
        } else if (v.getId() == R.id.btn_submit) {
            if (validateSubmit()) {
                submitModify();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 101 returns a branch: its name, code, province and city overwrite the earlier
        // values. Each field read here is null when its extra is missing.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (EmptyUtils.isNotEmpty(data)) {
                bankName = data.getStringExtra("branchName");
                bankId = data.getStringExtra("branchCode");
                bankProvinceId = data.getStringExtra("pCode");
                bankCityId = data.getStringExtra("cCode");
                bankProvince = data.getStringExtra("pName");
                bankCity = data.getStringExtra("cName");
                // Picking a different head bank (request 102) clears the earlier branch, so a
                // branch must then be picked again.
                branchBankText.setText(!TextUtils.isEmpty(bankName) ? bankName : "");
            }
        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            if (EmptyUtils.isNotEmpty(data)) {
                String newHeadBankId = data.getStringExtra("bankCode");
                // The branch is cleared only when the returned bank code differs from the current
                // one, so picking the same head bank again keeps the branch. The province and city
                // fields are left as they were.
                if (!TextUtils.equals(newHeadBankId, headBankId)) {
                    bankName = "";
                    bankId = "";
                    branchBankText.setText("");
                }
                headBankName = data.getStringExtra("bankName");
                headBankId = newHeadBankId;
                // Setting this text fires its watcher, which rechecks the submit button; clearing
                // the branch text above does the same.
                bankNameText.setText(!TextUtils.isEmpty(headBankName) ? headBankName : "");
            }
        }
    }
}
