/*
 * Collects the legal person's name, ID number, settlement bank card, bank, branch and four
 * document photos as the second step of opening a store. It then submits them, together with
 * values from the first step, through SelfStoreApi.registerMyBank. The text inputs and the
 * agreement check box drive the finish button through isFormFilled, while ID format and photo
 * presence are checked only by validateForm when the button is pressed. Photo taps open a
 * PhotoPickerFragment whose result returns through onPhotosSelected, which either runs OCR to fill
 * a text field or uploads the file and stores the returned id and URL in the img fields. Bank and
 * branch are chosen in other activities and read back in onActivityResult, and the branch picker
 * opens only after a bank is set.
 */
package com.alratec.module.selfstore.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.MyParams;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.SelfStoreApplication;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.bean.ProvinceBean;
import com.alratec.module.selfstore.bean.UploadPhotoBean;
import com.alratec.module.web.tools.DownloadWebViewClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

/**
 * Implements PhotoPickerCallback so that every picker shown from onClick reports back to
 * onPhotosSelected, and OnClickListener so that every clickable area is dispatched by view id in a
 * single method.
 */
@NBSInstrumented
public class CommercialUploadS2Activity extends BaseActivity implements View.OnClickListener,
        PhotoPickerFragment.PhotoPickerCallback {
    public NBSTraceUnit traceUnit;
    private EditText etChargeName;
    private EditText etIdcard;
    private EditText etBankcard;
    private TextView branch_bank;
    private TextView bank_name;
    private ImageView idcardFrontImageview;
    private ImageView idcardBackImageview;

    private Button next;
    private CheckBox cbExplanation;
    private TextView tvExplanation;
    /**
     * One SelfStoreApi instance serves the region lookup, the photo uploads and the final
     * registration, and each call passes TAG.
     */
    private SelfStoreApi presenter=new SelfStoreApi();
    /**
     * Saved form data from the launching intent's "data" extra. When the extra is missing it stays
     * null and setData is skipped, so the id and img fields below start as null, which
     * TextUtils.isEmpty treats the same as empty.
     */
    private OpenStoreAllInfo bean;
    /**
     * Code of the UploadSlot tapped last, read by onPhotosSelected when the picker returns a
     * non-scan result; each new tap on a photo area overwrites it.
     */
    private int currentId;
    private ImageView idcardHoldImageview;
    private ImageView bankcardImageview;
    /**
     * headBankId comes from the bank picker (request 102) and gates opening the branch picker;
     * bankId is the branch code from request 101 and is cleared when a different bank is chosen.
     */
    private String headBankId, bankId;
    /**
     * The branch region names and ids come only from the request 101 result or the saved bean, and
     * submitStore sends them as they are.
     */
    private String bankProvinceName,bankProvinceId,bankCityName,bankCityId;
    /**
     * Server-side photo ids per slot: 1 is the ID front, 2 the ID back, 3 the ID held in hand and
     * 4 the bank card, matching UploadSlot IDCARD1 to IDCARD3 and BANKCARD.
     */
    private String img1, img2, img3, img4;
    /**
     * Photo URLs for the same four slots, sent next to the ids and used to redraw the previews.
     */
    private String img1Local, img2Local, img3Local, img4Local;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
    	// Tracing starts before super.onCreate so that all of the creation is inside it, and
    	// exitMethod closes it once the form has been filled.
    	NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_upload_commercial_s2_activity);
        setSecondToolbar("开通海星店（2/2）");
        bean = (OpenStoreAllInfo) getIntent().getSerializableExtra("data");
        
        
        // The views must be bound before setData writes into them. Setting text there also fires
        // the watchers, so the finish button reflects the restored values.
        bindViews();
        if (EmptyUtils.isNotEmpty(bean)) {
            setData();
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * Fills the form from a previously saved OpenStoreAllInfo. Each text or id defaults to ""
     * rather than null, so that validateForm and the submitted params see an empty value instead of a
     * missing one.
     */
    private void setData() {

        etChargeName.setText(!TextUtils.isEmpty(bean.legalName)?bean.legalName:"");
        etIdcard.setText(!TextUtils.isEmpty(bean.legalPersonId)?bean.legalPersonId:"");
        etBankcard.setText(!TextUtils.isEmpty(bean.bankCardNo)?bean.bankCardNo:"");
        bank_name.setText(!TextUtils.isEmpty(bean.headBankName)?bean.headBankName:"");
        branch_bank.setText(!TextUtils.isEmpty(bean.bankName)?bean.bankName:"");
        // The previews load from the saved URLs, with the example drawables as placeholders. The
        // success and fail indicators that uploadPhotos switches are left in their layout state
        // here.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), idcardFrontImageview, bean.cardFrontImgLocal,R.drawable.store_idcard_front_example_img);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), idcardBackImageview, bean.cardBackImgLocal,R.drawable.store_idcard_back_example_img);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), idcardHoldImageview, bean.handIdCardImgLocal,R.drawable.store_idcard_hold_example_img);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), bankcardImageview, bean.settleBankCardImgLocal,R.drawable.store_bankcard_example_img);
        // A restored headBankId lets the branch picker open without choosing the bank again.
        headBankId=!TextUtils.isEmpty(bean.headBankId)?bean.headBankId:"";
        bankId=!TextUtils.isEmpty(bean.bankId)?bean.bankId:"";
        bankProvinceName=!TextUtils.isEmpty(bean.bankProvince)?bean.bankProvince:"";
        bankProvinceId=!TextUtils.isEmpty(bean.bankProvinceId)?bean.bankProvinceId:"";
        bankCityName=!TextUtils.isEmpty(bean.bankCity)?bean.bankCity:"";
        bankCityId=!TextUtils.isEmpty(bean.bankCityId)?bean.bankCityId:"";
        // imgN holds the uploaded photo id and imgNLocal its URL. validateForm needs both to be
        // non-empty before a photo slot counts as uploaded.
        img1 = !TextUtils.isEmpty(bean.cardFrontImg)?bean.cardFrontImg:"";
        img2 = !TextUtils.isEmpty(bean.cardBackImg)?bean.cardBackImg:"";
        img3 = !TextUtils.isEmpty(bean.handIdCardImg)?bean.handIdCardImg:"";
        img4 = !TextUtils.isEmpty(bean.settleBankCardImg)?bean.settleBankCardImg:"";

        img1Local = !TextUtils.isEmpty(bean.cardFrontImgLocal)?bean.cardFrontImgLocal:"";
        img2Local= !TextUtils.isEmpty(bean.cardBackImgLocal)?bean.cardBackImgLocal:"";
        img3Local = !TextUtils.isEmpty(bean.handIdCardImgLocal)?bean.handIdCardImgLocal:"";
        img4Local = !TextUtils.isEmpty(bean.settleBankCardImgLocal)?bean.settleBankCardImgLocal:"";
    }

    /**
     * Looks up all views, styles the agreement text, and registers click and change listeners.
     * Every input that affects isFormFilled re-evaluates the finish button whenever it changes.
     */
    private void bindViews() {

        etChargeName = (EditText) findViewByIdEfficient(R.id.charge_name_edt);
        etIdcard = (EditText)findViewByIdEfficient(R.id.idcard_edt);
        etBankcard = (EditText)findViewByIdEfficient(R.id.bankcard_edt);
        bank_name = (TextView)findViewByIdEfficient(R.id.bank_name_text);
        branch_bank = (TextView)findViewByIdEfficient(R.id.branch_bank_text);
        // In the shown code, the finish button's enabled state is changed only by the watchers and
        // the check box listener registered below.
        next = (Button)findViewByIdEfficient(R.id.finish_btn);
        idcardFrontImageview=(ImageView)findViewByIdEfficient(R.id.idcard_front_iv);
        idcardBackImageview=(ImageView)findViewByIdEfficient(R.id.idcard_back_iv);
        idcardHoldImageview=(ImageView)findViewByIdEfficient(R.id.idcard_hold_iv);
        bankcardImageview=(ImageView)findViewByIdEfficient(R.id.bankcard_iv);
        cbExplanation = (CheckBox)findViewByIdEfficient(R.id.explanation_check);
        tvExplanation = (TextView)findViewByIdEfficient(R.id.explanation_check_text);

        // The agreement label is one spannable. The 9-character prefix gets the Hint colour, and
        // the 11-character bracketed title, from index 9 to 20, gets the Link colour and an
        // underline.
        SpannableStringBuilder builder = new SpannableStringBuilder("我已认真阅读并同意" + "《小程序分销服务协议》");
//ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan whiteSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint));
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Link));
        UnderlineSpan  underlineSpan = new UnderlineSpan();
        builder.setSpan(whiteSpan, 0, "我已认真阅读并同意".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan, "我已认真阅读并同意".length(), builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(underlineSpan, "我已认真阅读并同意".length(), builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // Turning on anti-aliasing for the label's paint smooths the drawn text and its underline.
        tvExplanation.getPaint().setAntiAlias(true);
        setText(R.id.explanation_check_text,builder);

        // Every one of these areas routes to onClick, which branches on the view id.
        findViewByIdEfficient(R.id.scan_idcard).setOnClickListener(this);
        findViewByIdEfficient(R.id.scan_bankcard).setOnClickListener(this);
        findViewByIdEfficient(R.id.bank_name_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.branch_bank_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.idcard_front_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.idcard_back_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.idcard_hold_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.bankcard_photo_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.finish_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.explanation_check_text).setOnClickListener(this);
        // The five text watchers and the check box listener all call isFormFilled. The button
        // therefore follows every input as it changes, including text written by OCR, setData or
        // onActivityResult.
        etChargeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher only recomputes the enabled state. Format checks wait until
                // validateForm runs at submit time.
                next.setEnabled(isFormFilled());
            }
        });

        etIdcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                next.setEnabled(isFormFilled());

            }
        });

        etBankcard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                next.setEnabled(isFormFilled());

            }
        });

        bank_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                next.setEnabled(isFormFilled());

            }
        });

        branch_bank.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                next.setEnabled(isFormFilled());

            }
        });
        cbExplanation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                next.setEnabled(isFormFilled());
            }
        });

    }

    /**
     * Returns true only when the name, ID number, bank card number, bank text and branch text are
     * all non-blank after trimming and the agreement box is checked. Photos are not considered, so
     * the button can be enabled before any upload. Example: a name made of three spaces trims to
     * "" and keeps the button disabled.
     */
    private boolean isFormFilled() {
        if (TextUtils.isEmpty(etChargeName.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(etIdcard.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(etBankcard.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(bank_name.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(branch_bank.getText().toString().trim())) {
            return false;
        }
        if (!cbExplanation.isChecked()) {
            return false;
        }
        return true;
    }

    /**
     * Runs when finish is pressed. It checks the ID format first and then photo slots 1 to 4 in
     * order, shows one toast for the first failure and returns false.
     */
    private boolean validateForm() {
        // A blank ID number skips the format check here; isFormFilled already keeps the button disabled
        // in that case. A non-blank value must match either the 15-digit or the 18-digit pattern.
        if (!TextUtils.isEmpty(etIdcard.getText().toString().trim())) {
            // Example: a 17-digit value matches neither the 15-digit nor the 18-digit pattern, so
            // the toast shows and submission stops.
            if (!RegexUtils.isIDCard15(etIdcard.getText().toString().trim())&&!RegexUtils.isIDCard18(etIdcard.getText().toString().trim())){
                showToast("请输入正确的身份证号");
                return false;
            }
        }
        // onFailure in uploadPhotos does not clear these fields. If a retried front photo fails
        // after an earlier upload succeeded, img1 and img1Local still hold the earlier values and
        // this check passes.
        if (TextUtils.isEmpty(img1)||TextUtils.isEmpty(img1Local)){
            showToast("请上传负责人身份证正面照");
            return false;
        }
        if (TextUtils.isEmpty(img2)||TextUtils.isEmpty(img2Local)){
            showToast("请上传负责人身份证反面照");
            return false;
        }
        if (TextUtils.isEmpty(img3)||TextUtils.isEmpty(img3Local)){
            showToast("请上传负责人手持身份证照");
            return false;
        }
        if (TextUtils.isEmpty(img4)||TextUtils.isEmpty(img4Local)){
            showToast("请上传银行卡正面照");
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Taps that CommonUtils judges to be double clicks are dropped before any picker, dialog
        // or request starts.
        if (CommonUtils.isDoubleClick()) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (view.getId() == R.id.scan_idcard) {
            // Each picker is limited to one photo through count 1, and the tag given to show names
            // the request.
            PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count", 1);
            // The scan slots pass their UploadSlot code (4 or 5) as "type". The callback
            // onPhotosSelected() receives that value back as photoType and uses it to choose OCR
            // instead of an upload.
            bundle.putInt("type",CommercialUploadS2Activity.UploadSlot.SCAN_IDCARD.code);
            pickerFragment.setArguments(bundle);
            pickerFragment.show((FragmentActivity) getContext(), "scan_idcard");

        }else if (view.getId() == R.id.scan_bankcard) {
            PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count", 1);
            bundle.putInt("type",CommercialUploadS2Activity.UploadSlot.SCAN_BANKCARD.code);
            pickerFragment.setArguments(bundle);
            pickerFragment.show((FragmentActivity) getContext(), "scan_bankcard");

        }else if (view.getId() == R.id.bank_name_text){
            /*开户银行*/
            startActivityForResult(new Intent(this,SearchCategoryBankActivity.class),102);
        }else if (view.getId() == R.id.branch_bank_text){
            /*支行详地址*/
            if (TextUtils.isEmpty(headBankId) || TextUtils.isEmpty(bank_name.getText().toString().trim())) {
                // The branch lookup is tied to the chosen bank through headBankId, so the branch
                // cannot be picked until both the bank id and the bank text are set.
                showToast("请先选择开户银行");
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // Regions are fetched only while the application-wide list from
            // SelfStoreApplication.getProvinces() is empty. Later taps reuse the cached list and
            // skip the request.
            if (EmptyUtils.isEmpty(SelfStoreApplication.getProvinces())){
                showDialog();
                presenter.getContactLineRegions(TAG, new RequestCallback<List<ProvinceBean>>() {
                    @Override
                    public void onSuccess(List<ProvinceBean> provinceBeen) {
                        // The shared list is cleared before it is refilled, so a repeated load
                        // cannot duplicate provinces.
                        SelfStoreApplication.getProvinces().clear();
                        SelfStoreApplication.getProvinces().addAll(provinceBeen);
                        Intent        intent   = new Intent(CommercialUploadS2Activity.this,SelectProvinceCityActivity.class);
                        intent.putExtra("datas", (ArrayList)provinceBeen);
                        intent.putExtra("flagType", "2");
                        intent.putExtra("categoryBankCode",headBankId);
                        // The branch, with its province and city, comes back to onActivityResult
                        // as request 101.
                        startActivityForResult(intent, 101);

                    }

                    @Override
                    public void onFailure(RequestError error) {
                        // On failure the branch picker stays closed and only the server message is
                        // shown; onFinish dismisses the dialog in both cases.
                        showToast(error.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }else{
                // This is the same launch as in the success callback above, but it uses the cached
                // list.
                Intent intent = new Intent(this, SelectProvinceCityActivity.class);
                intent.putExtra("datas", SelfStoreApplication.getProvinces());
                intent.putExtra("flagType", "2");
                intent.putExtra("categoryBankCode",headBankId);
                startActivityForResult(intent, 101);
            }

        }else if (view.getId() == R.id.idcard_front_layout){
            // currentId records which photo slot was tapped, because the callback onPhotosSelected()
            // returns only the "type" and not the slot.
            currentId= UploadSlot.IDCARD1.getCode();
            PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count", 1);
            // These slots pass PhotoPickerType values as "type". onPhotosSelected() sends any type
            // other than 4 or 5 to uploadPhotos with currentId, so these values must not collide
            // with the scan codes.
            bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue());
            pickerFragment.setArguments(bundle);
            pickerFragment.show((FragmentActivity) getContext(), "upload_idcard_front");
        }else if (view.getId() == R.id.idcard_back_layout){
            currentId= UploadSlot.IDCARD2.getCode();
            PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count", 1);
            bundle.putInt("type",PhotoPickerFragment.PhotoPickerType.ID_CARD_BACK.getValue());
            pickerFragment.setArguments(bundle);
            pickerFragment.show((FragmentActivity) getContext(), "upload_idcard_back");
        }else if (view.getId() == R.id.idcard_hold_layout){
            currentId= UploadSlot.IDCARD3.getCode();
            PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count", 1);
            bundle.putInt("type",PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            pickerFragment.setArguments(bundle);
            pickerFragment.show((FragmentActivity) getContext(), "upload_idcard_hold");
        }else if (view.getId() == R.id.bankcard_photo_layout){
            currentId=UploadSlot.BANKCARD.getCode();
            PhotoPickerFragment pickerFragment = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("count", 1);
            bundle.putInt("type",PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            pickerFragment.setArguments(bundle);
            pickerFragment.show((FragmentActivity) getContext(), "upload_bankcard_photo");
        }else if (view.getId() == R.id.explanation_check_text){
            // Tapping the agreement text starts the agreement download and checks the box at once,
            // which re-evaluates the finish button through the check listener.
            DownloadWebViewClient client=new DownloadWebViewClient(getActivity());
            client.handleDownload("http://store.example/Resource/Template/Agreement.pdf");
            cbExplanation.setChecked(true);
        }else if (view.getId()==R.id.finish_btn){
            // Finish is the only path to submitStore, and validateForm blocks it with a toast on
            // the first problem it finds.
            if (!validateForm()){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            submitStore();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onPhotosSelected(int photoType, List<String> images, int from) {
        if (EmptyUtils.isNotEmpty(images)&&EmptyUtils.isNotEmpty(images.get(0))){
            try {
                File file=new File(images.get(0));
                if (CommercialUploadS2Activity.UploadSlot.SCAN_IDCARD.getCode()==photoType){
                    recognizeIdCard("front", file.getPath());
                }else if (CommercialUploadS2Activity.UploadSlot.SCAN_BANKCARD.getCode()==photoType){
                    recognizeBankCardImage(file.getPath());
                }else {
                    List<File> datas=new ArrayList<File>();
                    datas.add(file);
                    if (EmptyUtils.isNotEmpty(datas)){
                        uploadPhotos(currentId, datas);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 此处使用身份证识别（正面）
     *
     * @param idCardSide 身份证正反面
     * @param filePath   图片路径
     */
    private void recognizeIdCard(String idCardSide, String filePath) {
        // The dialog shown here is dismissed in both the result callback and the error callback.
        showDialog();
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result){
                // The field is written only when getActivity() is non-null and the result holds an
                // ID number. Otherwise the dialog closes, the field is left unchanged and no
                // message appears.
                if (getActivity() != null && result != null&&result.getIdNumber()!=null) {
                    // An empty words value becomes "", so setText then clears the ID field.
                    String idNumber= EmptyUtils.isNotEmpty(result.getIdNumber())?(!TextUtils.isEmpty(result.getIdNumber().getWords())?result.getIdNumber().getWords():""):"";

                    // setText fires the ID field's watcher, which updates the finish button.
                    setText(R.id.idcard_edt,idNumber);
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
    
    /**
     * Runs bank card OCR on the picked image and writes the number into the bank card field. An
     * error only shows a toast asking for manual entry.
     */
    private void recognizeBankCardImage(String filePath) {
        showDialog();
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(filePath));
        OCR.getInstance(getContext()).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                if (getActivity() != null && result != null && !TextUtils.isEmpty(result.getBankCardNumber())) {
                    // Example: a recognised "1234 5678 9012 3456" is trimmed and has every
                    // whitespace run removed, giving "1234567890123456" in the bank card field.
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
     * slot is captured as a final parameter, so the callback writes to the slot tapped when the
     * upload started even if currentId changes before the response arrives. Each call uploads the
     * given file list with an empty string as the second argument.
     */
    private void uploadPhotos(final int slot, List<File> datas){
        showDialog();
        // 上传图片
        presenter.uploadBankPhoto(TAG,"",datas,new RequestCallback<UploadPhotoBean>() {
            @Override
            public void onSuccess(UploadPhotoBean photoBean) {
                // On success the slot's id comes from photoUrlGuid and its URL from photourl, and
                // validateForm and submitStore need both. The preview, camera icon and result
                // texts then switch to the uploaded state.
                if (slot==CommercialUploadS2Activity.UploadSlot.IDCARD1.getCode()){
                    img1=photoBean.photoUrlGuid;
                    img1Local=photoBean.photourl;
                    ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), idcardFrontImageview, photoBean.photourl,R.drawable.store_idcard_front_example_img);
                    setImageViewResource(R.id.idcard_front_camera_icon,R.drawable.store_camera_upload_icon);
                    setVisibility(R.id.idcard_front_explanation_layout, View.GONE);
                    setVisibility(R.id.idcard_front_upload_result_layout, View.VISIBLE);
                    setVisibility(R.id.idcard_front_success_text, View.VISIBLE);
                    setVisibility(R.id.idcard_front_fail_text, View.GONE);
                }else if (slot==CommercialUploadS2Activity.UploadSlot.IDCARD2.getCode()){
                    img2=photoBean.photoUrlGuid;
                    img2Local=photoBean.photourl;
                    ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), idcardBackImageview, photoBean.photourl,R.drawable.store_idcard_back_example_img);
                    setImageViewResource(R.id.idcard_back_camera_icon,R.drawable.store_camera_upload_icon);
                    setVisibility(R.id.idcard_back_explanation_layout, View.GONE);
                    setVisibility(R.id.idcard_back_upload_result_layout, View.VISIBLE);
                    setVisibility(R.id.idcard_back_success_text, View.VISIBLE);
                    setVisibility(R.id.idcard_back_fail_text, View.GONE);
                }else if (slot==CommercialUploadS2Activity.UploadSlot.IDCARD3.getCode()){
                    img3=photoBean.photoUrlGuid;
                    img3Local=photoBean.photourl;
                    ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), idcardHoldImageview, photoBean.photourl,R.drawable.store_idcard_hold_example_img);
                    setImageViewResource(R.id.idcard_hold_camera_icon,R.drawable.store_camera_upload_icon);
                    setVisibility(R.id.idcard_hold_explanation_layout, View.GONE);
                    setVisibility(R.id.idcard_hold_upload_result_layout, View.VISIBLE);
                    setVisibility(R.id.idcard_hold_success_text, View.VISIBLE);
                    setVisibility(R.id.idcard_hold_fail_text, View.GONE);
                }else if (slot==CommercialUploadS2Activity.UploadSlot.BANKCARD.getCode()){
                    img4=photoBean.photoUrlGuid;
                    img4Local=photoBean.photourl;
                    ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), bankcardImageview, photoBean.photourl,R.drawable.store_bankcard_example_img);
                    setImageViewResource(R.id.bankcard_camera_icon,R.drawable.store_camera_upload_icon);
                    setVisibility(R.id.bankcard_explanation_layout, View.GONE);
                    setVisibility(R.id.bankcard_result_layout, View.VISIBLE);
                    setVisibility(R.id.bankcard_success_text, View.VISIBLE);
                    setVisibility(R.id.bankcard_fail_text, View.GONE);
                }

            }
            @Override
            public void onFailure(RequestError error) {
                // On failure only the indicators change: the re-upload icon and fail text show,
                // and the slot's earlier img values stay as they were.
                if (slot==CommercialUploadS2Activity.UploadSlot.IDCARD1.getCode()){
                    setImageViewResource(R.id.idcard_front_camera_icon,R.drawable.store_reupload_img_icon);
                    setVisibility(R.id.idcard_front_explanation_layout, View.GONE);
                    setVisibility(R.id.idcard_front_upload_result_layout, View.VISIBLE);
                    setVisibility(R.id.idcard_front_success_text, View.GONE);
                    setVisibility(R.id.idcard_front_fail_text, View.VISIBLE);
                }else if (slot==CommercialUploadS2Activity.UploadSlot.IDCARD2.getCode()){
                    setImageViewResource(R.id.idcard_back_camera_icon,R.drawable.store_reupload_img_icon);
                    setVisibility(R.id.idcard_back_explanation_layout, View.GONE);
                    setVisibility(R.id.idcard_back_upload_result_layout, View.VISIBLE);
                    setVisibility(R.id.idcard_back_success_text, View.GONE);
                    setVisibility(R.id.idcard_back_fail_text, View.VISIBLE);
                }else if (slot==CommercialUploadS2Activity.UploadSlot.IDCARD3.getCode()){
                    setImageViewResource(R.id.idcard_hold_camera_icon,R.drawable.store_reupload_img_icon);
                    setVisibility(R.id.idcard_hold_explanation_layout, View.GONE);
                    setVisibility(R.id.idcard_hold_upload_result_layout, View.VISIBLE);
                    setVisibility(R.id.idcard_hold_success_text, View.GONE);
                    setVisibility(R.id.idcard_hold_fail_text, View.VISIBLE);
                }else if (slot==CommercialUploadS2Activity.UploadSlot.BANKCARD.getCode()){
                    setImageViewResource(R.id.bankcard_camera_icon,R.drawable.store_reupload_img_icon);
                    setVisibility(R.id.bankcard_explanation_layout, View.GONE);
                    setVisibility(R.id.bankcard_result_layout, View.VISIBLE);
                    setVisibility(R.id.bankcard_success_text, View.GONE);
                    setVisibility(R.id.bankcard_fail_text, View.VISIBLE);
                }

            }

            @Override
            public void onFinish() {
                // onFinish dismisses the dialog opened at the start of uploadPhotos, whether the
                // upload succeeded or failed.
                dismissDialog();
            }

        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100&&resultCode==RESULT_OK){
            viewBack();
        }else if (requestCode==101&&resultCode==RESULT_OK){
             if (EmptyUtils.isNotEmpty(data)){
                String       branchName = data.getStringExtra("branchName");
                 // getStringExtra returns null for a missing extra, and that null overwrites the
                 // earlier value; only the displayed branch name falls back to "".
                 bankId = data.getStringExtra("branchCode");
                 bankProvinceId = data.getStringExtra("pCode");
                 bankCityId = data.getStringExtra("cCode");
                 bankProvinceName = data.getStringExtra("pName");
                 bankCityName = data.getStringExtra("cName");
                 branch_bank.setText(TextUtils.isEmpty(branchName) ? "" : branchName);
             }
        }else if (requestCode==102&&resultCode==RESULT_OK){
            if (EmptyUtils.isNotEmpty(data)){
                String bankName = data.getStringExtra("bankName");
                // Choosing a different bank replaces headBankId and clears the branch chosen
                // earlier.
                if (!TextUtils.equals(data.getStringExtra("bankCode"), headBankId)) {
                    bankId = "";
                    branch_bank.setText("");
                }
                // Example: with headBankId "A" and a result code "B", the branch id and branch
                // text are cleared and headBankId becomes "B". A result of "A" again keeps the
                // branch.
                headBankId = data.getStringExtra("bankCode");
                bank_name.setText(TextUtils.isEmpty(bankName) ? "" : bankName);
            }
        }

    }

    /**
     * Codes 1 to 3 and 6 identify photo slots held in currentId and compared in uploadPhotos.
     * Codes 4 and 5 never enter currentId and travel only as the picker's "type".
     */
    private enum UploadSlot {
        IDCARD1(1), IDCARD2(2), IDCARD3(3),SCAN_IDCARD(4), SCAN_BANKCARD(5), BANKCARD(6);

        UploadSlot(int code) {
            this.code = code;
        }

        private int code;

        public int getCode() {
            return code;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    /**
     * 提交所有信息
     */
    private void submitStore() {
        // The first-step values are read by key with getStringExtra and sent as read.
        String shopName = getStringExtra("shopName");
        String shopPName = getStringExtra("shopPName");
        String shopPCode = getStringExtra("shopPCode");
        String shopCName = getStringExtra("shopCName");
        String shopCCode = getStringExtra("shopCCode");
        String shopDName = getStringExtra("shopDName");
        String shopDCode = getStringExtra("shopDCode");
        String bussinessCode = getStringExtra("licenseCode");
        String address = getStringExtra("address");
        String tel = getStringExtra("phone");
        String email = getStringExtra("mail");
        String licenseId = getStringExtra("licenseId");

        String licenseUrl = getStringExtra("licenseUrl");
        showDialog();
        // The request merges first-step values, trimmed form text, the bank selection ids and
        // names, and the four photo URL and id pairs, with merchantType fixed to "2".
        MyParams params = new MyParams();
        params.put("merchantName", shopName);
        params.put("contactPhone", tel);
        params.put("email", email);
        params.put("province", shopPName);
        params.put("provinceId", shopPCode);
        params.put("city", shopCName);
        params.put("cityId", shopCCode);
        params.put("district", shopDName);
        params.put("districtId", shopDCode);
        params.put("bussAuthNum", bussinessCode);
        params.put("address",address);
        params.put("legalPerson", etChargeName.getText().toString().trim());
        params.put("legalPersonId", etIdcard.getText().toString().trim());
        params.put("bankCardNo", etBankcard.getText().toString().trim());
        params.put("merchantType", "2");
        // Each photo slot is sent twice: the URL under the plain key and the server id under the
        // key ending in Id.
        params.put("certPhotoA",img1Local);
        params.put("certPhotoAId",img1);
        params.put("certPhotoB",img2Local);
        params.put("certPhotoBId",img2);
        params.put("certPhotoC",img3Local);
        params.put("certPhotoCId",img3);
        params.put("settleBankCard",img4Local);
        params.put("settleBankCardId",img4);
        params.put("headBankId", headBankId);
        params.put("bankId", bankId);
        params.put("headBankName",bank_name.getText().toString().trim());
        params.put("bankName", branch_bank.getText().toString().trim());
        params.put("bankProvince",bankProvinceName);
        params.put("bankProvinceId", bankProvinceId);
        params.put("bankCity", bankCityName);
        params.put("bankCityId", bankCityId);

        params.put("licensePhotoId",licenseId);
        params.put("licensePhoto",licenseUrl);
        // On success the success screen starts, RESULT_OK is set for the caller and this screen
        // closes through viewBack. On failure the server message is shown and the form stays open
        // for another attempt.
        presenter.registerMyBank(TAG,params, new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean loginData) {
                startActivity(new Intent(CommercialUploadS2Activity.this, StoreUploadSuccessActivity.class));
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

    /**
     * This override and the lifecycle overrides below report each event to the monitoring agent
     * around the superclass call and add no other behaviour.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        // super.onRestart runs between the agent's begin call and end call for the restart.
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
        // onStart and onStop pass the activity's class name to the agent's application state
        // monitor before delegating.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
