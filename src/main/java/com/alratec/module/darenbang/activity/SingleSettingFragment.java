/*
 * Lists the lines that have a coupon setting, one page at a time, and tells a MySettingActivity
 * host to update its tab state after each page request finishes. While editing, deleteChecked
 * sends the guids of the checked lines in one request and, on success, resets the paging and
 * reloads from page 1.
 */
package com.alratec.module.darenbang.activity;

import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.line.bean.LineBean;

import java.util.List;

/**
 * 我的设置, 单品: the lines that have a coupon setting; while editing, the checked ones can be
 * deleted.
 */
public class SingleSettingFragment extends ItemSettingFragment {

    public static SingleSettingFragment newInstance(boolean selectMode) {
        SingleSettingFragment fragment = new SingleSettingFragment();
        fragment.setArguments(arguments(selectMode, ""));
        return fragment;
    }

    @Override
    protected void loadPage(int page) {
        // The anonymous callback keeps the parent's page handling and only adds the host update
        // after it.
        api.getSingleSettings(requestTag, page, new LinePageCallback(page) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Any other host gets no tab update.
                if (getActivity() instanceof MySettingActivity) {
                    ((MySettingActivity) getActivity()).updateTabState(SingleSettingFragment.this);
                }
            }
        });
    }

    public void checkAll(boolean checked) {
        setAllChecked(checked);
    }

    /** deletes the settings of the checked lines, then reloads the list */
    public void deleteChecked() {
        List<LineBean> selected = getSelectedItems();
        // With nothing checked, no request is sent and the user is asked to choose first.
        if (selected.isEmpty()) {
            showToast("请选择要删除的设置");
            return;
        }
        // Guids keep the order of the checked lines, e.g. two checked lines give a two-element
        // array.
        String[] guids = new String[selected.size()];
        for (int i = 0; i < guids.length; i++) {
            guids[i] = selected.get(i).getLineGuid();
        }
        showLoadingDialog();
        api.deleteCouponSettings(requestTag, guids, new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // The paging is reset before reloading, so the list restarts from page 1 instead
                // of appending to the stale pages.
                getPageInfo().reset();
                loadPage(1);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }
        });
    }
}
