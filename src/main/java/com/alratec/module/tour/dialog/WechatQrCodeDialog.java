/*
 * Shows a full-width dialog with a QR code image loaded from a URL and a save button. newInstance
 * puts the URL in the arguments, onCreate reads it back and inflates the layout, and onViewCreated
 * loads the image with a placeholder and wires the taps. Saving is handed off: the save button
 * passes the layout holding the image to the OnSaveListener given through setListener, then
 * dismisses.
 */
package com.alratec.module.tour.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;

public class WechatQrCodeDialog extends BaseDialogFragment {
    private static String TAG = "WechatQrCodeDialog";
    private String imageUrl;
    private WechatQrCodeDialog.OnSaveListener listener;
    private RelativeLayout qrcodeLayout;

    public void showSafely(final FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (activity.isFinishing() || isAdded()) {
            return;
        }
        try {
            show(fm, TAG);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The URL travels in the arguments and is read back in onCreate, before onViewCreated loads
     * it.
     */
    public static WechatQrCodeDialog newInstance(String imageUrl) {
        final WechatQrCodeDialog dialog = new WechatQrCodeDialog();
        final Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        dialog.setArguments(args);
        return dialog;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_wechat_qrcode_pop_dialog_layout);
        imageUrl=getStringArg("imageUrl");

    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        matchWidth();
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        qrcodeLayout= (RelativeLayout) view.findViewById(R.id.qrcode_layout);
        ImageView imageView= (ImageView) view.findViewById(R.id.qrcode_image);
        // default_list is shown until the URL loads.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(),imageView,imageUrl,R.drawable.default_list);
        view.findViewById(R.id.save_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A rapid second tap is ignored; otherwise the listener, if set, gets the whole
                // qrcode layout rather than the image alone, and the dialog closes even with no
                // listener.
                if (CommonUtils.isDoubleClick()){
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (listener!=null)
                listener.onSave(qrcodeLayout);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the content area also closes the dialog, without saving.
        view.findViewById(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        getDialog().setCanceledOnTouchOutside(true);
    }

    public void setListener(OnSaveListener listener) {
        this.listener = listener;
    }



    /**
     * Receives the view to save; it is read at tap time, so it must be set before the save button
     * is tapped.
     */
    public interface OnSaveListener{
        void onSave(View view);
    }
}
