/*
 * Shows a role-choice dialog with three buttons, each of which calls one RoleChooseListener method
 * and then closes the dialog. newInstance puts the caller's current role code into the arguments,
 * and onCreate reads it back. onViewCreated sets the two tag labels from that code before it wires
 * the buttons. showDialog falls back to a state-loss-tolerant commit when a normal show fails.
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

/**
 * 角色选择的 Dialog 使用 BaseDialogFragment
 */
public class RoleChooseDialog extends BaseDialogFragment {

    private RoleChooseListener listener;
    /**
     * The role code the caller already holds. It may be null, which gives the default labels.
     */
    private String selectedType;

    public static RoleChooseDialog newInstance(String selectedType) {
        RoleChooseDialog dialog = new RoleChooseDialog();
        Bundle bundle = new Bundle();
        bundle.putString("selectedType", selectedType);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * 显示当前对话框
     */
    public void showDialog(FragmentActivity activity) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Nothing happens while the activity is finishing or this instance is already added.
        if (!activity.isFinishing() && !isAdded()) {
            try {
                show(fragmentManager, tag);
            } catch (Exception e) {
                e.printStackTrace();
                // If show throws, for example because the host has already saved its state, the
                // fragment is added with commitAllowingStateLoss instead. A second failure is only
                // logged.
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
        inflate2(R.layout.store_choose_role_dialog);
        this.selectedType = getStringArg("selectedType");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView commercialTagText = (TextView) view.findViewById(R.id.commercial_tag_text);
        TextView enterpriseTagText = (TextView) view.findViewById(R.id.enterprise_tag_text);
        // Code "02" marks the commercial tag as chosen and hides the enterprise tag. "03" marks
        // the enterprise tag as chosen, shows it, and labels the commercial tag as recommended.
        // Any other code, null included, shows only the recommendation on the commercial tag.
        // TextUtils.equals accepts a null code.
        if (TextUtils.equals("02", selectedType)) {
            commercialTagText.setText("已选择");
            enterpriseTagText.setVisibility(View.GONE);
        } else if (TextUtils.equals("03", selectedType)) {
            enterpriseTagText.setText("已选择");
            enterpriseTagText.setVisibility(View.VISIBLE);
            commercialTagText.setText("推荐");
        } else {
            commercialTagText.setText("推荐");
            enterpriseTagText.setVisibility(View.GONE);
        }
        view.findViewById(R.id.close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.individual_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeat tap or a missing listener keeps the dialog open and calls nothing.
                // Otherwise the listener runs before dismiss.
                if (CommonUtils.isDoubleClick() || listener == null) {
                    return;
                }
                listener.onIndividualSelected();
                dismiss();
            }
        });
        view.findViewById(R.id.commercial_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick() || listener == null) {
                    return;
                }
                listener.onCommercialSelected();
                dismiss();
            }
        });
        view.findViewById(R.id.enterprise_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick() || listener == null) {
                    return;
                }
                listener.onEnterpriseSelected();
                dismiss();
            }
        });
    }

    public void setListener(RoleChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Each accepted tap calls exactly one of these methods.
     */
    public interface RoleChooseListener {
        void onIndividualSelected();

        void onCommercialSelected();

        void onEnterpriseSelected();
    }

}
