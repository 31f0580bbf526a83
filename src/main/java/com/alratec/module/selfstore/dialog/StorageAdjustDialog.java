/*
 * Shows a dialog where the user edits a stock quantity and submits it as an int through
 * StorageAdjustListener. newInstance puts the starting amount into the arguments and onCreate
 * reads it into storage. onViewCreated prefills the field and wires the cancel, submit and
 * background taps. showDialog attaches the fragment, with a state-loss-tolerant commit as
 * fallback.
 */
package com.alratec.module.selfstore.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.selfstore.R;

/**
 * 库存调整dialog
 */
public class StorageAdjustDialog extends BaseDialogFragment {

    private EditText storageEditText;
    private Button cancelButton;
    private Button submitButton;
    private int storage;
    private StorageAdjustListener listener;

    /**
     * putInt unboxes storage, so passing null throws NullPointerException.
     */
    public static StorageAdjustDialog newInstance(Integer storage) {
        StorageAdjustDialog dialog = new StorageAdjustDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("storage", storage);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 显示当前对话框
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (!activity.isFinishing() && !isAdded()) {
            try {
                show(fragmentManager, tag);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.add(this, tag);
                    ft.commitAllowingStateLoss();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.store_adjust_storage_dialog);
        // A missing key gives 0. The arguments must exist, which holds when the dialog is built
        // through newInstance.
        this.storage = getArguments().getInt("storage", 0);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storageEditText = (EditText) view.findViewById(R.id.storage_edt);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        submitButton = (Button) view.findViewById(R.id.submit_btn);
        // Only a positive amount is prefilled, with the cursor placed after the last digit. Zero
        // or a negative amount leaves the field empty.
        if (storage > 0) {
            storageEditText.setText("" + storage);
            storageEditText.setSelection(storageEditText.getText().length());
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button disables itself before dismiss so that a quick second tap can't
                // repeat the callback. The listener is told after the dialog closes.
                v.setEnabled(false);
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
        view.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only input shows a toast and keeps the dialog open with the
                // button still enabled.
                if (TextUtils.isEmpty(storageEditText.getText().toString().trim())) {
                    showToastMessage("请输入库存");
                    return;
                }
                int number = 0;
                // Input that fails to parse, such as 3000000000, which is beyond int range, leaves
                // number at 0, and 0 is submitted.
                try {
                    number = Integer.parseInt(storageEditText.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                v.setEnabled(false);
                dismiss();
                if (listener != null) {
                    listener.onSubmit(v, number);
                }
            }
        });
        view.findViewById(R.id.body_dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the surrounding layout closes the dialog only when it is cancelable. No
                // listener method runs on this path.
                if (isCancelable()) {
                    dismiss();
                }
            }
        });
    }

    public void setListener(StorageAdjustListener listener) {
        this.listener = listener;
    }

    public interface StorageAdjustListener {
        void onCancel(View v);

        void onSubmit(View v, int number);
    }

}
