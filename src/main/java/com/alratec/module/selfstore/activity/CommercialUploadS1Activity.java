/*
 * Drives the first page of a two-page store-opening form. The page collects the person in charge,
 * license number, region, street address, phone, email and a license photo. If a serialized
 * OpenStoreAllInfo arrives as "data", onCreate pre-fills the form from it. Every text change
 * re-checks the six text fields and enables the next button only when none is blank. The region
 * comes back from SelectProvinceCityActivity (request 101). The photo is picked, uploaded, and its
 * returned id and URL kept. The next button validates, then passes every value to
 * CommercialUploadS2Activity (request 100); an OK result from that page closes this one too.
 */
package com.alratec.module.selfstore.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.TextView;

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
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.SelfStoreApi;
import com.alratec.module.selfstore.SelfStoreApplication;
import com.alratec.module.selfstore.bean.OpenStoreAllInfo;
import com.alratec.module.selfstore.bean.ProvinceBean;
import com.alratec.module.selfstore.bean.UploadPhotoBean;
import me.iwf.photopicker.fragment.PhotoPickerFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 开通店铺-信息上传（第一步）
 */
@NBSInstrumented
public class CommercialUploadS1Activity extends BaseActivity implements View.OnClickListener, PhotoPickerFragment.PhotoPickerCallback {
    public NBSTraceUnit nbsTraceUnit;
    private EditText chargeNameEdt;//负责人姓名
    private EditText licenseCodeEdt;//营业执照编号
    private TextView runAddressText;//经营地址
    private EditText addressEdt;//详细经营地址
    private EditText phoneEdt;//联系电话
    private EditText mailEdt;//电子邮件
    private Button finishButton;//下一步
    private ImageView licensePicView;
    /**
     * Null when the launching intent carries no "data" extra; it is read only in fillForm, which
     * onCreate calls after a non-empty check.
     */
    private OpenStoreAllInfo storeInfo;//店铺基本信息

    /**
     * Region codes and names are filled either by fillForm or by a picker result in
     * onActivityResult. If neither happens they stay null and go to the next page as null extras.
     */
    private String shopProvinceCode;//省编码
    private String shopProvinceName;//省名称
    private String shopCityCode;//市编码
    private String shopCityName;//市名称
    private String shopDistrictCode;//区编码
    private String shopDistrictName;//区名称
    /**
     * Together with licenseUrl this marks the license photo as uploaded. validateForm refuses to
     * continue while either one is empty.
     */
    private String licenseId;//营业执照照片地址ID
    private String licenseUrl;//营业执照照片url
    /**
     * One API instance per activity; its requests are tagged with TAG.
     */
    private SelfStoreApi storeApi = new SelfStoreApi();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Tracing starts before any setup and is closed by exitMethod once the form is built.
    	NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_upload_commercial_s1_activity);
        setSecondToolbar("开通章鱼店（1/2）");
        // getSerializableExtra returns null when the extra is absent, which leaves the form blank.
        storeInfo = (OpenStoreAllInfo) getIntent().getSerializableExtra("data");
        // Views and watchers must exist before fillForm writes into them. The watchers then also
        // fire on those setText calls, so the next button already reflects the pre-filled values.
        initViews();
        if (EmptyUtils.isNotEmpty(storeInfo)) {
            fillForm();
        }
        NBSTraceEngine.exitMethod();
    }

    /**
     * 填充表单
     */
    private void fillForm() {
        // Each null or empty source field becomes an empty string rather than the text "null".
        chargeNameEdt.setText(!TextUtils.isEmpty(storeInfo.fullName) ? storeInfo.fullName : "");
        licenseCodeEdt.setText(!TextUtils.isEmpty(storeInfo.quaFileCard) ? storeInfo.quaFileCard : "");
        // Joins the non-empty region names with single spaces, e.g. province "A", empty city,
        // district "C" gives "A C". With city "B" but an empty district the result is "A B " with
        // a trailing space, which the trim in isFormComplete ignores.
        runAddressText.setText((!TextUtils.isEmpty(storeInfo.province) ?
                storeInfo.province + " " : "") + (!TextUtils.isEmpty(storeInfo.city) ?
                storeInfo.city + " " : "") + (!TextUtils.isEmpty(storeInfo.district) ?
                storeInfo.district : ""));
        addressEdt.setText(!TextUtils.isEmpty(storeInfo.address) ? storeInfo.address : "");
        phoneEdt.setText(!TextUtils.isEmpty(storeInfo.contactPhone) ? storeInfo.contactPhone : "");
        mailEdt.setText(!TextUtils.isEmpty(storeInfo.contactEmail) ? storeInfo.contactEmail : "");
        // Uses the sample license drawable as placeholder, so an empty local URL keeps showing the
        // example picture.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), licensePicView, storeInfo.corpImgLocal, R.drawable.store_upload_license_example_img);
        // The stored photo id and the displayed URL are kept apart: licenseId goes to the next
        // page as the id, licenseUrl as the image address.
        licenseId = !TextUtils.isEmpty(storeInfo.corpImg) ? storeInfo.corpImg : "";
        licenseUrl = !TextUtils.isEmpty(storeInfo.corpImgLocal) ? storeInfo.corpImgLocal : "";
        shopProvinceCode = !TextUtils.isEmpty(storeInfo.provinceId) ? storeInfo.provinceId : "";
        shopProvinceName = !TextUtils.isEmpty(storeInfo.province) ? storeInfo.province : "";
        shopCityCode = !TextUtils.isEmpty(storeInfo.cityId) ? storeInfo.cityId : "";
        shopCityName = !TextUtils.isEmpty(storeInfo.city) ? storeInfo.city : "";
        shopDistrictCode = !TextUtils.isEmpty(storeInfo.districtId) ? storeInfo.districtId : "";
        shopDistrictName = !TextUtils.isEmpty(storeInfo.district) ? storeInfo.district : "";
    }

    private void initViews() {
        chargeNameEdt = (EditText) findViewByIdEfficient(R.id.charge_name_edt);
        licenseCodeEdt = (EditText) findViewByIdEfficient(R.id.license_code_edt);
        runAddressText = (TextView) findViewByIdEfficient(R.id.choose_runaddress_text);
        addressEdt = (EditText) findViewByIdEfficient(R.id.address_edt);
        phoneEdt = (EditText) findViewByIdEfficient(R.id.phone_edt);
        mailEdt = (EditText) findViewByIdEfficient(R.id.mail_edt);
        finishButton = (Button) findViewByIdEfficient(R.id.finish_btn);
        licensePicView = (ImageView) findViewByIdEfficient(R.id.license_pic_iv);
        // The region text view itself is the click target that opens the region picker.
        findViewByIdEfficient(R.id.choose_runaddress_text).setOnClickListener(this);
        findViewByIdEfficient(R.id.license_pic_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.finish_btn).setOnClickListener(this);
        // All six watchers do the same thing: after any edit they recompute completeness.
        // runAddressText is a TextView, so its watcher reacts only to the setText calls in
        // fillForm and onActivityResult.
        chargeNameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormComplete());
            }
        });
        licenseCodeEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormComplete());
            }
        });
        runAddressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormComplete());
            }
        });
        addressEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormComplete());
            }
        });
        phoneEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormComplete());
            }
        });
        mailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                finishButton.setEnabled(isFormComplete());
            }
        });
    }


    /**
     * 验证表单是否填完
     */
    private boolean isFormComplete() {
        // Checks only that each of the six fields is non-blank after trimming. Phone and email
        // format and the license upload are left to validateForm, so the button can be enabled
        // before a photo is uploaded.
        if (TextUtils.isEmpty(chargeNameEdt.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(licenseCodeEdt.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(runAddressText.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(addressEdt.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(phoneEdt.getText().toString().trim())) {
            return false;
        }
        if (TextUtils.isEmpty(mailEdt.getText().toString().trim())) {
            return false;
        }
        return true;
    }

    /**
     * 上传营业执照
     */
    private void uploadLicense(List<File> datas) {
        // The progress dialog opened here is closed in onFinish.
        showDialog();
        // The single-file list is sent through uploadBankPhoto with an empty second argument.
        storeApi.uploadBankPhoto(TAG, "", datas, new RequestCallback<UploadPhotoBean>() {
            @Override
            public void onSuccess(UploadPhotoBean entity) {
                // The returned GUID becomes licenseId and the returned URL becomes licenseUrl; the
                // same URL is then shown in the preview.
                licenseId = entity.photoUrlGuid;
                licenseUrl = entity.photourl;
                ImageLoader.getInstance().displayUrlWithPlaceholder(CommercialUploadS1Activity.this.getContext(), licensePicView, entity.photourl, R.drawable.store_upload_license_example_img);
                // The success state swaps the camera icon, hides the explanation block and shows
                // the result block with only the success text.
                setImageViewResource(R.id.license_camera_icon, R.drawable.store_camera_upload_icon);
                setVisibility(R.id.license_explanation_layout, View.GONE);
                setVisibility(R.id.license_result_layout, View.VISIBLE);
                setVisibility(R.id.license_success_text, View.VISIBLE);
                setVisibility(R.id.license_fail_text, View.GONE);
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure licenseId and licenseUrl keep their previous values, so an earlier
                // successful upload still satisfies validateForm; only the icon and the result
                // text change.
                setImageViewResource(R.id.license_camera_icon, R.drawable.store_reupload_img_icon);
                setVisibility(R.id.license_explanation_layout, View.GONE);
                setVisibility(R.id.license_result_layout, View.VISIBLE);
                setVisibility(R.id.license_success_text, View.GONE);
                setVisibility(R.id.license_fail_text, View.VISIBLE);
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
    	NBSActionInstrumentation.onClickEventEnter(v, this);
        // Repeated taps are dropped by isDoubleClick. Every return path calls onClickEventExit to
        // pair with the enter call above.
        if (CommonUtils.isDoubleClick()) {
        	NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (v.getId() == R.id.choose_runaddress_text) {
            // The province list is cached application-wide and fetched only while the cache is
            // empty.
            if (EmptyUtils.isEmpty(SelfStoreApplication.getProvinces())) {
                showDialog();
                storeApi.getContactLineRegions(TAG, new RequestCallback<List<ProvinceBean>>() {
                    @Override
                    public void onSuccess(List<ProvinceBean> entity) {
                        // Clearing before addAll replaces the cache instead of appending a second
                        // copy.
                        SelfStoreApplication.getProvinces().clear();
                        SelfStoreApplication.getProvinces().addAll(entity);
                        Intent intent = new Intent(CommercialUploadS1Activity.this, SelectProvinceCityActivity.class);
                        // Cast to ArrayList so the list is put in as a Serializable extra.
                        intent.putExtra("datas", (ArrayList) entity);
                        intent.putExtra("flagType", "1");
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
                Intent intent = new Intent(CommercialUploadS1Activity.this, SelectProvinceCityActivity.class);
                // With a filled cache no request is made and the cached list is handed to the
                // picker directly.
                intent.putExtra("datas", SelfStoreApplication.getProvinces());
                intent.putExtra("flagType", "1");
                startActivityForResult(intent, 101);
            }
        } else if (v.getId() == R.id.license_pic_layout) {
            PhotoPickerFragment photoPicker = new PhotoPickerFragment();
            Bundle bundle = new Bundle();
            // A count of 1 limits selection to one photo; onPhotosSelected only ever uses the
            // first path.
            bundle.putInt("count", 1);
            bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.GENERAL.getValue());
            photoPicker.setArguments(bundle);
            photoPicker.show((FragmentActivity) getContext(), "upload_license");
        } else if (v.getId() == R.id.finish_btn) {
            // validateForm has already shown the toast for the first failing check.
            if (!validateForm()) {
            	NBSActionInstrumentation.onClickEventExit();
                return;
            }
            Intent intent = new Intent(CommercialUploadS1Activity.this, CommercialUploadS2Activity.class);
            // The person-in-charge name is sent under "shopName". All extra keys must match the
            // names CommercialUploadS2Activity reads.
            intent.putExtra("shopName", chargeNameEdt.getText().toString().trim());
            intent.putExtra("shopPCode", shopProvinceCode);
            intent.putExtra("shopPName", shopProvinceName);
            intent.putExtra("shopCCode", shopCityCode);
            intent.putExtra("shopCName", shopCityName);
            intent.putExtra("shopDCode", shopDistrictCode);
            intent.putExtra("shopDName", shopDistrictName);
            intent.putExtra("licenseCode", licenseCodeEdt.getText().toString().trim());
            intent.putExtra("address", addressEdt.getText().toString().trim());
            intent.putExtra("phone", phoneEdt.getText().toString().trim());
            intent.putExtra("mail", mailEdt.getText().toString().trim());
            intent.putExtra("licenseId", licenseId);
            intent.putExtra("licenseUrl", licenseUrl);
            // Started for result with request code 100, so onActivityResult can close this page
            // once step two reports RESULT_OK.
            startActivityForResult(intent, 100);
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public void onPhotosSelected(int requestCode, List<String> photos, int index) {
        // An empty list or an empty first path is ignored, so no upload starts.
        if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty(photos.get(0))) {
            try {
                // Any exception while building the file list is printed and the upload is skipped.
                File file = new File(photos.get(0));
                List<File> datas = new ArrayList<>();
                datas.add(file);
                if (EmptyUtils.isNotEmpty(datas)) {
                    uploadLicense(datas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private boolean validateForm() {
        // Checks run in a fixed order: phone, then email, then license upload. Only the first
        // failure shows a toast, and the method returns false at that point.
        if (!CommonUtils.isValidPhone(phoneEdt.getText().toString().trim())) {
            showToast("请输入有效的联系电话");
            return false;
        }
        if (!CommonUtils.isValidEmail(mailEdt.getText().toString().trim())) {
            showToast("请输入正确的邮箱");
            return false;
        }
        if (TextUtils.isEmpty(licenseId) || TextUtils.isEmpty(licenseUrl)) {
            showToast("请上传营业执照照片");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from step two means its data was saved, so this page is closed as well; other
        // results keep it open for editing.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {//去第二页保存数据，成功，关闭本页
            viewBack();
        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK && EmptyUtils.isNotEmpty(data)) {
            shopProvinceCode = data.getStringExtra("pCode");
            shopProvinceName = data.getStringExtra("pName");
            shopCityCode = data.getStringExtra("cCode");
            shopCityName = data.getStringExtra("cName");
            shopDistrictCode = data.getStringExtra("dCode");
            shopDistrictName = data.getStringExtra("dName");
            // Built the same way as in fillForm; setting the text also triggers the watcher, which
            // refreshes the next button.
            runAddressText.setText((!TextUtils.isEmpty(shopProvinceName) ? shopProvinceName + " " : "") + (!TextUtils.isEmpty(shopCityName) ? shopCityName + " " : "") + (!TextUtils.isEmpty(shopDistrictName) ? shopDistrictName : ""));
        }
    }
/**
 * These lifecycle overrides only report each event to the tracing instrumentation around the super
 * call; they add no form behaviour.
 */
@Override protected void onPostCreate(Bundle savedInstanceState){
    	NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
    	super.onPostCreate(savedInstanceState);
		}@Override protected void onPostResume(){
    	NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
    	super.onPostResume();
		}@Override protected void onRestart(){
		NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
    	super.onRestart();
    	NBSAppInstrumentation.activityRestartEndIns();
		}@Override protected void onResume(){
		NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
    	super.onResume();
		}@Override protected void onStart(){
    	NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
    	super.onStart();
		}@Override protected void onStop(){
    	NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
    	super.onStop();
		}}
