/*
 * Shows a confirm/cancel dialog whose title, message and two button labels come from fragment
 * arguments, and hides any part whose text is empty. A factory stores the texts in the argument
 * Bundle, onCreate copies them into fields, and onViewCreated binds them to views and wires the
 * clicks. A caller attaches a Callback with setCallback and displays the dialog through
 * showDialog.
 */
package com.alratec.app.buyer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseDialogFragment;

public class PrivacyDialog extends BaseDialogFragment {

    /**
     * The callback is held only in this field and not in the arguments. A dialog that the
     * framework recreates has no callback until setCallback is called again, and until then clicks
     * only dismiss it.
     */
    private Callback callback;

    public interface Callback {
        void onConfirm(View v);

        void onCancel(View v);
    }

    /**
     * Any text left null or empty is hidden later in onViewCreated. For example, passing null for
     * negative gives a single-button dialog.
     */
    public static PrivacyDialog newInstance(String title, String message, String positive, String negative) {
        PrivacyDialog dialog = new PrivacyDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);

        bundle.putString("positive", positive);
        bundle.putString("negative", negative);

        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Supplies fixed Chinese default labels for the positive and negative buttons.
     */
    public static PrivacyDialog newDefaultInstance(String title, String message) {
        return newInstance(title, message, "确定", "取消");
    }

    /**
     * Does nothing while the activity is finishing or while this dialog is already added, so
     * repeated calls cannot add it twice.
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (!activity.isFinishing() && !this.isAdded()) {
            try {
                this.show(fm, tag);
            } catch (Exception e) {
                e.printStackTrace();
                // show() failed, add the dialog through a transaction instead
                try {
                    FragmentTransaction ft = fm.beginTransaction();
                    ft.add(this, tag);
                    ft.commit();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    private String title;
    private String message;

    private String positiveText;
    private String negativeText;

    private TextView titleView;
    private TextView messageView;

    private Button cancelButton ;
    private Button submitButton ;

    /**
     * The arguments are read here, before any view exists, so onViewCreated can rely on the fields
     * being set.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflate2(R.layout.privacy_dialog);
        this.title = this.getStringArg("title");
        this.message = this.getStringArg("message");
        this.positiveText = this.getStringArg("positive");
        this.negativeText = this.getStringArg("negative");
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title_text);
        messageView = (TextView) view.findViewById(R.id.message_text);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        View submitDiverView = view.findViewById(R.id.submit_divider);
        titleView.setText(this.title);
        if (TextUtils.isEmpty(this.title)) {
            this.titleView.setVisibility(View.GONE);
        }

        this.messageView.setText(this.message);
        if (TextUtils.isEmpty(this.message)) {
            this.messageView.setVisibility(View.GONE);
        }

        this.submitButton.setText(this.positiveText);
        if (TextUtils.isEmpty(this.positiveText)) {
            this.submitButton.setVisibility(View.GONE);
        }

        this.cancelButton.setText(this.negativeText);
        if (TextUtils.isEmpty(this.negativeText)) {
            this.cancelButton.setVisibility(View.GONE);
        }

        // The divider between the buttons appears only when both labels are non-empty, meaning
        // both buttons are shown.
        if (!TextUtils.isEmpty(this.positiveText) && !TextUtils.isEmpty(this.negativeText)) {
            submitDiverView.setVisibility(View.VISIBLE);
        } else {
            submitDiverView.setVisibility(View.GONE);
        }

        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first keeps a quick second tap from calling onCancel twice.
                // The dialog is dismissed before the callback runs.
                v.setEnabled(false);
                PrivacyDialog.this.dismiss();
                if (PrivacyDialog.this.callback != null) {
                    PrivacyDialog.this.callback.onCancel(v);
                }
            }

        });
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same order as cancel: disable, dismiss, then call onConfirm if a
                // callback is set.
                v.setEnabled(false);
                PrivacyDialog.this.dismiss();
                if (PrivacyDialog.this.callback != null) {
                    PrivacyDialog.this.callback.onConfirm(v);
                }
            }
        });
        view.findViewById(R.id.body_dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the body layout closes the dialog only when it is cancelable, and no
                // callback method runs in that case.
                if (PrivacyDialog.this.isCancelable()) {
                    PrivacyDialog.this.dismiss();
                }
            }

        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
