/*
 * Shows a modal confirmation dialog whose message is rendered as rich text, with an optional title
 * and up to two buttons. newInstance stores four strings as arguments, onCreate reads them and
 * inflates the shared remind layout, and onViewCreated binds them and hides any view whose text is
 * empty. The message goes through RichTextLoader with AppConstants.webBaseUrl and the default_ad
 * drawable, button taps reach OnAlertButtonListener on the activity or, failing that, the parent
 * fragment, and onDestroy releases the rich-text state tied to this fragment.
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
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.tour.R;
import com.zzhoujay.richtext.RichTextLoader;

public class RichTextAlertDialog extends BaseDialogFragment {
    private Button submitButton;
    private Button cancelButton;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private TextView titleView;
    private TextView messageView;


    public static RichTextAlertDialog newInstance(String title, String message, String positiveText, String negativeText) {
        RichTextAlertDialog dialog = new RichTextAlertDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putString("positive", positiveText);
        bundle.putString("negative", negativeText);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static RichTextAlertDialog newInstance(String title, String message) {
        // Supplies fixed labels for both buttons.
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
            RichTextLoader r = new RichTextLoader();
            // Any exception from loading is printed and swallowed, so a message that fails to load
            // does not stop the buttons from being wired.
            try {
                r.load(getContext(), AppConstants.webBaseUrl, messageView,
                        message, R.drawable.default_ad);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            messageView.setVisibility(View.GONE);
        }
        // Empty labels hide their buttons; if both are empty the dialog has no button and, being
        // non-cancelable, no view of its own that closes it.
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
                // Disabling before dismissing keeps a repeat tap from firing onNegativeListener
                // again; the activity is asked before the parent fragment.
                v.setEnabled(false);
                dismissAllowingStateLoss();
                if (getActivity() instanceof OnAlertButtonListener) {
                    ((OnAlertButtonListener) getActivity()).onNegativeListener(v);
                } else if (getParentFragment() instanceof OnAlertButtonListener) {
                    ((OnAlertButtonListener) getParentFragment()).onNegativeListener(v);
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
                if (getActivity() instanceof OnAlertButtonListener) {
                    ((OnAlertButtonListener) getActivity()).onPositiveListener(v);
                } else if (getParentFragment() instanceof OnAlertButtonListener) {
                    ((OnAlertButtonListener) getParentFragment()).onPositiveListener(v);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Non-cancelable: back presses and outside taps do not close it, so the dialog ends
        // through a button.
        setCancelable(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the RichText state registered for this fragment once the fragment is destroyed.
        com.zzhoujay.richtext.RichText.clear(this);
    }

    /**
     * Looked up at click time on the activity, then the parent fragment; no reference is kept.
     */
    public interface OnAlertButtonListener {
        void onPositiveListener(View view);

        void onNegativeListener(View view);
    }
}
