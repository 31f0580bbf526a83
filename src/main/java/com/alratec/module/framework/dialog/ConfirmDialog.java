/*
 * Builds the question box in code, with no layout file: newInstance packs the texts into the
 * fragment arguments, and onCreateDialog reads them back to lay out a white rounded panel. Either
 * button dismisses the box and then calls the listener. The listener comes from setListener or,
 * failing that, from a host activity that implements CommonDialogListener. It is held only in a
 * field, so a fragment that the system recreates from saved state has only the activity to fall
 * back on.
 */
package com.alratec.module.framework.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's question box: an optional title, the message, a confirm button and an optional cancel
 * button (no text: no button). Either button closes it and tells the listener.
 */
public class ConfirmDialog extends DialogFragment {
    /**
     * Argument keys that newInstance writes and onCreateDialog reads; the two must keep using the
     * same names.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String CONFIRM = "confirm";
    private static final String CANCEL = "cancel";

    private CommonDialogListener listener;

    public interface CommonDialogListener {
        void onConfirm(View v);

        void onCancel(View v);
    }

    /**
     * The texts go into the arguments, not fields, so they survive the fragment being recreated; a
     * null or empty title or cancel text leaves that part out.
     */
    public static ConfirmDialog newInstance(String title, String message, String confirmText, String cancelText) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        args.putString(MESSAGE, message);
        args.putString(CONFIRM, confirmText);
        args.putString(CANCEL, cancelText);
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the box under the class's simple name as its tag, and does nothing when the activity
     * is null or finishing.
     */
    public void show(FragmentActivity activity) {
        if (activity != null && !activity.isFinishing()) {
            show(activity.getSupportFragmentManager(), getClass().getSimpleName());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no listener set, a host screen that implements the listener hears the buttons.
        if (listener == null && getActivity() instanceof CommonDialogListener) {
            listener = (CommonDialogListener) getActivity();
        }
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels, used for the panel padding, the message's vertical padding and, halved,
        // the corner radius; at density 3 that gives 48px padding and 24px corners.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(padding / 2f);
        content.setBackground(background);

        // With no arguments an empty Bundle stands in, which gives no title, a null message, no
        // cancel button and the default confirm label.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        String title = args.getString(TITLE);
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getActivity());
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            content.addView(titleView);
        }
        TextView messageView = new TextView(getActivity());
        messageView.setText(args.getString(MESSAGE));
        messageView.setTextSize(15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding, 0, padding);
        content.addView(messageView);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        String cancelText = args.getString(CANCEL);
        // Cancel is added before confirm, so it sits on the left; each button has width 0 and
        // weight 1, so two buttons split the row evenly and a lone confirm button fills it.
        if (!TextUtils.isEmpty(cancelText)) {
            buttons.addView(button(cancelText, Color.DKGRAY, v -> {
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }));
        }
        // Dismisses before notifying, and allows state loss so that a click arriving after the
        // host saved its state does not throw.
        buttons.addView(button(args.getString(CONFIRM), Color.rgb(0xF0, 0x3D, 0x58), v -> {
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm(v);
            }
        }));
        content.addView(buttons);
        dialog.setContentView(content);
        if (dialog.getWindow() != null) {
            // An empty GradientDrawable replaces the window's default background, so only the
            // rounded white panel is drawn.
            dialog.getWindow().setBackgroundDrawable(new GradientDrawable());
        }
        return dialog;
    }

    private Button button(String text, int color, View.OnClickListener onClick) {
        Button button = new Button(getActivity());
        // An empty text falls back to a fixed default label, so the confirm button always shows
        // some text.
        button.setText(TextUtils.isEmpty(text) ? "确定" : text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(onClick);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }
}
