/*
 * Runs the first of two screens for opening an enterprise store. It collects the store name,
 * licence number, licence expiry date, legal person, bank card number, bank and branch, and
 * uploads three required photos. Each edit to the five text fields re-runs isFormFilled to enable
 * or disable the next button. A photo tap records pendingUploadType and opens a one-photo picker,
 * and its callback onPhotosSelected either reads a bank card number by OCR or uploads the file
 * through SelfStoreApi. Upload success stores each photo's returned id and url, which
 * checkRequiredPhotos demands before the second step opens; bank and branch picks return through
 * onActivityResult.
 */
package com.alratec.module.selfstore.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.SelfStoreApplication;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.bean.ProvinceBean;
import com.alratec.module.selfstore.bean.UploadPhotoBean;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 上传企业开店资料 第一步
 */
@NBSInstrumented
public class EnterpriseUploadS1Activity extends BaseActivity implements
        View.OnClickListener, PhotoPickerFragment.PhotoPickerCallback {

    /**
     * Public trace unit field for the instrumentation agent; nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit nbsTraceUnit;
    private EditText shopNameEdt; //门店名称
    private EditText licenseCodeEdt; //营业执照号码
    private TextView validDateText; //营业执照有效期
    private EditText legalPersonEdt; //法人
    private EditText bankCardEdt; //银行卡号
    private TextView bankNameText; //开户银行
    private TextView branchBankText; //开户支行
    private ImageView licensePicIv,storeHeadPicIv,storeViewPicIv; //各种待上传图片
    private Button finishBtn; //下一步
    /**
     * The same yyyy-MM-dd pattern is used to parse the date text in onClick, so a previously
     * chosen date reopens as the picker's default.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Both values are set only by a successful upload in uploadPhoto; checkRequiredPhotos blocks
     * the next step while either one is empty.
     */
    private String licenseId,licenseUrl; //营业执照上传后的返回信息
    private String storeHeadId,storeHeadUrl; //门店门头照上传后的返回信息
    private String storeViewId,storeViewUrl; //门店内景照上传后的返回信息
    /**
     * branchCode holds the bankCode extra from the bank search screen (request 101), and
     * branchBankCode holds the branchCode extra from the province/city screen (request 102);
     * choosing a different bank clears branchBankCode.
     */
    private String branchCode,branchBankCode;

    /**
     * Written by the three photo taps in onClick just before the picker opens, and read later in
     * onPhotosSelected, because the general picker does not report which photo slot it was opened
     * for.
     */
    private int pendingUploadType; //待上传照片的类型
    private SelfStoreApi storeService = new SelfStoreApi();
    /**
     * Deserialized from the "data" intent extra in onCreate; it can be null when the extra is
     * absent.
     */
    private OpenStoreAllInfo storeInfo;

    /**
     * The int values are what actually travel: LINCENSE to STORE_VIEW are compared with
     * pendingUploadType, and SCAN_BANKCARD is passed to the picker as its "type" argument so that
     * it returns as pickType.
     */
    private enum UploadType {
        LINCENSE(1),    //营业执照
        STORE_HEAD(2),  //门店门头照
        STORE_VIEW(3), //门店内景照
        SCAN_BANKCARD(5); //扫描银行卡

        private int value;

        UploadType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace started here is closed by exitMethod at the end of onCreate, so any early
        // return added in between would leave it open.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_upload_enterprise_s1_activity);
        setSecondToolbar("开通海星店（1/2）");
        storeInfo = (OpenStoreAllInfo) getIntent().getSerializableExtra("data");

        initViews();
        // fillStoreInfo runs only when an OpenStoreAllInfo arrived in the intent.
        if(EmptyUtils.isNotEmpty(storeInfo)){
            fillStoreInfo();
        }
        NBSTraceEngine.exitMethod();
    }

    private void fillStoreInfo() {
    }


    /**
     * Looks up every view once into fields, wires click handling to this activity's onClick, and
     * attaches watchers to the fields that decide whether the next button is enabled.
     */
    private void initViews() {
        shopNameEdt = (EditText) findViewByIdEfficient(R.id.shop_name_edt);
        licenseCodeEdt = (EditText) findViewByIdEfficient(R.id.license_code_edt);
        legalPersonEdt = (EditText) findViewByIdEfficient(R.id.faren_edt);
        bankNameText = (TextView) findViewByIdEfficient(R.id.bank_name_text);
        bankCardEdt = (EditText) findViewByIdEfficient(R.id.bankcard_edt);
        branchBankText = (TextView) findViewByIdEfficient(R.id.branch_bank_text);
        finishBtn = (Button) findViewByIdEfficient(R.id.finish_btn);

        validDateText = (TextView) findViewByIdEfficient(R.id.choose_valid_date_text);
        licensePicIv = (ImageView) findViewByIdEfficient(R.id.license_pic_iv);
        storeHeadPicIv = (ImageView) findViewByIdEfficient(R.id.store_head_pic_iv);
        storeViewPicIv = (ImageView) findViewByIdEfficient(R.id.store_view_pic_iv);

        findViewByIdEfficient(R.id.choose_valid_date_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.scan_bankcard).setOnClickListener(this);
        findViewByIdEfficient(R.id.license_pic_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.store_head_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.store_view_pic_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.finish_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.bank_name_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.branch_bank_text).setOnClickListener(this);

        // The five watchers are identical: after any change they recompute the button state, so
        // the button follows the form as the user types.
        shopNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishBtn.setEnabled(isFormFilled());
            }
        });

        licenseCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishBtn.setEnabled(isFormFilled());
            }
        });

        // validDateText is a TextView, but setText in the date picker callback still fires this
        // watcher, so choosing a date can enable the button.
        validDateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishBtn.setEnabled(isFormFilled());
            }
        });

        legalPersonEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishBtn.setEnabled(isFormFilled());
            }
        });

        bankCardEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                finishBtn.setEnabled(isFormFilled());
            }
        });
    }

    /**
     * Checks only the five typed or picked values, each after trim, so whitespace-only input such
     * as "  " counts as empty and returns false. The bank name, branch and photos are not checked
     * here; the photos are checked in checkRequiredPhotos.
     */
    private boolean isFormFilled(){
        if(TextUtils.isEmpty(shopNameEdt.getText().toString().trim())){
            return false;
        }

        if(TextUtils.isEmpty(licenseCodeEdt.getText().toString().trim())){
            return false;
        }

        if(TextUtils.isEmpty(validDateText.getText().toString().trim())){
            return false;
        }

        if(TextUtils.isEmpty(legalPersonEdt.getText().toString().trim())){
            return false;
        }

        if(TextUtils.isEmpty(bankCardEdt.getText().toString().trim())){
            return false;
        }

        return true;
    }

    /**
     * 识别本地图片中的银行卡号并填入输入框
     * @param imagePath 图片路径
     */
    private void recognizeBankCardImage(String imagePath) {
        // The progress dialog is dismissed in both onResult and onError, so it closes whether or
        // not a number is read.
        showDialog();
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(imagePath));
        // The OCR SDK reads the card from the local file asynchronously and reports back through
        // this listener.
        OCR.getInstance(getContext()).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                handleResult(result);
            }

            public void handleResult(BankCardResult result) {
                // getActivity() is checked because the result can arrive after the screen is gone,
                // and a result with no card number leaves the field unchanged without an error
                // toast.
                if(getActivity()!=null && result!=null && !TextUtils.isEmpty(result.getBankCardNumber())){
                    // The pattern \s* removes every whitespace character, for example "1234 5678
                    // 9012" becomes "123456789012"; the resulting text change also re-runs
                    // isFormFilled through the bankcard watcher.
                    setText(R.id.bankcard_edt,result.getBankCardNumber().trim().replaceAll("\\s*", ""));
                }
                dismissDialog();
            }

            @Override
            public void onError(OCRError error) {
                // On OCR failure the user keeps whatever was already typed and is asked to enter
                // the number by hand.
                dismissDialog();
                showToast("银行卡无法识别,请手动输入您的银行卡号");
            }
        });
    }

    /**
     * 上传照片
     * @param uploadType 上传类型
     * @param photoList 待上传的照片
     */
    private void uploadPhoto(final int uploadType,List<File> photoList) {

        // Maps the slot to the photoType string sent to the upload API; a value outside the three
        // slots leaves it as "" and the upload is still sent, but neither callback branch then
        // updates any view.
        String photoType = "";
        if(uploadType == UploadType.LINCENSE.getValue()){
            photoType = "03";  //营业执照的photoType
        }else if(uploadType == UploadType.STORE_HEAD.getValue()){
            photoType = "06";  //门店门头照的photoType
        }else if(uploadType == UploadType.STORE_VIEW.getValue()){
            photoType = "09";  //门店内景照的photoType
        }

        showDialog();
        // The callback captures uploadType as final, so a result is applied to the slot that was
        // pending when the upload started, even if pendingUploadType has changed since.
        storeService.uploadBankPhoto(TAG,photoType,photoList, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleUpload((UploadPhotoBean)object);
            }

            // For the matching slot this stores the returned guid and url, shows the uploaded
            // image with the slot's example image as placeholder, and switches the slot from its
            // explanation layout to its result layout with the success text shown.
            public void handleUpload(UploadPhotoBean result) {
                if(uploadType == UploadType.LINCENSE.getValue()){
                    // These id and url pairs are what checkRequiredPhotos tests and what the
                    // finish button forwards to the second step.
                    licenseId = result.photoUrlGuid;
                    licenseUrl = result.photourl;

                    ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), licensePicIv, result.photourl,R.drawable.store_upload_license_example_img);
                    setImageViewResource(R.id.license_camera_icon,R.drawable.store_camera_upload_icon);
                    setVisibility(R.id.license_explanation_layout,View.GONE);
                    setVisibility(R.id.license_result_layout,View.VISIBLE);
                    setVisibility(R.id.license_success_text,View.VISIBLE);
                    setVisibility(R.id.license_fail_text,View.GONE);
                }else if(uploadType == UploadType.STORE_HEAD.getValue()){
                    storeHeadId = result.photoUrlGuid;
                    storeHeadUrl = result.photourl;

                    ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), storeHeadPicIv, result.photourl,R.drawable.store_upload_store_head_example_img);
                    setImageViewResource(R.id.store_head_camera_icon,R.drawable.store_camera_upload_icon);
                    setVisibility(R.id.store_head_explanation_layout,View.GONE);
                    setVisibility(R.id.store_head_result_layout,View.VISIBLE);
                    setVisibility(R.id.store_head_success_text,View.VISIBLE);
                    setVisibility(R.id.store_head_fail_text,View.GONE);
                }else if(uploadType == UploadType.STORE_VIEW.getValue()){
                    storeViewId = result.photoUrlGuid;
                    storeViewUrl = result.photourl;

                    ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), storeViewPicIv, result.photourl,R.drawable.store_upload_store_view_example_img);
                    setImageViewResource(R.id.store_view_camera_icon,R.drawable.store_camera_upload_icon);
                    setVisibility(R.id.store_pic_explanation_layout,View.GONE);
                    setVisibility(R.id.store_pic_result_layout,View.VISIBLE);
                    setVisibility(R.id.store_pic_success_text,View.VISIBLE);
                    setVisibility(R.id.store_pic_fail_text,View.GONE);
                }
            }

            // A failure shows the reupload icon and the fail text but leaves any id and url from
            // an earlier success in place, so a slot that was uploaded once still passes
            // checkRequiredPhotos.
            @Override
            public void onFailure(RequestError requestError) {
                if(uploadType == UploadType.LINCENSE.getValue()){
                    setImageViewResource(R.id.license_camera_icon,R.drawable.store_reupload_img_icon);
                    setVisibility(R.id.license_explanation_layout,View.GONE);
                    setVisibility(R.id.license_result_layout,View.VISIBLE);
                    setVisibility(R.id.license_success_text,View.GONE);
                    setVisibility(R.id.license_fail_text,View.VISIBLE);
                }else if(uploadType == UploadType.STORE_HEAD.getValue()){
                    setImageViewResource(R.id.store_head_camera_icon,R.drawable.store_reupload_img_icon);
                    setVisibility(R.id.store_head_explanation_layout,View.GONE);
                    setVisibility(R.id.store_head_result_layout,View.VISIBLE);
                    setVisibility(R.id.store_head_success_text,View.GONE);
                    setVisibility(R.id.store_head_fail_text,View.VISIBLE);
                }else if(uploadType == UploadType.STORE_VIEW.getValue()){
                    setImageViewResource(R.id.store_view_camera_icon,R.drawable.store_reupload_img_icon);
                    setVisibility(R.id.store_pic_explanation_layout,View.GONE);
                    setVisibility(R.id.store_pic_result_layout,View.VISIBLE);
                    setVisibility(R.id.store_pic_success_text,View.GONE);
                    setVisibility(R.id.store_pic_fail_text,View.VISIBLE);
                }
            }

            // onFinish closes the dialog opened before the request, on both the success and the
            // failure path.
            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Double taps are dropped; onClickEventExit is called before returning so the
        // instrumentation enter and exit calls stay paired.
        if(CommonUtils.isDoubleClick()){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if(v.getId() == R.id.choose_valid_date_text){
            //选择日期
            Calendar c = DateUtils2.parseCalendar(validDateText.getText().toString().trim(),"yyyy-MM-dd");
            // parseCalendar yields no value when the text is empty or unparseable, and the picker
            // then starts on today in the Chinese locale.
            if(!EmptyUtils.isNotEmpty(c)){
                c = Calendar.getInstance(Locale.CHINA);  //若已经设置过有效期 翻出来设置为默认的日期 若未设置 则为今天
            }

            // pickedCalendar is the same object as c, so the callback overwrites the default
            // calendar in place; a fresh calendar is built on each tap.
            final Calendar pickedCalendar = c;
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker dp, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker months are zero-based just like Calendar.MONTH, so monthOfYear is
                    // stored without adjustment; for example 11 is formatted as "-12-".
                    pickedCalendar.set(Calendar.YEAR,year);
                    pickedCalendar.set(Calendar.MONTH,monthOfYear);
                    pickedCalendar.set(Calendar.DATE,dayOfMonth);

                    // Setting this text triggers the validDateText watcher, which re-evaluates the
                    // next button.
                    validDateText.setText(dateFormat.format(pickedCalendar.getTime()));
                }
            }, c.get(Calendar.YEAR),  c.get(Calendar.MONTH), c.get(Calendar.DATE));

            try {
                // The minimum date is the current moment, so past dates cannot be picked; any
                // exception here is only printed, and the dialog still opens without the limit.
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());  //最小可选日期为今天
            }catch (Exception e){
              e.printStackTrace();
            }
            datePickerDialog.show();

        }else if(v.getId() == R.id.scan_bankcard){
            //银行卡识别
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            // count 1 limits the picker to one photo, and the type SCAN_BANKCARD (5) comes back as
            // pickType so that onPhotosSelected runs OCR instead of an upload.
            Bundle params = new Bundle();
            params.putInt("count", 1);
            params.putInt("type", UploadType.SCAN_BANKCARD.getValue());
            fragment.setArguments(params);
            fragment.show((FragmentActivity) getContext(), "scan_bankcard");
        }else if(v.getId() == R.id.bank_name_text){
            //开户银行
            startActivityForResult(new Intent(this,SearchCategoryBankActivity.class),101);

        }else if(v.getId() == R.id.branch_bank_text){
            //开户支行
            //弹出省市选择 需要选对应城市做跟银行网点的映射
            if(EmptyUtils.isEmpty(SelfStoreApplication.getProvinces())){
                // The province list is cached in SelfStoreApplication; it is fetched only while
                // that cache is empty, and the selector opens only after the fetch succeeds.
                showDialog();
                storeService.getContactLineRegions(TAG, new RequestCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        handleProvinces((List<ProvinceBean>)object);
                    }

                    public void handleProvinces(List<ProvinceBean> result) {
                        // The shared cache is cleared and refilled, so later taps go straight to
                        // the else branch with the cached list.
                        SelfStoreApplication.getProvinces().clear();
                        SelfStoreApplication.getProvinces().addAll(result);

                        Intent intent = new Intent(EnterpriseUploadS1Activity.this, SelectProvinceCityActivity.class);
                        intent.putExtra("flagType", "2");
                        // The result is cast to ArrayList to go into the intent as a Serializable
                        // extra; request code 102 routes the chosen branch back to
                        // onActivityResult.
                        intent.putExtra("datas",(ArrayList<ProvinceBean>) result);
                        startActivityForResult(intent,102);
                    }

                    @Override
                    public void onFailure(RequestError requestError) {
                        showToast(requestError.getMessage());
                    }

                    @Override
                    public void onFinish() {
                        dismissDialog();
                    }
                });
            }else{
                // With the cache already filled, the same selector opens at once with the cached
                // list and the same flagType "2".
                Intent intent = new Intent(EnterpriseUploadS1Activity.this, SelectProvinceCityActivity.class);
                intent.putExtra("flagType", "2");
                intent.putExtra("datas",SelfStoreApplication.getProvinces());
                startActivityForResult(intent,102);
            }
        }else if(v.getId() == R.id.license_pic_layout){
            //营业执照拍照
            pendingUploadType = UploadType.LINCENSE.getValue();
            // The three photo slots differ only in pendingUploadType and the fragment tag; each
            // uses the general picker type so that its result goes through uploadPhoto.
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            Bundle params = new Bundle();
            params.putInt("count", 1);
            params.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            fragment.setArguments(params);
            fragment.show((FragmentActivity) getContext(), "upload_license");
        }else if(v.getId() == R.id.store_head_layout){
            //门店门头照拍照
            pendingUploadType = UploadType.STORE_HEAD.getValue();
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            Bundle params = new Bundle();
            params.putInt("count", 1);
            params.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            fragment.setArguments(params);
            fragment.show((FragmentActivity) getContext(), "upload_store_head");
        }else if(v.getId() == R.id.store_view_pic_layout){
            //门店内景照拍照
            pendingUploadType = UploadType.STORE_VIEW.getValue();
            PhotoPickerFragment fragment = new PhotoPickerFragment();
            Bundle params = new Bundle();
            params.putInt("count", 1);
            params.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            fragment.setArguments(params);
            fragment.show((FragmentActivity) getContext(), "upload_store_view");
        }else if(v.getId() == R.id.finish_btn){
            //下一步
            if(!checkRequiredPhotos()){
                // checkRequiredPhotos has already shown a toast naming the first missing photo.
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // All text values are trimmed before they are passed on; the codes and photo ids can
            // be null when no bank, branch or upload result has been set.
            Intent intent = new Intent(this,EnterpriseUploadS2Activity.class);
            intent.putExtra("shopName",shopNameEdt.getText().toString().trim()); //门店名称
            intent.putExtra("licenseCode",licenseCodeEdt.getText().toString().trim()); //营业执照号
            intent.putExtra("licenseTime",validDateText.getText().toString().trim()); //营业执照有效期
            intent.putExtra("faren",legalPersonEdt.getText().toString().trim()); //法人
            intent.putExtra("bankCardName",bankNameText.getText().toString().trim()); //开户银行
            intent.putExtra("bankCardNo",bankCardEdt.getText().toString().trim()); //银行卡号
            intent.putExtra("branchBankName",branchBankText.getText().toString().trim()); //开户支行

            intent.putExtra("branchCode",branchCode);
            intent.putExtra("branchBankCode",branchBankCode);

            intent.putExtra("licenseId",licenseId);
            intent.putExtra("licenseUrl",licenseUrl);
            intent.putExtra("storeHeadId",storeHeadId);
            intent.putExtra("storeHeadUrl",storeHeadUrl);
            intent.putExtra("storeViewId",storeViewId);
            intent.putExtra("storeViewUrl",storeViewUrl);

            // Request code 100 lets onActivityResult react when the second step finishes with
            // RESULT_OK.
            startActivityForResult(intent,100);
        }
        // Every path through onClick reaches this exit call, except the two early returns, which
        // call it themselves.
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPhotosSelected(int pickType, List<String> photos, int previewIndex) {
        // Returns early when there is no photo list or its first path is empty; only the first
        // path is used, which matches count 1 in each picker.
        if (!EmptyUtils.isNotEmpty(photos) || !EmptyUtils.isNotEmpty(photos.get(0))) {
            return;
        }

        try{
            File file = new File(photos.get(0));

            // Bank card scans are recognized by OCR only and never uploaded; any other pick type
            // is uploaded into the slot stored in pendingUploadType by the last photo tap.
            if(UploadType.SCAN_BANKCARD.getValue() == pickType ){
                recognizeBankCardImage(file.getPath());
            }else{
                List<File> photoList = new ArrayList<>();
                photoList.add(file);

                if(EmptyUtils.isNotEmpty(photoList)){
                    uploadPhoto(pendingUploadType,photoList);
                }
            }
        }catch (Exception e){
            // Any exception while building the file or starting the work is printed and swallowed,
            // so the user sees no error and the slot keeps its previous state.
            e.printStackTrace();
        }


    }

    /**
     * 营业执照 门店门头照 内景照 是必选的 检查一遍 若没上传需提示并不能进入下一步
     */
    private boolean checkRequiredPhotos() {
        // Checks the slots in the order licence, store head, store view, and shows only the first
        // missing one, so a user missing all three sees one toast at a time.
        if(TextUtils.isEmpty(licenseId) || TextUtils.isEmpty(licenseUrl)){
            showToast("请上传营业执照照片");
            return false;
        }

        if(TextUtils.isEmpty(storeHeadId) || TextUtils.isEmpty(storeHeadUrl)){
            showToast("请上传门店头照");
            return false;
        }

        if(TextUtils.isEmpty(storeViewId) || TextUtils.isEmpty(storeViewUrl)){
            showToast("请上传门店内景照");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled bank, branch or second-step screen leaves this
        // form unchanged.
        if(requestCode == 100 && resultCode == RESULT_OK){

            // The second step finished successfully, so this screen is closed through viewBack as
            // well.
            viewBack();
        }else if(requestCode == 101 && resultCode == RESULT_OK){
            //选择开户银行
            if(EmptyUtils.isNotEmpty(data)){
                String bankName = data.getStringExtra("bankName");
                // A branch belongs to the previously chosen bank, so when the returned bankCode
                // differs from the stored one, the branch code and branch text are cleared;
                // picking the same bank again keeps them.
                if (!TextUtils.equals(data.getStringExtra("bankCode"), branchCode)) {
                    branchBankCode = "";
                    branchBankText.setText("");
                }
                branchCode = data.getStringExtra("bankCode"); //开户银行代码

                // A missing bankName extra is shown as an empty string.
                bankNameText.setText(TextUtils.isEmpty(bankName)?"":bankName);
            }
        }else if(requestCode == 102 && resultCode == RESULT_OK){
            //选择开户支行
            if(EmptyUtils.isNotEmpty(data)){
                String branchBankName = data.getStringExtra("branchName");
                // branchBankCode takes the returned "branchCode" extra, while the branchCode field
                // keeps the bank's code from request 101.
                branchBankCode = data.getStringExtra("branchCode");
                branchBankText.setText(TextUtils.isEmpty(branchBankName)?"":branchBankName);
            }
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override from here on reports the event to the instrumentation agent and
        // then delegates to the superclass; onRestart also reports the end of the restart after
        // super returns.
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
