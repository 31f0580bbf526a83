/*
 * Lets the user choose a go-trip and a return-trip bus pickup station for a tour group, and
 * exposes those choices and a select-all flag to the host screen. onCreate reads its settings,
 * wires the click handlers, pre-fills stations saved on a tourist, clears the lists and fetches
 * the stations. The fetch callback fills each station list and a label array in the same order,
 * may default to the first station, and hides the loading state. The pick dialogs use one index
 * into both the label array and the list, so the two must stay aligned. On short lines that
 * require matching sites, choosing a go station also sets the return station, and the return
 * picker is disabled after loading.
 */
package com.alratec.module.tour.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.GroupStationInfoStationBean;
import com.alratec.module.tour.bean.GroupStationInfosBean;

import java.util.ArrayList;
import java.util.List;

public class BusPickupFragment extends BaseFragment {

    /**
     * Starts false and flips on each tap of selectAllView, except when platformType is "3", where
     * it is forced true and no tap handler is attached; callers read it through isSelectAll.
     */
    private boolean selectAll;
    private TextView selectAllView;

    private String groupGuid;
    private String lineType;
    /**
     * Only has an effect when lineType is the short-line value; see isShortLineMustSame.
     */
    private boolean shortLinePickSiteMustSame;

    private TourApi stationApi = new TourApi();

    /**
     * Label i in the matching label array describes station i here. Lists are appended to on each
     * load, so resetStations must clear them first. Label arrays are replaced as a whole.
     */
    private List<GroupStationInfoStationBean> goStationList = new ArrayList<>();
    private List<GroupStationInfoStationBean> returnStationList = new ArrayList<>();

    private String[] goStationLabels = new String[0];
    private String[] returnStationLabels = new String[0];
    /**
     * Current choices. They stay null until the user picks one, a tourist pre-fill sets one, or a
     * load applies a default.
     */
    private GroupStationInfoStationBean goStation;
    private GroupStationInfoStationBean returnStation;
    private EmptyView promptView;

    private GroupOrderTouristBean touristBean;

    private String platformType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_bus_pickup_fragment);

        groupGuid = getStringArgument("groupGuid");
        lineType = getStringArgument("lineType");
        shortLinePickSiteMustSame = getBooleanArgument("shortLinePickSiteMustSame");
        // Comes from the host activity's intent, not from this fragment's arguments, and may be
        // null.
        touristBean = (GroupOrderTouristBean) getActivity().getIntent().getSerializableExtra("touristBean");
        platformType = getStringArgument("platformType");

        // promptView is created here and must exist before loadStations can fail and show it.
        setupViews();

        // Runs before loading so that the load callback can see the tourist's saved stations and
        // keep them instead of overwriting them with defaults.
        applyTouristStations();

        resetStations();
        loadStations();
    }

    /**
     * Packs values under the same keys that onCreate reads back.
     */
    public static BusPickupFragment newInstance(String groupGuid, String lineType, boolean shortLinePickSiteMustSame, GroupOrderTouristBean touristBean, String platformType) {
        BusPickupFragment fragment = new BusPickupFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid", groupGuid);
        args.putString("lineType", lineType);
        args.putBoolean("shortLinePickSiteMustSame", shortLinePickSiteMustSame);
        args.putSerializable("touristBean", touristBean);
        args.putString("platformType", platformType);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                // Clears before reloading because a successful load appends to the station lists.
                resetStations();
                loadStations();
            }
        });

        selectAllView = (TextView) findView(R.id.settting_all);
        // 平台类型为 "3" 时默认全选，且不可切换
        if (TextUtils.equals("3", platformType)) {
            // No listener is attached in this branch, so the user cannot turn this off.
            selectAll = true;
        } else {
            selectAllView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAll = !selectAll;
                    updateSelectAllIcon(selectAll);
                }
            });
        }
        // Shows the initial state once; the tap handler refreshes it after each toggle.
        updateSelectAllIcon(selectAll);

        findView(R.id.choose_go_trip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels are empty until a load returns at least one go station.
                if (EmptyUtils.isEmpty(goStationLabels)) {
                    showToast("暂无更多去程班车信息");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("选择去程");
                builder.setItems(goStationLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText(R.id.choose_go_trip, goStationLabels[which]);
                        // The same index works for the list because each label was built in the
                        // list's order.
                        goStation = goStationList.get(which);

                        // 短线路要求上下车点一致时，自动匹配对应的回程站点
                        if (isShortLineMustSame() && EmptyUtils.isNotEmpty(returnStationList)) {
                            boolean create = false;
                            for (GroupStationInfoStationBean stationInfoStationBean : returnStationList) {
                                // sysType "1" matches stations by guid and "2" matches by name.
                                // Any other sysType never matches. For example, a go station with
                                // sysType "2" named "East Gate" pairs with the return station
                                // named "East Gate".
                                if ((TextUtils.equals("1", goStation.sysType) && TextUtils.equals(goStation.guid, stationInfoStationBean.guid))
                                        || (TextUtils.equals("2", goStation.sysType) && TextUtils.equals(goStation.name, stationInfoStationBean.name))) {
                                    setText(R.id.choose_return_trip, stationInfoStationBean.name + " ¥" + (!TextUtils.isEmpty(stationInfoStationBean.salesPrice) ? stationInfoStationBean.salesPrice : "0") + "/人");
                                    returnStation = stationInfoStationBean;
                                    create = true;
                                    break;
                                }
                            }

                            // With no match, returnStation keeps whatever value it had before;
                            // only an alert is shown.
                            if (!create) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setMessage("抱歉，暂无对应的回程上车点");
                                builder.setPositiveButton("确定", null);
                                builder.show();
                            }
                        }
                    }
                });
                builder.show();
            }
        });
        findView(R.id.choose_return_trip_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EmptyUtils.isEmpty(returnStationLabels)) {
                    showToast("暂无更多回程班车信息");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("选择回程");
                builder.setItems(returnStationLabels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setText(R.id.choose_return_trip, returnStationLabels[which]);
                        returnStation = returnStationList.get(which);
                    }
                });
                builder.show();
            }
        });
    }

    private void applyTouristStations() {
        // Pre-fills only for pickType "1". Other pick types rely on the defaults set when loading.
        if (touristBean == null || !TextUtils.equals("1", touristBean.__pickType)) {
            return;
        }

        if (touristBean.__goStation != null) {
            goStation = touristBean.__goStation;
            // Builds the same "name ¥price/人" format as the labels, using "" for a missing name
            // and "0" for a missing price.
            setText(R.id.choose_go_trip, (!TextUtils.isEmpty(goStation.name) ? goStation.name : "")
                    + " ¥" + (!TextUtils.isEmpty(goStation.salesPrice) ? goStation.salesPrice : "0") + "/人");
        }

        if (touristBean.__backStation != null) {
            returnStation = touristBean.__backStation;
            setText(R.id.choose_return_trip, (!TextUtils.isEmpty(returnStation.name) ? returnStation.name : "")
                    + " ¥" + (!TextUtils.isEmpty(returnStation.salesPrice) ? returnStation.salesPrice : "0") + "/人");
        }
    }

    /**
     * 重新加载前清空已加载的站点（加载结果是追加的），并显示加载中
     */
    private void resetStations() {
        goStationList.clear();
        returnStationList.clear();
        showLoading();
    }

    /**
     * Only hides the loading state; the station text is set directly in the load callback.
     */
    private void refreshStationViews() {
        hideLoading();
    }

    private void loadStations() {
        stationApi.getPickStations(requestTag, groupGuid, lineType, new RequestCallback<GroupStationInfosBean>() {
            @Override
            public void onSuccess(GroupStationInfosBean stationInfos) {
                // An empty or missing go list leaves the list, labels and selection unchanged.
                if (EmptyUtils.isNotEmpty(stationInfos.goStations)) {
                    goStationList.addAll(stationInfos.goStations);
                    goStationLabels = new String[stationInfos.goStations.size()];
                    for (int i = 0; i < stationInfos.goStations.size(); i++) {
                        goStationLabels[i] = stationInfos.goStations.get(i).name
                                + " ¥" + (!TextUtils.isEmpty(stationInfos.goStations.get(i).salesPrice) ? stationInfos.goStations.get(i).salesPrice : "0") + "/人";
                    }
                    //短线路不默认选择第一个站点
                    if (((touristBean == null || TextUtils.equals("2", touristBean.__pickType))
                            || (touristBean == null || touristBean.__goStation == null))
                            && !TextUtils.equals(DestinationType.SHORT_LINE.value(), lineType)) {
                        // Defaults to the first station unless the tourist has a pickType other
                        // than "2" and a saved go station. For example, pickType "1" with a saved
                        // station keeps that station, while pickType "2" is overwritten by the
                        // first entry. On a short line the first station is never chosen by
                        // default.
                        GroupStationInfoStationBean stationInfoStationBean = stationInfos.goStations.get(0);
                        setText(R.id.choose_go_trip, (!TextUtils.isEmpty(stationInfoStationBean.name) ? stationInfoStationBean.name : "")
                                + " ¥" + (!TextUtils.isEmpty(stationInfoStationBean.salesPrice) ? stationInfoStationBean.salesPrice : "0") + "/人");
                        goStation = stationInfoStationBean;
                    }
                }

                // Unlike the go branch, the default for the return station below is checked
                // outside this block. It still requires returnStationList to be non-empty.
                if (EmptyUtils.isNotEmpty(stationInfos.returnStations)) {
                    returnStationList.addAll(stationInfos.returnStations);
                    returnStationLabels = new String[stationInfos.returnStations.size()];
                    for (int i = 0; i < stationInfos.returnStations.size(); i++)
                        returnStationLabels[i] = stationInfos.returnStations.get(i).name
                                + " ¥" + (!TextUtils.isEmpty(stationInfos.returnStations.get(i).salesPrice) ? stationInfos.returnStations.get(i).salesPrice : "0") + "/人";
                }

                //短线路不默认选择第一个站点
                if (((touristBean == null || TextUtils.equals("2", touristBean.__pickType))
                        || (touristBean == null || touristBean.__backStation == null))
                        && EmptyUtils.isNotEmpty(returnStationList) && !TextUtils.equals(DestinationType.SHORT_LINE.value(), lineType)) {
                    // Follows the same rule as the go default, but checks the tourist's saved back
                    // station.
                    GroupStationInfoStationBean stationInfoStationBean = returnStationList.get(0);
                    setText(R.id.choose_return_trip, (!TextUtils.isEmpty(stationInfoStationBean.name) ? stationInfoStationBean.name : "")
                            + " ¥" + (!TextUtils.isEmpty(stationInfoStationBean.salesPrice) ? stationInfoStationBean.salesPrice : "0") + "/人");
                    returnStation = stationInfoStationBean;
                }

                refreshStationViews();

                // Once the picker is disabled, the return station on these lines comes only from a
                // tourist pre-fill or from matching after a go pick, because short lines get no
                // default.
                if (isShortLineMustSame()) {
                    findView(R.id.choose_return_trip_layout).setEnabled(false);
                    findView(R.id.choose_return_trip).setEnabled(false);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The empty view carries the error text, and its refresh click runs resetStations
                // and loadStations again.
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }
        });
    }

    /**
     * Both conditions must hold. A short line without the flag still allows free return picks, and
     * the flag alone does nothing on other line types.
     */
    private boolean isShortLineMustSame() {
        return TextUtils.equals(DestinationType.SHORT_LINE.value(), lineType)
                && shortLinePickSiteMustSame;
    }

    private void updateSelectAllIcon(boolean selectAll) {
        if (selectAll) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_btn_gou_square_common_selected);
            // setCompoundDrawables draws using the drawable's bounds, so without this call the
            // icon would have zero size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectAllView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.tour_icon_btn_gou_square_common_rest);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            selectAllView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * May return null if no go station has been chosen, pre-filled or defaulted; the same holds
     * for getReturnStation.
     */
    public GroupStationInfoStationBean getGoStation() {
        return goStation;
    }

    public GroupStationInfoStationBean getReturnStation() {
        return returnStation;
    }

    public boolean isSelectAll() {
        return selectAll;
    }

}
