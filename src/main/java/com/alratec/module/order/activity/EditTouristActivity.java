/*
 * Shows an order's tourists as a list of collapsible rows, lets each row be edited, and sends the
 * edited list to the server when the toolbar's finish action is tapped. Each row's widgets write
 * straight back into its DesTouristBean through listeners, so submit only has to validate the
 * shared tourists list and copy it into request beans. ID-card and passport photos come from a
 * PhotoPickerFragment. Before the picker opens, the row's tourist and input views are stored in
 * fields, and the OCR callback or the passport upload result later fills that same row through
 * those fields. Results arrive either in onPhotosSelected or, after a crop, in onActivityResult,
 * and photoType tells the second path which kind of document it has.
 */
package com.alratec.module.order.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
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
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DateUtils2;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.order.R;
import com.alratec.module.order.OrderApi;
import com.alratec.module.order.bean.TouristEditBean;
import com.alratec.module.tour.bean.UploadIDCardBean;
import com.alratec.module.ticket.bean.DesTouristBean;
import com.alratec.module.ticket.bean.TicketData;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.iwf.photopicker.fragment.PhotoPickerFragment;

/**
 * Implements the picker callback so that chosen photos are delivered to onPhotosSelected together
 * with the picker type that was requested.
 */
@NBSInstrumented
public class EditTouristActivity extends BaseActivity implements PhotoPickerFragment.PhotoPickerCallback
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace started here is closed by exitMethod at the end of onCreate; these calls only
        // feed the tracing instrumentation.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_edit_tourist_layout);
        getContentView().setFitsSystemWindows(true);
        // The toolbar's right-hand action is the only place submit is started from.
        setSecondToolbar("编辑游客", "完成").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener()
        {
            @Override
            public void onTitleItemClick(View view, int id) {
                submit();
            }
        });

        this.ticketData = (TicketData) getIntent().getSerializableExtra("ticketData");
        // Falls back to an empty guid when the extra is absent; the value is sent unchanged with
        // the edit request.
        this.orderGuid = getStringExtra("orderGuid", "");
        // When this extra is missing or empty, no rows are built and the tourists list stays
        // empty, so submit returns without doing anything.
        ArrayList<DesTouristBean> list = (ArrayList<DesTouristBean>) getIntent().getSerializableExtra("tourists");
        LinearLayout touristsLayout = (LinearLayout) findViewByIdEfficient(R.id.tourists_layout);

        if (EmptyUtils.isNotEmpty(list)) {
            // The list holds the same bean objects that the row listeners mutate, so edits made in
            // any row are visible to submit and validateTourists.
            tourists.addAll(list);
            touristsLayout.removeAllViews();
            //展开第一个
            for (int i = 0; i < tourists.size(); i++) {
                DesTouristBean item = tourists.get(i);
                // Only the first row starts expanded. With three tourists, row 0 is open and rows
                // 1 and 2 start collapsed.
                if (i == 0) {
                    item.isExpand = true;
                } else {
                    item.isExpand = false;
                }
                touristsLayout.addView(this.createTouristView(item));
            }
        }
        NBSTraceEngine.exitMethod();
	}

    /**
     * Inflates one row for a tourist, fills it from the bean, and wires listeners that copy each
     * edit back into the same bean. The returned view is added to the tourists layout by onCreate.
     */
    private View createTouristView(final DesTouristBean item) {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.order_edit_tourist_expand_item, null);
        final LinearLayout arrowInfoLayout = (LinearLayout) rootView.findViewById(R.id.tourist_expand_info);

        //基本信息
        final TextView userName = (TextView) rootView.findViewById(R.id.userinfo_name);//用户基本信息
        final ImageView expandIcon = (ImageView) rootView.findViewById(R.id.icon_arrow);//展开、收起
        final EditText nameInput = (EditText) rootView.findViewById(R.id.edt_name);//姓名
        final EditText phoneInput = (EditText) rootView.findViewById(R.id.contact_phone);//手机号
        final TextView choose_certificate_type = (TextView) rootView.findViewById(R.id.choose_certificate_type);//证件类型
        final EditText certificateNoInput = (EditText) rootView.findViewById(R.id.certificate_no);//证件号码
        final ImageView iconCamera = (ImageView) rootView.findViewById(R.id.icon_camera);//身份证自动识别
        final RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radio_group);//性别选择
        final RelativeLayout previousLayout = (RelativeLayout) rootView.findViewById(R.id.birthday_layout);
        final TextView btnBirthday = (TextView) rootView.findViewById(R.id.choose_birthday);

        // The header shows the name, followed by the phone in parentheses only when a phone
        // exists. For example, name "A" with phone "123" gives "A(123)", and name "A" with no
        // phone gives just "A".
        userName.setText((TextUtils.isEmpty(item.name) ? "" : item.name) + (TextUtils.isEmpty(item.phone) ? "" : "(" + item.phone + ")"));
        nameInput.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
        phoneInput.setText(TextUtils.isEmpty(item.phone) ? "" : item.phone);
        nameInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers rebuild the whole header from both inputs, because a change to
                // either field alters the same line; the bean receives the trimmed name.
                userName.setText(nameInput.getText().toString().trim() + (TextUtils.isEmpty(phoneInput.getText().toString().trim()) ? "" : "(" + phoneInput.getText().toString().trim() + ")"));
                item.name = nameInput.getText().toString().trim();
            }
        });
        iconCamera.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The double-click guard keeps a quick second tap from opening the picker twice.
                if (!CommonUtils.isDoubleClick()) {

                    // The capture path follows the row's current document type; type "9" hides the
                    // camera icon and has no branch here.
                    if (TextUtils.equals("1", item.iDCardType)) {
                        startIdCardCapture(item, nameInput, radioGroup, certificateNoInput);
                    } else if (TextUtils.equals("2", item.iDCardType)) {
                        // The passport path stores the row's name input, sex group and birthday
                        // view here, because uploadPassport writes the returned name, sex and
                        // birthday into these fields.
                        EditTouristActivity.this.nameInput = nameInput;
                        EditTouristActivity.this.radioGroup = radioGroup;
                        EditTouristActivity.this.birthdayText = btnBirthday;
                        startPassportCapture(item, certificateNoInput);
                    }

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                userName.setText(nameInput.getText().toString().trim() + (TextUtils.isEmpty(phoneInput.getText().toString().trim()) ? "" : "(" + phoneInput.getText().toString().trim() + ")"));
                item.phone = phoneInput.getText().toString().trim();
            }
        });

        // Normalises the type, so after this block each row's bean holds "1", "2" or "9"; an empty
        // or unknown value becomes "1". The birthday row is hidden for type "1" because validation
        // only asks for a birthdate on other types.
        if (TextUtils.equals("1", item.iDCardType)) {
            choose_certificate_type.setText("身份证");
            item.iDCardType = "1";
            iconCamera.setVisibility(View.VISIBLE);
            previousLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("2", item.iDCardType)) {
            choose_certificate_type.setText("护照");
            item.iDCardType = "2";
            iconCamera.setVisibility(View.VISIBLE);
            previousLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("9", item.iDCardType)) {
            choose_certificate_type.setText("其它");
            item.iDCardType = "9";
            iconCamera.setVisibility(View.INVISIBLE);
            previousLayout.setVisibility(View.VISIBLE);
        } else {
            choose_certificate_type.setText("身份证");
            item.iDCardType = "1";
            iconCamera.setVisibility(View.VISIBLE);
            previousLayout.setVisibility(View.GONE);
        }
        choose_certificate_type.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!CommonUtils.isDoubleClick()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("选择证件类型");
                    // Maps the chosen label back to a type code by comparing it with the label
                    // text; any label other than the first two becomes "9".
                    builder.setItems(certificateTypes, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (TextUtils.equals("身份证", certificateTypes[which])) {
                                iconCamera.setVisibility(View.VISIBLE);
                                previousLayout.setVisibility(View.GONE);
                                item.iDCardType = "1";
                            } else if (TextUtils.equals("护照", certificateTypes[which])) {
                                iconCamera.setVisibility(View.VISIBLE);
                                previousLayout.setVisibility(View.VISIBLE);
                                item.iDCardType = "2";
                            } else {
                                iconCamera.setVisibility(View.GONE);
                                previousLayout.setVisibility(View.VISIBLE);
                                item.iDCardType = "9";
                            }
                            // The label is set from the same array entry the user tapped, so the
                            // displayed text matches the stored type code.
                            choose_certificate_type.setText(certificateTypes[which]);

                        }
                    });
                    builder.show();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        certificateNoInput.setText(TextUtils.isEmpty(item.iDNumber)?"":item.iDNumber);
        certificateNoInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the bean's number in step with the field, including text that OCR or the
                // passport upload puts into it.
                item.iDNumber = certificateNoInput.getText().toString().trim();
            }
        });


        // A non-empty guid marks an existing tourist, whose stored sex is shown; if that sex is
        // neither "1" nor "2", no button is checked. A new tourist defaults to male.
        if (!TextUtils.isEmpty(item.guid)) {
            if (TextUtils.equals("1", item.sex)) {
                ((RadioButton) radioGroup.findViewById(R.id.radiobtn1)).setChecked(true);
            } else if (TextUtils.equals("2", item.sex)) {
                ((RadioButton) radioGroup.findViewById(R.id.radiobtn2)).setChecked(true);
            }
        } else {
            //默认选中性别:男
            ((RadioButton) radioGroup.findViewById(R.id.radiobtn1)).setChecked(true);
            // The button is checked before the change listener is attached, so the listener does
            // not fire here and the bean must be set by hand.
            item.sex = "1";
        }
        // setSexIcon only draws an icon for "1" or "2"; any other value leaves the header without
        // one.
        setSexIcon(userName, item.sex);

        //性别设置
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Only the two known buttons change the bean; any other id leaves the sex as it
                // was.
                if (checkedId == R.id.radiobtn1) {
                    item.sex = "1";
                } else if (checkedId == R.id.radiobtn2) {
                    item.sex = "2";
                }
                setSexIcon(userName, item.sex);
            }
        });

        //生日
        String birthday = TextUtils.isEmpty(item.birthdate) ? "" : item.birthdate;
        btnBirthday.setText(birthday);
        btnBirthday.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!CommonUtils.isDoubleClick()) {

                    // Opens the picker at the stored birthdate; when that cannot be parsed (for
                    // example when it is empty), the picker starts at today.
                    Calendar initCalendar = DateUtils2.parseCalendar(item.birthdate, "yyyy-MM-dd");
                    if (!EmptyUtils.isNotEmpty(initCalendar)) {
                        initCalendar = Calendar.getInstance(Locale.CHINA);
                    }
                    // Copied into a final local so the listener can use it. The listener sets
                    // year, month and day on this same Calendar object.
                    final Calendar finalCalendar = initCalendar;
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
                    {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            finalCalendar.set(Calendar.YEAR, year);
                            // DatePicker and Calendar both count months from 0, so the picker's
                            // month can be passed straight through.
                            finalCalendar.set(Calendar.MONTH, month);
                            finalCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // For example, year 1990, month 0 and day 5 are shown and stored as
                            // "1990-01-05", the same pattern parseCalendar reads back.
                            btnBirthday.setText(DateUtils2.formatCalendar(finalCalendar, "yyyy-MM-dd"));
                            item.birthdate = DateUtils2.formatCalendar(finalCalendar, "yyyy-MM-dd");
                        }
                    }, initCalendar.get(Calendar.YEAR), initCalendar.get(Calendar.MONTH), initCalendar.get(Calendar.DAY_OF_MONTH));
                    try {
                        // Caps the picker at the current time so a future birthday cannot be
                        // chosen; any failure is only logged, and the dialog still shows without
                        // the cap.
                        datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance(Locale.CHINA).getTimeInMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    datePickerDialog.show();

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        //展开收起
        rootView.findViewById(R.id.icon_arrow_layout).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The expanded state lives in the bean, so it is the same state that the initial
                // setup below reads.
                item.isExpand = !item.isExpand;
                if (item.isExpand) {
                    expandIcon.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
                    arrowInfoLayout.setVisibility(View.VISIBLE);
                } else {
                    expandIcon.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
                    arrowInfoLayout.setVisibility(View.GONE);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Applies the state set in onCreate: the first row starts open and the rest start closed.
        if (item.isExpand) {
            expandIcon.setImageResource(R.drawable.order_icon_arrow_upper_common_rest);
            arrowInfoLayout.setVisibility(View.VISIBLE);
        } else {
            expandIcon.setImageResource(R.drawable.order_icon_arrow_lower_common_rest);
            arrowInfoLayout.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Returns without feedback when there are no tourists; validateTourists shows its own toast
     * when it fails.
     */
    private void submit() {
        if (EmptyUtils.isEmpty(tourists)) {
            return;
        }

        if (!validateTourists()) {
            return;
        }


        // Copies each bean field by field into the request type; the expanded flag and any other
        // UI state are not sent.
        List<TouristEditBean> params = new ArrayList<>();
        for (DesTouristBean item : tourists) {
            TouristEditBean bean = new TouristEditBean();
            //生日
            bean.birthdate = item.birthdate;
            //游客编号
            bean.guid = item.guid;
            //证件类型 ：1、身份证 2、护照 9、其他
            bean.iDCardType = item.iDCardType;
            //证件号
            bean.iDNumber = item.iDNumber;
            //姓名
            bean.name = item.name;
            // 手机号
            bean.phone = item.phone;

            //性别 ：1、男 2、女
            bean.sex = item.sex;

            params.add(bean);
        }

        // The progress dialog is dismissed in onFinish, so it closes after both success and
        // failure.
        showDialog();
        touristService.getRouteOrderTouristEditInfo(TAG, orderGuid, params, new RequestCallback<Boolean>()
        {
            @Override
            public void onSuccess(Boolean response) {
                showToast("操作成功");
                // Reports RESULT_OK to the calling screen and then leaves this screen only after a
                // successful save; on failure the user stays here with the server's message.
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
     * The dialog's index "which" points into this array, and the type mapping compares against
     * these same labels.
     */
    private final String[] certificateTypes = {"身份证", "护照", "其它"};

    /**
     * Stores the row's bean and views in fields before opening the picker, because recognizeIdCard
     * fills whichever row these fields point to. photoType "1" routes a cropped result to OCR.
     */
    public void startIdCardCapture(DesTouristBean tourist,EditText nameInput,RadioGroup radioGroup,EditText etCardId) {
        photoType = "1";
        currentTourist = tourist;
        this.nameInput = nameInput;
        certificateNoInput = etCardId;
        this.radioGroup = radioGroup;
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        // Asks for a single photo; the type value comes back as the id in onPhotosSelected and
        // chooses the OCR branch there.
        bundle.putInt("count", 1);
        bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue());
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "udpateorder_select_photo");
    }

    /**
     * Passport capture keeps only the number field here; the caller stores the row's name input,
     * sex group and birthday view.
     */
    private void startPassportCapture(DesTouristBean item, EditText etCardId) {
        // photoType "2" routes a cropped result in onActivityResult to the passport upload.
        photoType = "2";
        certificateNoInput = etCardId;
        currentTourist = item;
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("count", 1);
        // The passport type value comes back as the id in onPhotosSelected and selects
        // uploadPassport there.
        bundle.putInt("type", PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue());
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "passport_camera");
    }

    /**
     * Makes two passes. The first counts each non-empty certificate number; the second checks the
     * tourists in order and stops at the first failure with a toast. For example, numbers "A",
     * "A", "B" give A=2 and B=1, so the first tourist holding "A" fails the duplicate check if its
     * earlier checks pass.
     */
    private boolean validateTourists() {
        Map<String, Integer> idsCount = new HashMap<>();
        for (DesTouristBean item : tourists) {
            if (TextUtils.isEmpty(item.iDNumber)) {
                continue;
            }
            if (idsCount.containsKey(item.iDNumber)) {
                Integer count = idsCount.get(item.iDNumber);
                idsCount.put(item.iDNumber, count + 1);
            } else {
                idsCount.put(item.iDNumber, 1);
            }
        }

        for (DesTouristBean item : tourists) {

            if (TextUtils.isEmpty(item.name)) {
                showToast("请补全游客姓名");
                return false;
            }
            if (TextUtils.isEmpty(item.sex)) {
                showToast("请选择游客性别");
                return false;
            }
            // The phone is optional; it is only format-checked when one was entered.
            if (!TextUtils.isEmpty(item.phone) && !RegexUtils.isMobileSimple(item.phone)) {
                showToast("请输入有效的游客手机号码！");
                return false;
            }
            if (TextUtils.isEmpty(item.iDCardType)) {
                showToast("请选择游客证件类型");
                return false;
            }
            // A birthdate is required for passport and other documents, matching the birthday row
            // being visible only for those types.
            if (!TextUtils.equals("1", item.iDCardType)) {
                if (TextUtils.isEmpty(item.birthdate)) {
                    showToast("请选择出生日期！");
                    return false;
                }
            }
            if (TextUtils.isEmpty(item.iDNumber)) {
                showToast("请补全游客证件号！");
                return false;
            }
            // Only ID-card numbers get the structural check, and they are upper-cased first.
            // Passport and other numbers only need to be non-empty.
            if (TextUtils.equals("1", item.iDCardType) && !CommonUtils.isValidIdCard(item.iDNumber.toUpperCase())) {
                showToast("请输入有效的游客证件号！");
                return false;
            }
            // Numbers are compared as exact strings, so two entries count as one repeated number
            // only when their text is identical.
            if (idsCount.containsKey(item.iDNumber) && idsCount.get(item.iDNumber) > 1) {
                showToast("证件号" + item.iDNumber + "不能重复使用");
                return false;
            }

        }
        return true;
    }


    /**
     * Puts the male or female icon at the right end of the header. setBounds is needed because
     * setCompoundDrawables draws with the drawable's own bounds.
     */
    private void setSexIcon(TextView userTypeTv, String sex) {
        if (TextUtils.equals("1", sex)) {
            Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_male);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            userTypeTv.setCompoundDrawables(null, null, drawable1, null);
        } else if (TextUtils.equals("2", sex)) {
            Drawable drawable1 = ContextCompat.getDrawable(getContext(), R.drawable.order_icon_female);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            userTypeTv.setCompoundDrawables(null, null, drawable1, null);
        }
    }


    /**
     * Returns silently when the photo file is missing. Otherwise it shows a progress dialog and
     * sends the image to the OCR service as the given card side, with orientation detection turned
     * on.
     */
    private void recognizeIdCard(String idCardSide, String filePath) {

        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }

        showDialog(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        param.setIdCardSide(idCardSide);
        param.setDetectDirection(true);

        OCR.getInstance(getContext()).recognizeIDCard(param, new OnResultListener<IDCardResult>()
        {
            @Override
            public void onResult(IDCardResult result) {
                // Nothing is filled unless the result has a number field. Then, if any of number,
                // name or sex was read, all three are written, so an unread name or number
                // overwrites the row with an empty string.
                if (getActivity() != null && result != null) {
                    if (result != null && result.getIdNumber() != null) {
                        String cardNumber = !TextUtils.isEmpty(result.getIdNumber().getWords()) ? result.getIdNumber().getWords() : "";
                        String name = "";
                        if (EmptyUtils.isNotEmpty(result.getName())) {
                            name = !TextUtils.isEmpty(result.getName().getWords()) ? result.getName().getWords() : "";
                        }
                        String sex = "";
                        if (EmptyUtils.isNotEmpty(result.getGender())) {
                            sex = !TextUtils.isEmpty(result.getGender().getWords()) ? result.getGender().getWords() : "";
                        }

                        // 识别到任意一项才回填
                        if (!TextUtils.isEmpty(cardNumber) || !TextUtils.isEmpty(name) || !TextUtils.isEmpty(sex)) {
                            // currentTourist and the view fields are the ones stored by
                            // startIdCardCapture for the row whose camera icon was tapped.
                            currentTourist.iDNumber = cardNumber;
                            currentTourist.iDCardType = "1";
                            currentTourist.name = name;
                            certificateNoInput.setText(cardNumber);
                            nameInput.setText(name);
                            // Any gender text other than female, including none at all, sets the
                            // tourist to male.
                            if (TextUtils.equals("女", sex)) {
                                currentTourist.sex = "2";
                                ((RadioButton) radioGroup.findViewById(R.id.radiobtn2)).setChecked(true);
                            } else {
                                currentTourist.sex = "1";
                                ((RadioButton) radioGroup.findViewById(R.id.radiobtn1)).setChecked(true);
                            }
                        }

                    }

                }
                // The dialog is closed whether or not anything was filled in.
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
     * The id is the picker type requested in startIdCardCapture or startPassportCapture; it sends
     * passport photos to the upload and ID-card fronts to OCR. Any exception is only logged.
     */
    @Override
    public void onPhotosSelected(int id, List<String> photos, int requestCode) {
        try {
            if (EmptyUtils.isNotEmpty(photos) && EmptyUtils.isNotEmpty(photos.get(0))) {
                File sourceFile = new File(photos.get(0));
                File destFile;
                if (PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == requestCode) {
                    destFile = new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
                }
                if (PhotoPickerFragment.PhotoPickerType.PASSPORT.getValue() == id) {
                    List<File> files = new ArrayList<>();
                    files.add(sourceFile);
                    uploadPassport(files);
                } else if (PhotoPickerFragment.PhotoPickerType.ID_CARD_FRONT.getValue() == id) {
                    recognizeIdCard("front", sourceFile.getPath());
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A crop result is routed by photoType, which was set when capture started; a missing
        // output file shows a crop-failure toast instead.
        if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null && new File(resultUri.getPath()).exists()) {
                File file = new File(resultUri.getPath());
                if (TextUtils.equals("1", photoType)) {
                    recognizeIdCard("front", file.getPath());
                } else if (TextUtils.equals("2", photoType)) {
                    List<File> files = new ArrayList<>();
                    files.add(file);
                    uploadPassport(files);
                }
            } else {
                showToast("裁剪失败");
            }

        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Shows the crop library's error message; appending "" turns a null message into the
            // text "null" rather than passing null.
            showToast(UCrop.getError(data).getMessage() + "");
        }
    }

    /**
     * Sends the passport photo to the server with document type "2". Only the fields the response
     * fills are copied into the row stored by the camera click handler and startPassportCapture,
     * so fields the server leaves empty keep the user's input.
     */
    private void uploadPassport(List<File> files) {
        showDialog();
        touristService.uploadIdCardImage(TAG, "2", files, new RequestCallback<UploadIDCardBean>()
        {
            @Override
            public void onSuccess(UploadIDCardBean response) {
                // The tourist becomes a passport holder whenever the upload succeeds, even if no
                // field came back.
                currentTourist.iDCardType = "2";
                if (EmptyUtils.isNotEmpty(response.cardNo)) {
                    currentTourist.iDNumber = response.cardNo;
                    certificateNoInput.setText(response.cardNo);
                }
                if (EmptyUtils.isNotEmpty(response.birthday)) {
                    currentTourist.birthdate = response.birthday;
                    birthdayText.setText(response.birthday);
                }
                if (EmptyUtils.isNotEmpty(response.sex)) {
                    currentTourist.sex = response.sex;
                    // A returned sex other than "1" or "2" is stored in the bean but leaves the
                    // buttons unchanged.
                    if (TextUtils.equals("1", response.sex)) {
                        ((RadioButton) radioGroup.findViewById(R.id.radiobtn1)).setChecked(true);
                    } else if (TextUtils.equals("2", response.sex)) {
                        ((RadioButton) radioGroup.findViewById(R.id.radiobtn2)).setChecked(true);
                    }
                }
                if (EmptyUtils.isNotEmpty(response.name)) {
                    currentTourist.name = response.name;
                    nameInput.setText(response.name);
                }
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
    protected void onResume() {
        // The lifecycle overrides below only add tracing calls around the superclass calls and
        // change no screen state.
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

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
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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

    /**
     * Pairs the two document kinds that can be captured with codes 1 and 2.
     */
    private enum IdCardType
    {
        IDCARD1(1), PASSPORT(2);

        private int value;

        IdCardType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * This field and the view fields below point at the row whose capture was started last; the
     * OCR and upload callbacks write into whatever they point to when the result arrives.
     */
    private RadioGroup radioGroup;

    private TicketData ticketData;
    private String orderGuid;
    private OrderApi touristService = new OrderApi();
    /**
     * The beans edited by the rows; submit validates and sends this list in its order.
     */
    private ArrayList<DesTouristBean> tourists = new ArrayList<>();
    private DesTouristBean currentTourist;
    private EditText nameInput;
    private TextView birthdayText;
    private EditText certificateNoInput;
    /**
     * Stays empty until a capture starts, so a crop result that arrives before any capture matches
     * neither branch in onActivityResult.
     */
    private String photoType = "";
    public NBSTraceUnit _nbs_trace;

}
