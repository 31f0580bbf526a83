/*
 * Shows a coupon's amount and name from its arguments, with editable count, per-person limit and
 * date fields, and builds an AddCouponBean from them on confirm. newInstance stores every value as
 * a string argument under KEYS, and onViewCreated fills the views from those arguments and wires
 * the two buttons. The positive button goes through confirm's checks before the dialog closes and
 * the bean reaches the host activity. The negative button closes the dialog at once and tells the
 * activity. Only the activity is asked for a listener, never a parent fragment.
 */
package com.alratec.module.darenbang.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.AddCouponBean;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.DateUtils2;

/**
 * Issues coupons of one amount: the number to issue, the limit per person and the validity are
 * entered here; the confirmed coupon goes to the host screen, which implements
 * CouponDialogListener.
 */
public class CouponDialog extends BaseDialogFragment {
    /**
     * Paired by index with the values array in newInstance, so both must keep the same order and
     * length. The keys positive and negative hold the button labels.
     */
    private static final String[] KEYS = {"amount", "name", "number", "limitNumber", "startDate", "endDate", "guid",
            "positive", "negative"};

    public interface CouponDialogListener {
        void onPositiveListener(AddCouponBean addCouponBean);

        void onNegativeListener(View view);
    }

    public static CouponDialog newInstance(String amount, String name, String number, String limitNumber, String startDate,
                                           String endDate, String guid, String positiveText, String negativeText) {
        String[] values = {amount, name, number, limitNumber, startDate, endDate, guid, positiveText, negativeText};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            args.putString(KEYS[i], values[i]);
        }
        CouponDialog dialog = new CouponDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.bang_coupon_dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The amount is shown with a yuan sign in front, e.g. 50 as ¥50, but the bean receives it
        // without the sign.
        setText(R.id.amount_text, "¥" + getStringArg("amount"));
        setText(R.id.name_text, getStringArg("name"));
        setText(R.id.number_edit, getStringArg("number"));
        setText(R.id.limit_edit, getStringArg("limitNumber"));
        setText(R.id.start_edit, getStringArg("startDate"));
        setText(R.id.end_edit, getStringArg("endDate"));
        setText(R.id.positive_btn, getStringArg("positive"));
        setText(R.id.negative_btn, getStringArg("negative"));
        findView(R.id.positive_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        findView(R.id.negative_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then passes the clicked button to the activity if it implements
                // CouponDialogListener.
                dismissAllowingStateLoss();
                if (getActivity() instanceof CouponDialogListener) {
                    ((CouponDialogListener) getActivity()).onNegativeListener(v);
                }
            }
        });
    }

    /**
     * Both counts must be whole numbers above 0 and both dates yyyy-MM-dd; otherwise a toast says
     * what is wrong and the dialog stays.
     */
    private void confirm() {
        AddCouponBean coupon = new AddCouponBean();
        // guid, amount and name come from the arguments unchanged. The remaining fields hold what
        // the user typed, trimmed.
        coupon.guid = getStringArg("guid");
        coupon.amount = getStringArg("amount");
        coupon.name = getStringArg("name");
        coupon.number = input(R.id.number_edit);
        coupon.limitNumber = input(R.id.limit_edit);
        coupon.startDate = input(R.id.start_edit);
        coupon.endDate = input(R.id.end_edit);
        // The checks run in this order and only the first failure is shown, e.g. an empty count
        // gives the count message even when the dates are also wrong.
        if (!isCount(coupon.number)) {
            showToastMessage("请输入发放数量");
        } else if (!isCount(coupon.limitNumber)) {
            showToastMessage("请输入每人限领数量");
        } else if (DateUtils2.parseDate(coupon.startDate, "yyyy-MM-dd") == null
                || DateUtils2.parseDate(coupon.endDate, "yyyy-MM-dd") == null) {
            showToastMessage("请输入有效期（yyyy-MM-dd）");
        } else {
            dismissAllowingStateLoss();
            if (getActivity() instanceof CouponDialogListener) {
                ((CouponDialogListener) getActivity()).onPositiveListener(coupon);
            }
        }
    }

    private String input(int id) {
        return ((EditText) findView(id)).getText().toString().trim();
    }

    private static boolean isCount(String text) {
        // Any leading zeros, then at most nine digits starting with a non-zero one: 007 and
        // 999999999 pass, while 0, -1, 1.5 and 1000000000 fail, so a passing value always fits in
        // an int.
        return text.matches("0*[1-9][0-9]{0,8}");
    }
}
