/*
 * Shows a dialog that lets the user copy a title, a promote text, or both joined, to the system
 * clipboard. newInstance stores the two strings in the fragment arguments, onCreate reads them
 * back under the same keys and inflates the layout, and onViewCreated fills the views and wires
 * four buttons. Each copy button puts plain text on the primary clip, shows a toast and dismisses
 * the dialog, while the cancel button only dismisses. Each click handler brackets its work with
 * the instrumentation enter and exit calls, including on the double-click early return, so the two
 * calls stay paired.
 */
package com.alratec.module.tour.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseDialogFragment;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;

public class CopyPromoteTextDialog extends BaseDialogFragment {
    private String mainTitle;
    private String promoteText;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflate2(R.layout.tour_copy_promote_text_alertdialog_layout);
        // The keys read here must match the ones written by newInstance.
        mainTitle = getStringArg("mainTitleText");
        promoteText = getStringArg("promoteText");
    }

    /**
     * Returns without showing when the activity is finishing or this fragment is already added, so
     * a second call does not add it twice; any exception thrown by show is printed and swallowed
     * instead of reaching the caller.
     */
    public void showSafely(final FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        if (activity.isFinishing() || isAdded()) {
            return;
        }
        try {
            show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both strings go into the arguments bundle rather than into fields, so they come back through
     * onCreate when the fragment is recreated.
     */
    public static CopyPromoteTextDialog newInstance(String mainTitle, String promoteText) {
        final CopyPromoteTextDialog tipDialogFragment = new CopyPromoteTextDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("mainTitleText", mainTitle);
        bundle.putString("promoteText", promoteText);
        tipDialogFragment.setArguments(bundle);
        return tipDialogFragment;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.maintitle_tv)).setText(
                TextUtils.isEmpty(mainTitle) ? "" : mainTitle);
        // Copies only the title; a null or empty title is copied as an empty string.
        view.findViewById(R.id.copy_maintitle).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A tap judged a double click does nothing beyond closing the instrumentation
                // bracket.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("promote_maintitle",
                        TextUtils.isEmpty(mainTitle) ? "" : mainTitle);
                myClipboard.setPrimaryClip(myClip);
                showToastMessage("已复制");
                dismissAllowingStateLoss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The promote row and its copy button are shown and wired only when promoteText is
        // non-empty; otherwise both views are hidden and copy_promote_text gets no listener, so
        // that handler never runs with an empty promoteText.
        if (!TextUtils.isEmpty(promoteText)) {
            ((TextView) view.findViewById(R.id.promote_value_tv)).setText(promoteText);
            view.findViewById(R.id.promote_title_tv).setVisibility(View.VISIBLE);
            view.findViewById(R.id.promote_content_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.copy_promote_text).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (CommonUtils.isDoubleClick()) {
                        NBSActionInstrumentation.onClickEventExit();
                        return;
                    }
                    ClipboardManager myClipboard;
                    myClipboard = (ClipboardManager) getContext().getSystemService(
                            Context.CLIPBOARD_SERVICE);
                    ClipData myClip = ClipData.newPlainText("promote_text", promoteText);
                    myClipboard.setPrimaryClip(myClip);
                    showToastMessage("已复制");
                    dismissAllowingStateLoss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        else {

            view.findViewById(R.id.promote_title_tv).setVisibility(View.GONE);
            view.findViewById(R.id.promote_content_layout).setVisibility(View.GONE);
        }
        view.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Disabling the button blocks further taps while the dismissal is pending.
                v.setEnabled(false);
                dismissAllowingStateLoss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view.findViewById(R.id.copy_all_btn).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                v.setEnabled(false);
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getContext().getSystemService(
                        Context.CLIPBOARD_SERVICE);
                // Adds the newline only when the title is present: title "A" and text "B" give
                // "A\nB", title only gives "A", text only gives "B", and both empty give an empty
                // string.
                ClipData myClip = ClipData.newPlainText("promote_all_content",
                        (!TextUtils.isEmpty(mainTitle) ? (mainTitle + "\n") : "") + (
                                !TextUtils.isEmpty(promoteText) ? promoteText : ""));
                myClipboard.setPrimaryClip(myClip);
                showToastMessage("已复制");
                dismissAllowingStateLoss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setCancelableOnTouchOutside(true);
    }
}
