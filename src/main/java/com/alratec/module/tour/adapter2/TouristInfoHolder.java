/*
 * Binds one GroupOrderTouristBean to a tourist form row. Each bind fills name, sex, certificate
 * type and number, phone and the single room option from the bean, and installs listeners that
 * write edits back into that same bean. Certificate types, their labels and the camera flows come
 * from the hosting OrderTouristInfoActivity through getContext(). It follows the same flow as
 * TouristDetailHolder but has no permission marker, pickup summary or visible remark section.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.OrderTouristInfoActivity;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.IDCardBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * getContext() must be an OrderTouristInfoActivity; the casts below throw ClassCastException
 * otherwise.
 */
public class TouristInfoHolder extends EfficientViewHolder<GroupOrderTouristBean> {

    private EditText nameEdit;
    private EditText certificateNoEdit;
    private EditText phoneEdit;
    private EditText remarkEdit;

    public TouristInfoHolder(View itemView) {
        super(itemView);
    }

    /**
     * Runs on every bind of a recycled view, so each listener is swapped and each input is reset
     * from the new bean.
     */
    @Override
    protected void updateView(Context context, final GroupOrderTouristBean bean) {
        setText(R.id.title, !TextUtils.isEmpty(bean.__touristTitle) ? bean.__touristTitle : "");

        nameEdit = (EditText) findViewByIdEfficient(R.id.edt_name);
        // The tag holds the previous bind's watcher; removing it before setText keeps this text
        // from being copied into the earlier bean.
        if (nameEdit.getTag() != null && nameEdit.getTag() instanceof TextWatcher) {
            nameEdit.removeTextChangedListener((TextWatcher) nameEdit.getTag());
        }
        nameEdit.setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
        // Stores the trimmed text on each change, so " abc " becomes "abc".
        TextWatcher nameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bean.name = nameEdit.getText().toString().trim();
            }
        };
        nameEdit.addTextChangedListener(nameWatcher);
        // Saved so the next bind can remove this watcher.
        nameEdit.setTag(nameWatcher);

        ((RadioGroup)findViewByIdEfficient(R.id.radio_group)).setOnCheckedChangeListener(null);
        // The group listener is cleared first so these setChecked calls do not reach the old bean.
        // A sex other than "1" or "2", null included, checks the first button and stores "1".
        if(TextUtils.equals("1", bean.sex)){
            ((RadioButton)findViewByIdEfficient(R.id.radiobtn1)).setChecked(true);
        } else if(TextUtils.equals("2", bean.sex)){
            ((RadioButton)findViewByIdEfficient(R.id.radiobtn2)).setChecked(true);
        }else{
            ((RadioButton)findViewByIdEfficient(R.id.radiobtn1)).setChecked(true);
            bean.sex = "1";
        }
        ((RadioGroup)findViewByIdEfficient(R.id.radio_group)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Other ids leave sex as it was.
                if(i == R.id.radiobtn1){
                    bean.sex = "1";
                } else if(i == R.id.radiobtn2){
                    bean.sex = "2";
                }
            }
        });

        final TextView certificateTypeView = (TextView) findViewByIdEfficient(R.id.choose_certificate_type);
        // Labels the view with the first idCardTypes entry whose code matches; an empty list or no
        // match leaves the text unset here.
        if (EmptyUtils.isNotEmpty(((OrderTouristInfoActivity) getContext()).idCardTypes)) {
            for (IDCardBean bean1 : ((OrderTouristInfoActivity) getContext()).idCardTypes) {
                if (TextUtils.equals(bean.idCardType, bean1.code)) {
                    certificateTypeView.setText(bean1.name);
                    break;
                }
            }
        }
        // An empty type defaults to code "1" and its fixed label.
        if (TextUtils.isEmpty(bean.idCardType)) {
            bean.idCardType = "1";
            certificateTypeView.setText("身份证");
        }
        certificateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks for which CommonUtils.isDoubleClick() returns true do nothing.
                if(!CommonUtils.isDoubleClick()) {
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    dialogBuilder.setTitle("选择证件类型");
                    // The index is used in both touristTypes and idCardTypes, so the two must line
                    // up; item 0 stores idCardTypes.get(0).code and shows touristTypes[0].
                    dialogBuilder.setItems(((OrderTouristInfoActivity) getContext()).touristTypes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            if (EmptyUtils.isNotEmpty(((OrderTouristInfoActivity) getContext()).idCardTypes)) {
                                bean.idCardType = ((OrderTouristInfoActivity) getContext()).idCardTypes.get(i).code;
                                certificateTypeView.setText(((OrderTouristInfoActivity) getContext()).touristTypes[i]);
                                // Updated here because the camera check further down runs only on
                                // bind.
                                if (TextUtils.equals("1", bean.idCardType) || TextUtils.equals("2", bean.idCardType)) {
                                    setVisibility(R.id.btn_camera, View.VISIBLE);
                                } else {
                                    setVisibility(R.id.btn_camera, View.GONE);
                                }
                            }
                        }
                    });
                    dialogBuilder.show();
                }
            }
        });

        certificateNoEdit = (EditText) findViewByIdEfficient(R.id.certificate_no);
        if (certificateNoEdit.getTag() != null && certificateNoEdit.getTag() instanceof TextWatcher) {
            certificateNoEdit.removeTextChangedListener((TextWatcher) certificateNoEdit.getTag());
        }
        certificateNoEdit.setText(!TextUtils.isEmpty(bean.idNumber) ? bean.idNumber : "");
        TextWatcher certificateNoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps bean.idNumber trimmed and in step with the field.
                bean.idNumber = certificateNoEdit.getText().toString().trim();
            }
        };
        certificateNoEdit.addTextChangedListener(certificateNoWatcher);
        certificateNoEdit.setTag(certificateNoWatcher);

        // Camera capture is shown only for codes "1" and "2".
        if (TextUtils.equals("1", bean.idCardType) || TextUtils.equals("2", bean.idCardType)) {
            setVisibility(R.id.btn_camera, View.VISIBLE);
        } else {
            setVisibility(R.id.btn_camera, View.GONE);
        }
        findViewByIdEfficient(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtils.isDoubleClick()) {
                    // Reads the type and adapter position at click time, so a dialog change or a
                    // moved row is taken into account.
                    if (TextUtils.equals("1", bean.idCardType)) {
                        ((OrderTouristInfoActivity) getContext()).pickIdCardFront(getAdapterPosition());
                    } else if (TextUtils.equals("2", bean.idCardType)) {
                        ((OrderTouristInfoActivity) getContext()).pickPassport(getAdapterPosition());
                    }
                }
            }
        });

        phoneEdit = (EditText) findViewByIdEfficient(R.id.phone_edt);
        if (phoneEdit.getTag() != null && phoneEdit.getTag() instanceof TextWatcher) {
            phoneEdit.removeTextChangedListener((TextWatcher) phoneEdit.getTag());
        }
        phoneEdit.setText(!TextUtils.isEmpty(bean.phone) ? bean.phone : "");
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the trimmed phone number on each change.
                bean.phone = phoneEdit.getText().toString().trim();
            }
        };
        phoneEdit.addTextChangedListener(phoneWatcher);
        phoneEdit.setTag(phoneWatcher);

        // 单房差
        double singleRoomPrice = 0;
        // Empty or unparsable prices leave 0: "x" is logged and hides the section, while "150"
        // shows it.
        if(!TextUtils.isEmpty(bean.__singleRoomPrice)) {
            try {
                singleRoomPrice = Double.parseDouble(bean.__singleRoomPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Only a positive price shows the single room option.
        if(singleRoomPrice > 0){
            setVisibility(R.id.bfc_devider, View.VISIBLE);
            setVisibility(R.id.bfc_layout, View.VISIBLE);

            final TextView fangchaView = (TextView) findViewByIdEfficient(R.id.choose_fangcha);
            // Bounds are set because setCompoundDrawables uses them as given; singleRoomDiff
            // stores "true" or "false".
            if(bean.__needBufangcha){
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_checked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                fangchaView.setCompoundDrawables(drawable, null, null, null);
                bean.singleRoomDiff = bean.__needBufangcha + "";
            } else {
                Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_unchecked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                fangchaView.setCompoundDrawables(drawable, null, null, null);
                bean.singleRoomDiff = bean.__needBufangcha + "";
            }
            fangchaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap flips the flag, redraws the icon and keeps singleRoomDiff in step.
                    bean.__needBufangcha = !bean.__needBufangcha;
                    if(bean.__needBufangcha){
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_checked);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        fangchaView.setCompoundDrawables(drawable, null, null, null);
                        bean.singleRoomDiff = bean.__needBufangcha + "";
                    } else {
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_unchecked);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        fangchaView.setCompoundDrawables(drawable, null, null, null);
                        bean.singleRoomDiff = bean.__needBufangcha + "";
                    }
                }
            });
        }else{
            setVisibility(R.id.bfc_devider, View.GONE);
            setVisibility(R.id.bfc_layout, View.GONE);
        }
    }
}
