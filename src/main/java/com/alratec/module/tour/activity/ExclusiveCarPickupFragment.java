/*
 * Collects one tourist's pickup choices for the outward and return trips in a
 * GroupOrderTouristBean that the host reads back. onCreate takes the bean from the arguments, or
 * makes a new one, fills the views from it and starts loading the pickup areas. From then on,
 * listeners write every change straight into the bean. Choosing an area clears that side's car and
 * loads the cars for the chosen sub-area into goCars or backCars; the car dialog offers only what
 * that load returned. Each go flag means the outward side when true and the return side when
 * false.
 */
package com.alratec.module.tour.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.ExclusiveCarAreaData;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.TailoredProducts;
import com.alratec.module.tour.dialog.ExclusiveCarBottomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 专车上门：去程/回程各选区域、填写详细地址、选择专车车型，或选择自行前往/自行返回。
 * 宿主通过 getTouristBean 和 isAllSelected 读取结果。
 */
public class ExclusiveCarPickupFragment extends BaseFragment {
    private TourApi tourApi = new TourApi();
    private String groupGuid;
    private String lineType;
    private String tailoredBusPriceType;
    private GroupOrderTouristBean touristBean;
    /**
     * Null until the area request succeeds; showAreaDialog refuses to open until then.
     */
    private ExclusiveCarAreaData areaData;
    /**
     * Set only by the set-all check box and starts as false; it is neither read from nor written
     * to the bean.
     */
    private boolean allSelected;
    /**
     * Cars offered for the outward side, refilled by loadCars for the last chosen area. The list
     * is empty before any area is chosen, while a load runs and after a load fails.
     */
    private List<TailoredProducts> goCars = new ArrayList<>();
    /**
     * Cars offered for the return side, kept the same way as goCars.
     */
    private List<TailoredProducts> backCars = new ArrayList<>();

    /**
     * The values go into the fragment's arguments, which the system keeps across recreation.
     * onCreate reads them back under the same keys, so renaming a key here means renaming it there
     * too.
     */
    public static ExclusiveCarPickupFragment newInstance(String groupGuid, String lineType, String tailoredBusPriceType, GroupOrderTouristBean touristBean) {
        ExclusiveCarPickupFragment fragment = new ExclusiveCarPickupFragment();
        Bundle args = new Bundle();
        args.putString("groupGuid", groupGuid);
        args.putString("lineType", lineType);
        args.putString("tailoredBusPriceType", tailoredBusPriceType);
        args.putSerializable("touristBean", touristBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_exclusive_car_pickup_fragment);
        groupGuid = getStringArgument("groupGuid");
        lineType = getStringArgument("lineType");
        tailoredBusPriceType = getStringArgument("tailoredBusPriceType");
        touristBean = (GroupOrderTouristBean) getArguments().getSerializable("touristBean");
        // A missing bean becomes an empty one, so the views and listeners below never see null.
        if (touristBean == null) {
            touristBean = new GroupOrderTouristBean();
        }
        setupViews();
        loadAreas();
    }

    private void setupViews() {
        setText(R.id.go_area_text, touristBean.goName);
        setText(R.id.back_area_text, touristBean.backName);
        // A side whose car has not been chosen shows an empty label.
        setText(R.id.go_car_text, touristBean.__goCar != null ? touristBean.__goCar.productName : "");
        setText(R.id.back_car_text, touristBean.__backCar != null ? touristBean.__backCar.productName : "");
        bindSelfCheck((CheckBox) findView(R.id.go_self_check), true);
        bindSelfCheck((CheckBox) findView(R.id.back_self_check), false);
        bindAddress((EditText) findView(R.id.go_address_edit), true);
        bindAddress((EditText) findView(R.id.back_address_edit), false);
        findView(R.id.go_area_layout).setOnClickListener(v -> showAreaDialog(true));
        findView(R.id.back_area_layout).setOnClickListener(v -> showAreaDialog(false));
        findView(R.id.go_car_layout).setOnClickListener(v -> showCarDialog(true));
        findView(R.id.back_car_layout).setOnClickListener(v -> showCarDialog(false));
        final CheckBox settingAll = (CheckBox) findView(R.id.setting_all_check);
        settingAll.setOnCheckedChangeListener((buttonView, isChecked) -> allSelected = isChecked);
    }

    /**
     * The box is set from the bean before the listener is attached, so the initial value is not
     * written back. After that, each toggle sets __isGoSelf or __isBackSelf.
     */
    private void bindSelfCheck(CheckBox check, final boolean go) {
        check.setChecked(go ? touristBean.__isGoSelf : touristBean.__isBackSelf);
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (go) {
                    touristBean.__isGoSelf = isChecked;
                } else {
                    touristBean.__isBackSelf = isChecked;
                }
            }
        });
    }

    /**
     * Works like bindSelfCheck: the text is filled before the watcher is added, and every later
     * edit stores the trimmed text, so "  road 5 " is kept as "road 5".
     */
    private void bindAddress(EditText edit, final boolean go) {
        edit.setText(go ? touristBean.gAddress : touristBean.rAddress);
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (go) {
                    touristBean.gAddress = s.toString().trim();
                } else {
                    touristBean.rAddress = s.toString().trim();
                }
            }
        });
    }

    private void loadAreas() {
        // The result is only stored. On failure a toast shows the server's message and areaData
        // stays null, so the area dialog keeps refusing to open.
        tourApi.getTailoredBusAreas(requestTag, new RequestCallback<ExclusiveCarAreaData>() {
            @Override
            public void onSuccess(ExclusiveCarAreaData data) {
                areaData = data;
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showAreaDialog(final boolean go) {
        if (areaData == null) {
            showToast("暂无专车接送区域");
            return;
        }
        ExclusiveCarBottomDialog dialog = ExclusiveCarBottomDialog.newInstance();
        dialog.setData(areaData, null, null);
        dialog.setListener(new ExclusiveCarBottomDialog.OnExclusiveAreaSelectListener() {
            @Override
            public void onAreaSelected(String parentAreaName, String parentAreaId, String subAreaName, String subAreaId) {
                // 区域变了，之前选的车型作废
                if (go) {
                    // The shown name joins the parent and sub-area names with nothing between
                    // them: parent "A" and sub-area "B" give "AB".
                    touristBean.goName = parentAreaName + subAreaName;
                    touristBean.__goCar = null;
                    setText(R.id.go_area_text, touristBean.goName);
                    setText(R.id.go_car_text, "");
                } else {
                    touristBean.backName = parentAreaName + subAreaName;
                    touristBean.__backCar = null;
                    setText(R.id.back_area_text, touristBean.backName);
                    setText(R.id.back_car_text, "");
                }
                // The sub-area id goes to the car request as its city id; the parent id is not
                // used.
                loadCars(go, subAreaId);
            }

            @Override
            public void onSelectionDone() {
            }
        });
        dialog.showDialog(getActivity());
    }

    /**
     * The list is cleared before the request. While the load runs, and after a failure, the car
     * dialog therefore refuses to open rather than offering cars from the old area. The side is
     * sent as "1" for the outward trip and "2" for the return.
     */
    private void loadCars(final boolean go, String cityGuid) {
        (go ? goCars : backCars).clear();
        tourApi.getTailoredProducts(requestTag, cityGuid, groupGuid, lineType, go ? "1" : "2", tailoredBusPriceType, new RequestCallback<List<TailoredProducts>>() {
            @Override
            public void onSuccess(List<TailoredProducts> data) {
                List<TailoredProducts> cars = go ? goCars : backCars;
                // The list is cleared again because another load for the same side may have filled
                // it in the meantime; the last response to arrive wins.
                cars.clear();
                cars.addAll(data);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Each label is the product name, a space, the yuan sign and the price, so name "A" with
     * salesPrice 300 gives "A ¥300". Choosing item which stores that product for the side and
     * shows its name.
     */
    private void showCarDialog(final boolean go) {
        final List<TailoredProducts> cars = go ? goCars : backCars;
        if (EmptyUtils.isEmpty(cars)) {
            showToast(go ? "请先选择去程区域" : "请先选择回程区域");
            return;
        }
        String[] labels = new String[cars.size()];
        for (int i = 0; i < cars.size(); i++) {
            labels[i] = cars.get(i).productName + " ¥" + cars.get(i).salesPrice;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(go ? "选择去程专车" : "选择回程专车");
        builder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (go) {
                    touristBean.__goCar = cars.get(which);
                    setText(R.id.go_car_text, cars.get(which).productName);
                } else {
                    touristBean.__backCar = cars.get(which);
                    setText(R.id.back_car_text, cars.get(which).productName);
                }
            }
        });
        builder.show();
    }

    /**
     * Returns the same bean object the views edit, so it already holds every change made so far.
     */
    public GroupOrderTouristBean getTouristBean() {
        return touristBean;
    }

    public boolean isAllSelected() {
        return allSelected;
    }
}
