/*
 * Builds a CouponCreditBean from the guid, setType and profitPrice passed in and from the amount
 * and dates typed into the dialog. newInstance stores every value as a string argument under KEYS,
 * and onViewCreated pre-fills the amount, the date fields and the button labels from them. The
 * positive button runs confirm, which validates the input, chooses the setting type and, on
 * success, closes the dialog and hands the bean to the listener. The negative button only closes
 * the dialog, with no callback.
 */
package com.alratec.module.darenbang.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.CouponCreditBean;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.DateUtils2;

/**
 * 用券设置 of a destination or a line: the coupon amount usable on it, for all dates or for the
 * group dates between two days. The confirmed setting goes to the fragment or screen that shows
 * the dialog and implements OnSettingListener.
 */
public class SettingConfirmDialog extends BaseDialogFragment {
    /**
     * Paired by index with the values array in newInstance, so both must keep the same order and
     * length.
     */
    private static final String[] KEYS = {"guid", "beginDate", "endDate", "setType", "profitPrice", "money", "positive",
            "negative"};

    public interface OnSettingListener {
        void onSettingConfirmed(CouponCreditBean creditBean);

        void onResult(String subGuid);
    }

    public static SettingConfirmDialog newInstance(String guid, String beginDate, String endDate, String setType,
                                                   String profitPrice, String money, String positiveText, String negativeText) {
        String[] values = {guid, beginDate, endDate, setType, profitPrice, money, positiveText, negativeText};
        Bundle args = new Bundle();
        for (int i = 0; i < KEYS.length; i++) {
            args.putString(KEYS[i], values[i]);
        }
        SettingConfirmDialog dialog = new SettingConfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.bang_setting_confirm_dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setText(R.id.money_edit, getStringArg("money"));
        setText(R.id.begin_edit, getStringArg("beginDate"));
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
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * The amount must be a number above 0; group dates, when given, must both be yyyy-MM-dd. A
     * setting with dates is by group dates (setType "2"), without them for all (setType "0"),
     * unless the caller fixed the type.
     */
    private void confirm() {
        CouponCreditBean credit = new CouponCreditBean();
        credit.guid = getStringArg("guid");
        credit.money = input(R.id.money_edit);
        credit.beginDate = input(R.id.begin_edit);
        credit.endDate = input(R.id.end_edit);
        // Either date alone counts. A begin date with an empty end date still makes hasDates true,
        // and the empty end date then fails the date check below.
        boolean hasDates = !TextUtils.isEmpty(credit.beginDate) || !TextUtils.isEmpty(credit.endDate);
        // A non-empty setType argument always wins, even when dates were typed in.
        credit.setType = !TextUtils.isEmpty(getStringArg("setType")) ? getStringArg("setType") : hasDates ? "2" : "0";
        try {
            // A profitPrice argument that is not a valid number string becomes 0 instead of
            // stopping the confirm.
            credit.profitPrice = Float.parseFloat(getStringArg("profitPrice"));
        } catch (NumberFormatException e) {
            credit.profitPrice = 0;
        }
        // Accepts digits with up to two decimals, above 0: 12.5 and 0.01 pass, while 0.00, .5, 1.
        // and 1.234 fail. The regex runs first, so parseDouble only ever sees well-formed text.
        if (!credit.money.matches("[0-9]+(\\.[0-9]{1,2})?") || Double.parseDouble(credit.money) <= 0) {
            showToastMessage("请输入正确的用券金额");
        } else if (hasDates && (DateUtils2.parseDate(credit.beginDate, "yyyy-MM-dd") == null
                || DateUtils2.parseDate(credit.endDate, "yyyy-MM-dd") == null)) {
            showToastMessage("请输入团期（yyyy-MM-dd）");
        } else {
            // A parent fragment that implements OnSettingListener is preferred over the activity.
            // With neither, the dialog still closes and the setting is not delivered.
            OnSettingListener listener = getParentFragment() instanceof OnSettingListener ? (OnSettingListener) getParentFragment()
                    : getActivity() instanceof OnSettingListener ? (OnSettingListener) getActivity() : null;
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onSettingConfirmed(credit);
            }
        }
    }

    private String input(int id) {
        return ((EditText) findView(id)).getText().toString().trim();
    }
}
