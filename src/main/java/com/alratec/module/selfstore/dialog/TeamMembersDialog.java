/*
 * Shows a list of team members, each with an avatar, a name and a phone number, plus cancel and
 * submit buttons reported through TeamMembersListener. newInstance stores three parallel string
 * lists in the arguments, and onCreate reads them back. onViewCreated inflates one row per entry
 * into a LinearLayout and wires the buttons and the background tap. showDialog attaches the
 * fragment, with a state-loss-tolerant commit as fallback.
 */
package com.alratec.module.selfstore.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;

import java.util.ArrayList;

/**
 * 团队成员dialog
 */
public class TeamMembersDialog extends BaseDialogFragment {

    private Button cancelButton;
    private Button submitButton;
    private LinearLayout middleList;
    /**
     * imgUrls, names and phones are parallel: index i of each list describes the same member.
     */
    private ArrayList<String> imgUrls;
    private ArrayList<String> names;
    private ArrayList<String> phones;
    private TeamMembersListener listener;

    public static TeamMembersDialog newInstance(ArrayList<String> imgUrls, ArrayList<String> names, ArrayList<String> phones) {
        TeamMembersDialog dialog = new TeamMembersDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("imgUrls", imgUrls);
        bundle.putSerializable("names", names);
        bundle.putSerializable("phones", phones);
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
                // If show throws, for example after the host has saved its state, the fragment is
                // added through commitAllowingStateLoss instead. Any further error is only logged.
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
        inflate2(R.layout.store_my_team_alert_dialog);
        // All three lists must be supplied non-null, because onViewCreated reads them without
        // checks.
        imgUrls = (ArrayList<String>) getArguments().getSerializable("imgUrls");
        names = (ArrayList<String>) getArguments().getSerializable("names");
        phones = (ArrayList<String>) getArguments().getSerializable("phones");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        middleList = (LinearLayout) view.findViewById(R.id.middle_list);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        submitButton = (Button) view.findViewById(R.id.submit_btn);

        // Clearing first makes the container hold exactly the rows built below, whatever it held
        // before.
        middleList.removeAllViews();

        // The row count comes from imgUrls alone, so names and phones need at least as many
        // entries. With 3 URLs and 2 names, index 2 throws IndexOutOfBoundsException.
        for (int i = 0; i < imgUrls.size(); i++) {
            // The row is inflated without a parent, so its root layout_ attributes are dropped and
            // addView gives it default LinearLayout parameters.
            View listItem = LayoutInflater.from(getContext()).inflate(R.layout.store_my_team_alertdialog_item_layout, null);
            ImageView avatarImage = (ImageView) listItem.findViewById(R.id.avatar_image);
            TextView nameText = (TextView) listItem.findViewById(R.id.name_text);
            TextView phoneText = (TextView) listItem.findViewById(R.id.phone_text);
            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage, imgUrls.get(i), R.drawable.icon_avatar);
            // TextUtils.isEmpty treats null as empty, so a null or empty name or phone shows as
            // blank text.
            nameText.setText(TextUtils.isEmpty(names.get(i)) ? "" : names.get(i));
            phoneText.setText(TextUtils.isEmpty(phones.get(i)) ? "" : phones.get(i));
            middleList.addView(listItem);
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button disables itself before dismiss to block a second tap. The listener
                // runs after the dialog closes.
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
                v.setEnabled(false);
                dismiss();
                if (listener != null) {
                    listener.onSubmit(v);
                }
            }
        });
        view.findViewById(R.id.body_dialog_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap outside the content closes the dialog only when it is cancelable, and
                // neither listener method runs.
                if (isCancelable()) {
                    dismiss();
                }
            }
        });
    }

    public void setListener(TeamMembersListener listener) {
        this.listener = listener;
    }

    public interface TeamMembersListener {
        void onCancel(View v);

        void onSubmit(View v);
    }

}
