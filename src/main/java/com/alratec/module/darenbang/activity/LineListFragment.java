/*
 * Base for paged line lists that are used either to set coupons or to pick products for a welfare;
 * subclasses supply only the request for a page and their tab index. Each page arrives through
 * LinePageCallback, which sets every line's isEdit from select mode or the editing flag before
 * passing the records to the base callback, then lets a relate-products host restore the selection
 * of the whole list. A tap either toggles isSelected and reports the check-all state to whichever
 * host activity is attached, or opens a SettingConfirmDialog whose confirmation saves the coupon
 * setting. Hosts drive editing and check-all through setEditMode and setAllChecked.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.view.View;

import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.CouponCreditBean;
import com.alratec.module.darenbang.dialog.SettingConfirmDialog;
import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.holder.LineHolder;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of lines for the coupon settings and the products related to a welfare. In select mode
 * (relating products) every line has a check mark and a tap toggles it; otherwise a tap opens the
 * coupon setting of that line, or toggles it while the host is editing.
 */
abstract class LineListFragment extends BaseListFragment<LineBean> implements SettingConfirmDialog.OnSettingListener {
    /**
     * Shared with subclasses, which issue their page requests through it.
     */
    protected DarenApi api = new DarenApi();
    /**
     * Set by the host through setEditMode; together with select mode it decides whether lines show
     * check marks and whether a tap toggles the line instead of opening the setting dialog.
     */
    private boolean editing;

    /**
     * Builds the arguments that isSelectMode and the subclasses' loadPage read back by key;
     * SingleSettingFragment passes an empty line type.
     */
    static Bundle arguments(boolean selectMode, String lineType) {
        Bundle args = new Bundle();
        args.putBoolean("selectMode", selectMode);
        args.putString("lineType", lineType);
        return args;
    }

    /** loads one page of lines into a PageCallback */
    protected abstract void loadPage(int page);

    /** this list's tab on the relate-products screen */
    protected abstract int tabIndex();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested at creation; later pages come through loadData and
        // loadMoreData, which both just call loadPage.
        showLoading();
        loadPage(1);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected EfficientRecyclerAdapter<LineBean> createAdapter() {
        // The adapter wraps the page info's own item list, so records appended to that list show
        // up after a notify call.
        return new LineAdapter(getPageInfo().items);
    }

    @Override
    public LineAdapter getAdapter() {
        // The cast holds because createAdapter returns a LineAdapter.
        return (LineAdapter) super.getAdapter();
    }

    @Override
    protected void loadData(int page) {
        loadPage(page);
    }

    @Override
    protected void loadMoreData(int page) {
        loadPage(page);
    }

    protected boolean isSelectMode() {
        return getBooleanArgument("selectMode");
    }

    /**
     * The page's lines get the check marks of the mode; on the relate-products screen the lines
     * chosen before are marked.
     */
    protected class LinePageCallback extends PageCallback {
        public LinePageCallback(int page) {
            super(page);
        }

        @Override
        public void handleRecords(RecordsData<LineBean> records) {
            // Flags are set before the records go to the base callback, so new lines match the
            // current mode; lines already on screen change only through setEditMode.
            for (LineBean line : records.getRecords()) {
                line.isEdit = isSelectMode() || editing;
            }
            super.handleRecords(records);
            // Runs after the base callback, so the relate-products screen sees the full item list
            // and can restore the selection for this tab index.
            if (getActivity() instanceof RouteGoodsRelateActivity) {
                ((RouteGoodsRelateActivity) getActivity()).refreshSelectionState(getPageInfo().items, tabIndex());
            }
            // A full refresh, since the host may have changed isSelected on any loaded line.
            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onItemClick3(EfficientAdapter<LineBean> adapter, View view, LineBean line, int position) {
        if (isSelectMode() || editing) {
            // Lines for which isBlack is true cannot be toggled, and the tap is ignored.
            if (line.isBlack()) {
                return;
            }
            line.isSelected = !line.isSelected;
            // Only unchecking is reported to the relate screen here; a newly checked line is only
            // flagged on the item itself.
            if (!line.isSelected && getActivity() instanceof RouteGoodsRelateActivity) {
                ((RouteGoodsRelateActivity) getActivity()).removeFromSelected(line);
            }
            getAdapter().notifyItemChanged(position);
            // The check-all state is recomputed after every toggle for whichever of the two hosts
            // is attached; any other host is told nothing.
            if (getActivity() instanceof RouteGoodsRelateActivity) {
                ((RouteGoodsRelateActivity) getActivity()).setCheckAllState(isAllChecked());
            } else if (getActivity() instanceof MySettingActivity) {
                ((MySettingActivity) getActivity()).setCheckAllState(isAllChecked());
            }
        } else {
            // Opens the setting dialog for this line's guid and profitPrice; this class implements
            // the dialog's OnSettingListener and receives the result in onSettingConfirmed.
            SettingConfirmDialog.newInstance(line.getLineGuid(), "", "", "1", line.profitPrice, "", "设置", "取消")
                    .show(getChildFragmentManager(), requestTag);
        }
    }

    @Override
    public void onSettingConfirmed(CouponCreditBean creditBean) {
        // The loading dialog is dismissed in onFinish, not in the success or failure branch.
        showLoadingDialog();
        api.saveCouponSetting(requestTag, creditBean.guid, creditBean.beginDate, creditBean.endDate, creditBean.money,
                creditBean.setType, new RequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        showToast("设置成功");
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

    @Override
    public void onResult(String subGuid) {
    }

    public boolean hasItems() {
        return !getPageInfo().items.isEmpty();
    }

    /** every line that can be chosen is chosen (and there is one at least) */
    public boolean isAllChecked() {
        for (LineBean line : getPageInfo().items) {
            if (!line.isSelected && !line.isBlack()) {
                return false;
            }
        }
        return hasItems();
    }

    public void setAllChecked(boolean checked) {
        for (LineBean line : getPageInfo().items) {
            // Check-all never selects blacked-out lines, and unchecking clears every line,
            // blacked-out ones included.
            line.isSelected = checked && !line.isBlack();
        }
        getAdapter().notifyDataSetChanged();
    }

    public void setEditMode(boolean editing) {
        this.editing = editing;
        for (LineBean line : getPageInfo().items) {
            line.isEdit = isSelectMode() || editing;
            // Leaving edit mode outside select mode clears all checks, so the next edit session
            // starts with nothing checked; in select mode the choices are kept.
            if (!editing && !isSelectMode()) {
                line.isSelected = false;
            }
        }
        getAdapter().notifyDataSetChanged();
    }

    public List<LineBean> getSelectedItems() {
        // Returns a new list in page order, drawn only from the lines loaded so far.
        List<LineBean> selected = new ArrayList<>();
        for (LineBean line : getPageInfo().items) {
            if (line.isSelected) {
                selected.add(line);
            }
        }
        return selected;
    }

    public static class LineAdapter extends EfficientRecyclerAdapter<LineBean> {
        /** the lines, the list the adapter shows */
        public List<LineBean> dataList;

        public LineAdapter(List<LineBean> lines) {
            super(R.layout.line_item, LineHolder.class, lines);
            // dataList keeps a reference to the list passed in, which is the page info's item
            // list.
            dataList = lines;
        }
    }
}
