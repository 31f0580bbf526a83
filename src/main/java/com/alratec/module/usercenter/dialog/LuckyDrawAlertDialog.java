/*
 * Shows a prompt dialog with an open-WeChat action and a close icon. Callers create it with
 * newInstance, register a Listener through setListener, and display it with showIfNeeded.
 * showIfNeeded does nothing if the activity is finishing or the dialog is already added. A tap on
 * the action text goes to the listener and leaves the dialog open, while the close icon dismisses
 * it.
 */
package com.alratec.module.usercenter.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.usercenter.R;

public class LuckyDrawAlertDialog extends BaseDialogFragment {
    public interface Listener{
        void onOpenWechatClick();
    }

    /**
     * Null until setListener is called; the click handler checks for null, so a tap then does
     * nothing.
     */
    private Listener listener;

    private TextView openWechatText;
    private ImageView closeImage;

    public static LuckyDrawAlertDialog newInstance(){
        return new LuckyDrawAlertDialog();
    }

    public void showIfNeeded(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Skips showing when the fragment is already added or the activity is finishing.
        if (activity.isFinishing() || isAdded()) {
            return;
        }
        try {
            show(manager, tag);
        } catch (Exception exception) {
            exception.printStackTrace();
            // show commits normally, which throws once the activity has saved its state. This
            // fallback adds the same fragment with state loss allowed, and any second failure is
            // only logged.
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            } catch (Exception exception2) {
                exception2.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.usercenter_myluckydraw_alert_dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        openWechatText = (TextView) view.findViewById(R.id.open_wechat_tv);
        closeImage = (ImageView) view.findViewById(R.id.close_img);

        openWechatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isDoubleClick()){
                    return;
                }

                if (listener != null){
                    listener.onOpenWechatClick();
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                dismiss();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
