/*
 * Dialog fragment that shows a WeChat text with a close button and a copy button. Callers create
 * it with newInstance, may register a CopyListener, then call showDialog, which falls back to a
 * transaction that tolerates state loss when the normal show throws. The copy button passes the
 * trimmed text to the listener and then dismisses the dialog.
 */
package com.alratec.module.selfstore.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.selfstore.R;

public class KefuQrcodeDialog extends BaseDialogFragment {
    private CopyListener listener;
    public static KefuQrcodeDialog newInstance() {
        return new KefuQrcodeDialog();
    }

    public void showDialog(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Skips a finishing activity and a fragment that is already added, so the same instance is
        // never added twice.
        if (!activity.isFinishing() && !isAdded()) {
            try {
                show(manager, tag);
            } catch (Exception e) {
                e.printStackTrace();
                // show失败时改用事务直接添加
                try {
                    FragmentTransaction transaction = manager.beginTransaction();
                    transaction.add(this , tag);
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state, but the dialog is lost if that state is restored.
                    transaction.commitAllowingStateLoss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.store_kefu_qrcode_dialog_layout);
    }

    @Override
    public void onViewCreated(View view , @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);
        final TextView wechatText = (TextView) view.findViewById(R.id.wechat_text);
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps, a missing listener and empty text, and the dialog
                // then stays open.
                if (CommonUtils.isDoubleClick() || listener == null || TextUtils.isEmpty(wechatText.getText().toString())) {
                    return;
                }
                // The empty check runs on untrimmed text, so whitespace-only text passes it and an
                // empty string reaches the listener.
                listener.onCopy(wechatText.getText().toString().trim());
                dismiss();
            }
        });
    }

    public void setCopyListener(CopyListener listener) {
        this.listener = listener;
    }

    public interface CopyListener {
        void onCopy(String content);
    }
}
