/*
 * A full-width dialog showing a contact name and a phone number, with a call button. newInstance
 * stores both as arguments. onCreate reads them back and cuts the phone down to its first number,
 * and onViewCreated fills the two text views and wires the clicks. The call button calls
 * PhoneUtils.dial when a number is present, notifies the optional CallListener, then closes.
 * Tapping kefu_layout only closes the dialog.
 */
package com.alratec.module.tour.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.tour.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KefuDialog extends BaseDialogFragment {

    private TextView titleView, phoneView;
    private String contactName, contactPhone;
    private CallListener callListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflate2(R.layout.tour_kefu_dialog);

        // Without arguments, both fields stay null and the text views are given null.
        if (getArguments() != null) {
            contactName = getStringArg("name");
            contactPhone = getStringArg("phone");

            if (!TextUtils.isEmpty(contactPhone)) {
                // keep only the first number when several are given
                String mobile = contactPhone;
                // Splits on whitespace and common ASCII and full-width separators. Example: "138
                // 0000，139-1111" turns into "138", keeping only the first entry. An ASCII dash is
                // not a separator, so "010-1234" is kept whole.
                Pattern p = Pattern.compile("[\\s,，.。—、/\\\\]+");
                Matcher m = p.matcher(mobile);
                // Each run of separators becomes one space, and trimming follows. After that,
                // splitting on a single space yields no empty entries, so the first entry is empty
                // only when the text held nothing but separators.
                mobile = m.replaceAll(" ");
                mobile = mobile.trim();
                String[] mobileArray = mobile.split(" ");
                // An input such as ",," trims to "", and split then returns [""]. contactPhone
                // becomes empty, and the call button skips dialing.
                if (mobileArray.length > 0) {
                    contactPhone = mobileArray[0];
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after DialogFragment has built the dialog, which happens after onCreate. So
        // getDialog here returns the dialog whose window gets full width and a zero dim amount.
        matchWidth();
        getDialog().getWindow().getAttributes().dimAmount = 0F; // 取消背景的蒙层
    }

    /**
     * Stores name and phone under the keys "name" and "phone", which onCreate reads back with
     * getStringArg.
     */
    public static KefuDialog newInstance(String name, String phone) {
        KefuDialog fragment = new KefuDialog();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("phone", phone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.jt_contact_name_text);
        phoneView = (TextView) view.findViewById(R.id.jt_contact_phone_text);
        titleView.setText(contactName);
        phoneView.setText(contactPhone);
        findView(R.id.kefu_layout).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });

        view.findViewById(R.id.call_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        // An empty phone skips both dialing and the listener, but the dialog still
                        // closes below.
                        if (!TextUtils.isEmpty(contactPhone)){
                            try {
                                // onCall runs only if dial returns without throwing. If dial
                                // throws, the error is printed and onCall is skipped.
                                PhoneUtils.dial(getContext(), contactPhone);
                                if (callListener != null) {
                                    callListener.onCall();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    public interface CallListener {
        void onCall();
    }
}
