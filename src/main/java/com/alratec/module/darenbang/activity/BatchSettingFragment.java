/*
 * Shows the coupon settings made per destination and, in edit mode, lets the user check rows and
 * delete them. Each MultiBean carries its own isEdit and select flags, which the holder reads to
 * show and fill the check mark. Every mode or check change therefore writes those flags and then
 * notifies the adapter. When hosted by MySettingActivity, the fragment reports back the check-all
 * state after each tap and its tab state after each load. Loading starts in onCreate and runs
 * again after a delete or a tap on the empty view.
 */
package com.alratec.module.darenbang.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.MultiBean;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的设置, 批量: the coupon settings made per destination; while editing, the checked ones can be
 * deleted.
 */
public class BatchSettingFragment extends BaseFragment {
    private DarenApi api = new DarenApi();
    private SettingAdapter adapter = new SettingAdapter(new ArrayList<MultiBean>());
    private EmptyView emptyView;
    /**
     * Whether rows can be checked. It is set from the arguments in onCreate and later by
     * setEditMode.
     */
    private boolean editing;

    public static BatchSettingFragment newInstance(boolean editing) {
        BatchSettingFragment fragment = new BatchSettingFragment();
        Bundle args = new Bundle();
        args.putBoolean("editing", editing);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the click listener and the first load are set up, because both depend on it.
        editing = getBooleanArgument("editing");
        setContentView(R.layout.bang_list_fragment);
        RecyclerView recyclerView = findView(R.id.recyclerview);
        setupRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<MultiBean>() {
            @Override
            public void onItemClick(EfficientAdapter<MultiBean> efficientAdapter, View view, MultiBean setting, int position) {
                // Outside edit mode a tap does nothing.
                if (editing) {
                    setting.select = !setting.select;
                    // Redraws only the tapped row, then recomputes the check-all state by scanning
                    // every row.
                    adapter.notifyItemChanged(position);
                    if (getActivity() instanceof MySettingActivity) {
                        ((MySettingActivity) getActivity()).setCheckAllState(isAllChecked());
                    }
                }
            }
        });
        // The empty view doubles as a retry button after an empty or failed load.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadSettings();
            }
        });
        showLoading();
        loadSettings();
    }

    private void loadSettings() {
        api.getMultiSettings(requestTag, new RequestCallback<List<MultiBean>>() {
            @Override
            public void onSuccess(List<MultiBean> settings) {
                // Old rows are dropped before the new ones are added, so a reload after a delete
                // shows only what the server still holds.
                adapter.dataList.clear();
                for (MultiBean setting : settings) {
                    // New rows take the fragment's current mode, so a reload while editing keeps
                    // the check marks visible; select is left untouched here.
                    setting.isEdit = editing;
                }
                adapter.dataList.addAll(settings);
                adapter.notifyDataSetChanged();
                if (hasItems()) {
                    hideLoading();
                } else {
                    emptyView.setPrompt(ERROR.NO_DATA.value());
                    showEmptyView(emptyView);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed load empties the list instead of keeping stale rows, so hasItems()
                // becomes false.
                adapter.dataList.clear();
                adapter.notifyDataSetChanged();
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }

            @Override
            public void onFinish() {
                // The host is told to refresh this fragment's tab once the request finishes.
                if (getActivity() instanceof MySettingActivity) {
                    ((MySettingActivity) getActivity()).updateTabState(BatchSettingFragment.this);
                }
            }
        });
    }

    public SettingAdapter getAdapter() {
        return adapter;
    }

    public boolean hasItems() {
        return !adapter.dataList.isEmpty();
    }

    /**
     * An empty list counts as not all checked: the loop finds nothing unchecked, and hasItems()
     * then returns false.
     */
    public boolean isAllChecked() {
        for (MultiBean setting : adapter.dataList) {
            if (!setting.select) {
                return false;
            }
        }
        return hasItems();
    }

    /**
     * Gives every row the same check state and redraws them all.
     */
    public void checkAll(boolean checked) {
        for (MultiBean setting : adapter.dataList) {
            setting.select = checked;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Leaving edit mode also clears every check, so edit mode is always re-entered with nothing
     * selected.
     */
    public void setEditMode(boolean editing) {
        this.editing = editing;
        for (MultiBean setting : adapter.dataList) {
            setting.isEdit = editing;
            if (!editing) {
                setting.select = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** deletes the checked settings, then reloads the list */
    public void deleteChecked() {
        // Settings are deleted by desGuid; for example, two checked rows send a two-element guids
        // array.
        List<String> guids = new ArrayList<>();
        for (MultiBean setting : adapter.dataList) {
            if (setting.select) {
                guids.add(setting.desGuid);
            }
        }
        // If nothing is checked, no request is sent.
        if (guids.isEmpty()) {
            showToast("请选择要删除的设置");
            return;
        }
        showLoadingDialog();
        api.deleteCouponSettings(requestTag, guids.toArray(new String[guids.size()]), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                // On success the list is fetched again rather than edited locally, so the rows
                // match the server; the dialog is closed in onFinish.
                loadSettings();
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

    /**
     * Exposes dataList, the list given to the constructor, so the fragment can clear, fill and
     * scan rows directly before notifying.
     */
    public static class SettingAdapter extends EfficientRecyclerAdapter<MultiBean> {
        /** the settings, the list the adapter shows */
        public List<MultiBean> dataList;

        SettingAdapter(List<MultiBean> settings) {
            super(R.layout.bang_setting_item, SettingHolder.class, settings);
            dataList = settings;
        }
    }

    static class SettingHolder extends EfficientViewHolder<MultiBean> {
        public SettingHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, MultiBean setting) {
            setText(R.id.des_name_text, setting.desName);
            // A missing amount is shown as ¥0.
            setText(R.id.money_text, "可用券 ¥" + (TextUtils.isEmpty(setting.money) ? "0" : setting.money));
            // A date range is shown only for setType "2"; any other setType shows 不限.
            setText(R.id.date_text, TextUtils.equals("2", setting.setType) ? setting.beginDate + " 至 " + setting.endDate : "不限");
            // The check mark is hidden outside edit mode, and its image follows select either way.
            setVisibility(R.id.check_image, setting.isEdit ? View.VISIBLE : View.GONE);
            setImageResource(R.id.check_image, setting.select ? R.drawable.bang_icon_hook_bonzu_set_selected
                    : R.drawable.bang_icon_hook_bonzu_set_rest);
        }
    }
}
