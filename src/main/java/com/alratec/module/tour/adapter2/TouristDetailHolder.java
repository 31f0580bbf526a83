/*
 * Binds one GroupOrderTouristBean to a tourist form row in a RecyclerView list. Each bind copies
 * the bean's values into the views and installs listeners that write user edits straight back into
 * that same bean, so the bean is the state the hosting OrderTouristInfoActivity later reads.
 * Certificate types, their labels, shuttle type and product type are read from that activity
 * through getContext(). Camera capture and pickup selection are handed back to the activity
 * together with the row's adapter position. The permission check, shuttle type, product type and
 * single room price decide which sections of the row are shown.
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
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.OrderTouristInfoActivity;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.IDCardBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * getContext() must be an OrderTouristInfoActivity; every cast below throws ClassCastException
 * otherwise.
 */
public class TouristDetailHolder extends EfficientViewHolder<GroupOrderTouristBean> {

    /**
     * Reassigned on every bind; a holder keeps the same item views, so these always point at this
     * row's inputs for the watchers created in updateView.
     */
    private EditText nameEdit;
    private EditText certificateNoEdit;
    private EditText phoneEdit;
    private EditText remarkEdit;

    public TouristDetailHolder(View itemView) {
        super(itemView);
    }

    /**
     * Called on each bind, including rebinding a recycled view to a different bean, so every
     * listener is replaced and every input is reset from the bean to keep the previous bean's
     * state from leaking into this row.
     */
    @Override
    protected void updateView(Context context, final GroupOrderTouristBean bean) {
        // When checkPermission() is true the phone_xing_text marker is hidden with INVISIBLE, so
        // it still keeps its space in the layout.
        if (UserSession.INSTANCE.checkPermission()) {
            setVisibility(R.id.phone_xing_text, View.INVISIBLE);
        } else {
            setVisibility(R.id.phone_xing_text, View.VISIBLE);
        }

        setText(R.id.title, !TextUtils.isEmpty(bean.__touristTitle) ? bean.__touristTitle : "");

        nameEdit = (EditText) findViewByIdEfficient(R.id.edt_name);
        // The watcher from the previous bind is kept in the view's tag; it must be removed before
        // setText, or setText would fire it and copy this bean's name into the previously bound
        // bean.
        if (nameEdit.getTag() != null && nameEdit.getTag() instanceof TextWatcher) {
            nameEdit.removeTextChangedListener((TextWatcher) nameEdit.getTag());
        }
        nameEdit.setText(!TextUtils.isEmpty(bean.name) ? bean.name : "");
        // Stores the trimmed text on every change, so typing " abc " leaves bean.name as "abc".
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
        // Kept in the tag so the next bind can find and remove it.
        nameEdit.setTag(nameWatcher);

        ((RadioGroup)findViewByIdEfficient(R.id.radio_group)).setOnCheckedChangeListener(null);
        // The group listener was cleared just before, so these setChecked calls cannot reach the
        // previous bean's listener. A sex value other than "1" or "2", null included, checks the
        // first button and writes "1" into the bean.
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
                // Only the two known button ids update the bean; any other id leaves sex
                // unchanged.
                if(i == R.id.radiobtn1){
                    bean.sex = "1";
                } else if(i == R.id.radiobtn2){
                    bean.sex = "2";
                }
            }
        });

        final TextView certificateTypeView = (TextView) findViewByIdEfficient(R.id.choose_certificate_type);
        // Shows the name of the first idCardTypes entry whose code equals bean.idCardType; when
        // the list is empty or nothing matches, the text is not set here.
        if (EmptyUtils.isNotEmpty(((OrderTouristInfoActivity) getContext()).idCardTypes)) {
            for (IDCardBean bean1 : ((OrderTouristInfoActivity) getContext()).idCardTypes) {
                if (TextUtils.equals(bean.idCardType, bean1.code)) {
                    certificateTypeView.setText(bean1.name);
                    break;
                }
            }
        }
        // An empty type defaults to code "1" with its fixed label, so the camera check further
        // down also sees "1".
        if (TextUtils.isEmpty(bean.idCardType)) {
            bean.idCardType = "1";
            certificateTypeView.setText("身份证");
        }
        certificateTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks for which CommonUtils.isDoubleClick() returns true are ignored.
                if(!CommonUtils.isDoubleClick()) {
                    android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(getContext());
                    dialogBuilder.setTitle("选择证件类型");
                    // The dialog lists touristTypes, but the chosen index is looked up in
                    // idCardTypes too, so both must have the same order and length; choosing item
                    // 2 stores idCardTypes.get(2).code and shows touristTypes[2].
                    dialogBuilder.setItems(((OrderTouristInfoActivity) getContext()).touristTypes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            if (EmptyUtils.isNotEmpty(((OrderTouristInfoActivity) getContext()).idCardTypes)) {
                                bean.idCardType = ((OrderTouristInfoActivity) getContext()).idCardTypes.get(i).code;
                                certificateTypeView.setText(((OrderTouristInfoActivity) getContext()).touristTypes[i]);
                                // The camera button is re-evaluated here because the check that
                                // follows in updateView runs only on bind.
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
                // Keeps bean.idNumber trimmed and in step with the field on each change.
                bean.idNumber = certificateNoEdit.getText().toString().trim();
            }
        };
        certificateNoEdit.addTextChangedListener(certificateNoWatcher);
        certificateNoEdit.setTag(certificateNoWatcher);

        // Camera capture is offered only for certificate codes "1" and "2".
        if (TextUtils.equals("1", bean.idCardType) || TextUtils.equals("2", bean.idCardType)) {
            setVisibility(R.id.btn_camera, View.VISIBLE);
        } else {
            setVisibility(R.id.btn_camera, View.GONE);
        }
        findViewByIdEfficient(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!CommonUtils.isDoubleClick()) {
                    // The type is read at click time, so a choice made in the dialog is honored;
                    // code "1" starts the ID card front flow and "2" the passport flow, each given
                    // the adapter position at the moment of the click.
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
                // Writes the trimmed phone number into the bean on each change.
                bean.phone = phoneEdit.getText().toString().trim();
            }
        };
        phoneEdit.addTextChangedListener(phoneWatcher);
        phoneEdit.setTag(phoneWatcher);

        // With permission the pickup section is always hidden; without it, the section shows
        // unless the activity's shuttle type is "0".
        if (UserSession.INSTANCE.checkPermission()) {
            setVisibility(R.id.pickinfo_layout, View.GONE);
            setVisibility(R.id.pickinfo_divider, View.GONE);
        } else {
            if (!TextUtils.equals("0", ((OrderTouristInfoActivity) getContext()).getShuttleType())) {
                setVisibility(R.id.pickinfo_layout, View.VISIBLE);
                setVisibility(R.id.pickinfo_divider, View.VISIBLE);

                // Pick type "1" builds two lines: the outbound name or a prompt, plus the station
                // price when present, then a newline and the return leg built the same way. For
                // example, goName "A" with __goStation.salesPrice "30" and an empty backName gives
                // the outbound line with A and ¥30/人, then the return prompt.
                if (TextUtils.equals("1", bean.__pickType)) {
                    String pickStr = "";
                    if (!TextUtils.isEmpty(bean.goName)) {
                        pickStr += "去程：" + bean.goName;
                    } else {
                        pickStr += "去程：请选择去程地点";
                    }
                    if (EmptyUtils.isNotEmpty(bean.__goStation)) {
                        if (!TextUtils.isEmpty(bean.__goStation.salesPrice)) {
                            pickStr += " ¥" + bean.__goStation.salesPrice + "/人";
                        }
                    }
                    if (!TextUtils.isEmpty(bean.backName)) {
                        pickStr += "\n回程：" + bean.backName;
                    } else {
                        pickStr += "\n回程：请选择回程地点";
                    }
                    if (EmptyUtils.isNotEmpty(bean.__backStation)) {
                        if (!TextUtils.isEmpty(bean.__backStation.salesPrice)) {
                            pickStr += " ¥" + bean.__backStation.salesPrice + "/人";
                        }
                    }
                    setText(R.id.choose_pick_info, pickStr);
                } else if (TextUtils.equals("2", bean.__pickType)) {
                    String pickStr = "";
                    if (!TextUtils.isEmpty(bean.goName)) {
                        pickStr += "去程：" + bean.goName;
                        if (!TextUtils.isEmpty(bean.gAddress)) {
                            pickStr += " " + bean.gAddress;
                        }
                    } else {
                        pickStr += "去程：请选择去程地点";
                    }
                    if (!bean.__isGoSelf && EmptyUtils.isNotEmpty(bean.__goCar)) {
                        if (!TextUtils.isEmpty(bean.__goCar.salesPrice)) {
                            pickStr += " ¥" + bean.__goCar.salesPrice + "/人";
                        }
                    }
                    if (!TextUtils.isEmpty(bean.backName)) {
                        pickStr += "\n回程：" + bean.backName;
                        if (!TextUtils.isEmpty(bean.rAddress)) {
                            pickStr += " " + bean.rAddress;
                        }
                    } else {
                        pickStr += "\n回程：请选择回程地点";
                    }
                    if (!bean.__isBackSelf && EmptyUtils.isNotEmpty(bean.__backCar)) {
                        if (!TextUtils.isEmpty(bean.__backCar.salesPrice)) {
                            pickStr += " ¥" + bean.__backCar.salesPrice + "/人";
                        }
                    }
                    setText(R.id.choose_pick_info, pickStr);
                }
                // Opens pickup selection in the activity for the row's current adapter position.
                findViewByIdEfficient(R.id.choose_pick_info_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!CommonUtils.isDoubleClick()) {
                            ((OrderTouristInfoActivity) getContext()).openPickupInfo(getAdapterPosition());
                        }
                    }
                });
            } else {
                setVisibility(R.id.pickinfo_layout, View.GONE);
                setVisibility(R.id.pickinfo_divider, View.GONE);
            }
        }

        // Product type "2" hides the remark section; the remark field below is still bound either
        // way.
        if (TextUtils.equals("2", ((OrderTouristInfoActivity) getContext()).productType)) {
            setVisibility(R.id.beizhu_layout, View.GONE);
            setVisibility(R.id.beizhu_devider, View.GONE);
        } else {
            setVisibility(R.id.beizhu_layout, View.VISIBLE);
            setVisibility(R.id.beizhu_devider, View.VISIBLE);
        }

        remarkEdit = (EditText) findViewByIdEfficient(R.id.remark);
        if (remarkEdit.getTag() != null && remarkEdit.getTag() instanceof TextWatcher) {
            remarkEdit.removeTextChangedListener((TextWatcher) remarkEdit.getTag());
        }
        remarkEdit.setText(!TextUtils.isEmpty(bean.remark) ? bean.remark : "");
        TextWatcher remarkWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the trimmed remark on each change.
                bean.remark = remarkEdit.getText().toString().trim();
            }
        };
        remarkEdit.addTextChangedListener(remarkWatcher);
        remarkEdit.setTag(remarkWatcher);

        // 单房差
        double singleRoomPrice = 0;
        // An empty or unparsable price stays 0: "abc" throws NumberFormatException, which is
        // logged, and the section is hidden, while "200" shows it.
        if(!TextUtils.isEmpty(bean.__singleRoomPrice)) {
            try {
                singleRoomPrice = Double.parseDouble(bean.__singleRoomPrice);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Only a positive price shows the single room option; zero or a negative value hides it.
        if(singleRoomPrice > 0){
            setVisibility(R.id.bfc_devider, View.VISIBLE);
            setVisibility(R.id.bfc_layout, View.VISIBLE);

            final TextView fangchaView = (TextView) findViewByIdEfficient(R.id.choose_fangcha);
            if(bean.__needBufangcha){
                // Bounds are set first because setCompoundDrawables draws the drawable with the
                // bounds it already has. singleRoomDiff is set to the flag's text, "true" or
                // "false".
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
                    // Each tap flips the flag on the bean, redraws the matching icon and keeps
                    // singleRoomDiff in step with it.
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
