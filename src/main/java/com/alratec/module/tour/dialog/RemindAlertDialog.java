/*
 * Shows a confirmation dialog with an optional title, message and up to two buttons, and reports
 * which button was pressed. newInstance stores the four strings as arguments, onCreate reads them
 * back and inflates the layout, and onViewCreated binds them, hiding any view whose text is null
 * or empty. Button taps go to OnRemindClickListener, looked up on the hosting activity first and
 * the parent fragment second; if neither implements it, the tap only dismisses the dialog.
 */
package com.alratec.module.tour.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.tour.R;

public class RemindAlertDialog extends BaseDialogFragment {
    private Button submitButton;
    private Button cancelButton;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private TextView titleView;
    private TextView messageView;


    public static RemindAlertDialog newInstance(String title, String message, String positiveText, String negativeText) {
        RemindAlertDialog dialog = new RemindAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive", positiveText);
        bundle.putString("negative", negativeText);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static RemindAlertDialog newInstance(String title, String message) {
        // The two-argument form supplies fixed positive and negative labels, so both buttons are
        // shown.
        return newInstance(title, message, "确定", "取消");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_special_remind_alert_dialog);
        title = getStringArg("title");
        message = getStringArg("message");
        positiveText = getStringArg("positive");
        negativeText = getStringArg("negative");

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title_text);
        messageView = (TextView) view.findViewById(R.id.message_text);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        titleView.setText(title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }
        // A button with an empty label is hidden rather than shown blank; passing null or an empty
        // string for a label is how a caller drops that button.
        submitButton.setText(positiveText);
        if (TextUtils.isEmpty(positiveText)) {
            submitButton.setVisibility(View.GONE);
        }
        cancelButton.setText(negativeText);
        if (TextUtils.isEmpty(negativeText)) {
            cancelButton.setVisibility(View.GONE);
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The button is disabled and the dialog dismissed before the callback, so a repeat
                // tap on the same button is ignored.
                v.setEnabled(false);
                dismissAllowingStateLoss();
                // The activity is checked before the parent fragment, so when both implement the
                // interface only the activity is told.
                if (getActivity() instanceof OnRemindClickListener) {
                    ((OnRemindClickListener) getActivity()).onCancel(v);
                } else if (getParentFragment() instanceof OnRemindClickListener) {
                    ((OnRemindClickListener) getParentFragment()).onCancel(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                v.setEnabled(false);
                dismissAllowingStateLoss();
                if (getActivity() instanceof OnRemindClickListener) {
                    ((OnRemindClickListener) getActivity()).onSubmit(v);
                } else if (getParentFragment() instanceof OnRemindClickListener) {
                    ((OnRemindClickListener) getParentFragment()).onSubmit(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Touching outside cancels the dialog without calling either listener method.
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Implemented by the hosting activity or parent fragment; the implementer is looked up at
     * click time, not stored.
     */
    public interface OnRemindClickListener {
        void onSubmit(View view);

        void onCancel(View view);
    }

}
