/*
 * Runs the resend countdown for a verification-code button on top of Android's CountDownTimer.
 * Once start() is called, each tick disables the target view and shows the remaining whole seconds
 * in a resend label. Finishing restores the get-code label and re-enables the view, and every
 * label change goes through setButtonText.
 */
package com.alratec.module.login.countdown;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CodeCountDownTimer extends CountDownTimer {

    private Context context;
    private long millisInFuture;
    private long countDownInterval;
    private View targetView = null;
    private int retryCount = 0;
    private boolean sending = false;
    private String[] options;
    private String phoneNumber;
    private String actionLabel;
    private int step = 1;
    public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public CodeCountDownTimer(Context context, long millisInFuture, long countDownInterval,
                              View targetView, String phoneNumber, String actionLabel, String[] options,
                              boolean sending) {
        super(millisInFuture, countDownInterval);
        this.countDownInterval = countDownInterval;
        this.millisInFuture = millisInFuture;
        this.context = context;
        this.targetView = targetView;
        this.phoneNumber = phoneNumber;
        this.actionLabel = actionLabel;
        this.options = options;
        this.sending = sending;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public void onFinish() {
        setButtonText(targetView, "获取验证码");
        // The view is re-enabled after the label is reset, so the user can request a new code once
        // the countdown ends.
        targetView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        targetView.setEnabled(false);
        // Integer division truncates, so 45600 ms left shows as 45 and 999 ms would show as 0.
        setButtonText(targetView, "重新发送(" + (millisUntilFinished / 1000) + ")");
    }

    /**
     * Null text becomes an empty string, and views that are not TextViews are left untouched.
     * Button extends TextView, so buttons are handled by the first branch.
     */
    private void setButtonText(View view, String text) {
        text = (text == null ? "" : text);

        if (view instanceof TextView)
            ((TextView) view).setText(text);
        else if (view instanceof Button)
            ((Button) view).setText(text);
    }

}
