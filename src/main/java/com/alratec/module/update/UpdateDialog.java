/*
 * Shows an update prompt with release notes and a "v"-prefixed version, and routes its two buttons
 * to caller callbacks. The constructor builds the whole view, and the callbacks set later through
 * setDownloader and setConfirmListener are read only when a button is tapped. When inB is 1 the
 * update is forced: the ignore button is hidden, the dialog cannot be cancelled, and the ignore
 * handler finishes every activity on the ActivityStack instead of calling back.
 */
package com.alratec.module.update;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.ActivityStack;

public class UpdateDialog extends Dialog {
    private Context context;

    private IgnoreCallback downloader;
    private ConfirmCallback confirmListener;

    public UpdateDialog(Context context, String content, final int inB, String version) {
        super(context);
        this.context = context;
        try {
            // android included titlebar view
            View titleDivider = findViewById(
                    context.getResources().getIdentifier("android:id/titleDivider", null, null));
            if (titleDivider != null)
                titleDivider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.update_dialog);
        TextView textView = (TextView) findViewById(R.id.umeng_update_content);
        textView.setText(content);
        // A null or empty version still shows as "v".
        if (TextUtils.isEmpty(version)) {
            version = "";
        }
        TextView tvVersionName = (TextView)findViewById(R.id.version_name);
        tvVersionName.setText("v"+version);
        final Button ok = (Button) findViewById(R.id.umeng_update_id_ok);
        final Button ignore = (Button) findViewById(R.id.umeng_update_id_ignore);

        if (inB == 1) {
            ignore.setText("退出");
            ignore.setVisibility(View.GONE);
            setCancelable(false);
        }

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog stays open after a confirm; closing it is left to the listener.
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                // Dismisses before either branch, so the dialog is closed whether the app exits or
                // the ignore callback runs.
                dismiss();
                if (inB == 1) {
                    ActivityStack.getInstance().finishAll();
                } else {
                    if (downloader != null) {
                        downloader.onIgnore();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    public void setDownloader(IgnoreCallback onIgnore) {
        this.downloader = onIgnore;
    }

    public void setConfirmListener(ConfirmCallback confirmListener) {
        this.confirmListener = confirmListener;
    }

    public interface IgnoreCallback {
        void onIgnore();
    }

    public interface ConfirmCallback {
        void onConfirm();
    }
}
