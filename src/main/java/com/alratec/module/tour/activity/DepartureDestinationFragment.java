/*
 * Shows a departure city's destinations as two lists: a tag list of line types, and a content list
 * whose first row is the user's usual destinations, followed by top sellers and destinations for
 * the checked tag. Loading runs as a chain. The tag menu is fetched, the tag matching the
 * departure id is checked and its destinations are fetched, then usual destinations are fetched
 * and the content rows are rebuilt from the checked tag. The usual-destination list is one list
 * object held by both the fragment and the header row, so changes through either are seen by both.
 * Edit mode flags every loaded bean, and saving uploads the usual list as an array.
 */
package com.alratec.module.tour.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.adapter.HomeDestinationAdapter;
import com.alratec.module.tour.adapter2.DestinationTagViewHolder;
import com.alratec.module.tour.bean.DestSettingBean;
import com.alratec.module.tour.bean.DestinationBean;
import com.alratec.module.tour.bean.DestinationsResult;
import com.alratec.module.tour.bean.SubDestinationBean;
import com.alratec.module.tour.bean.TopSellingBean;
import com.alratec.module.tour.bean.UsualDestinationBean;
import com.alratec.module.tour.bean.UsualDestinationData;

import java.util.ArrayList;
import java.util.List;

/**
 * The load callbacks cast getActivity() to DepartureDestinationActivity to show and dismiss its
 * loading view, so the fragment must be hosted by that activity.
 */
public class DepartureDestinationFragment extends BaseFragment {
    /**
     * Line type of the tag last tapped. It starts as the departure id and changes on a tap, before
     * any sub-destination request finishes.
     */
    public String currentLineType;
    private String departureId;
    private RecyclerView contentRecyclerView;
    private HomeDestinationAdapter contentAdapter;
    private UsualDestinationData usualData;
    /**
     * Set by setEditMode. While true, taps on steamer or visa tags show a toast instead of
     * switching.
     */
    private boolean editing;
    private EmptyView promptView;
    private TourApi destinationApi = new TourApi();
    /**
     * Backing list of the tag adapter. It is cleared and refilled in place so the adapter keeps
     * the same reference, and the checked flag on its entries marks the selected tag.
     */
    private List<DestinationsResult> destinationResults = new ArrayList<>();
    /**
     * Becomes the same object as usualData.usualDestinationDatas in initContentList. The cap check
     * in toggleUsualDestination and the upload in submitUsualDestinations therefore see changes
     * made through either reference.
     */
    private List<UsualDestinationBean> usualDestinations = new ArrayList<>();
    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter tagAdapter;
    /**
     * Content rows: index 0 is always the usual-destination header, and refreshItems rebuilds
     * everything after it.
     */
    private List<ItemData> items = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers that change it change the adapter's data.
     */
    public List<ItemData> getItems() {
        return items;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_departure_fragment);
        departureId = getStringArgument("id");
        // Must be read before initViews, because initContentList copies productType into the
        // header row at that moment.
        productType = getStringArgument("productType");
        currentLineType = departureId;
        initViews();
        // Starts the load chain with the departure id, which is also the line type of the tag
        // expected to be checked first.
        loadDestinations(departureId);
    }

    private String productType;


    private void initViews() {
        // The empty view's refresh button retries the whole chain, starting from the tag menu.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadDestinations(departureId);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Both adapters and the header row must exist before loadDestinations runs, since its
        // callbacks notify both adapters and write to usualData.
        initTagList();
        initContentList();
    }

    private void initTagList() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.tag_recyclerview);
        setupRecyclerView(recyclerView, false);
        tagAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<DestinationsResult>(R.layout.tour_departure_tag_item, DestinationTagViewHolder.class,
                destinationResults);
        recyclerView.setAdapter(tagAdapter);
        tagAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view,
                                    Object item, int position) {
                onTagSelected(viewHolder, view, (DestinationsResult) item, position);
            }

            public void onTagSelected(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, DestinationsResult item, int position) {
                // The tag is read from destinationResults by position. Its line type drives the
                // checks below, while the clicked item is what gets selected or loaded.
                final DestinationsResult model = destinationResults.get(position);
                if (editing && (TextUtils.equals(model.lineType, DestinationType.STEAMER.value()) ||
                        TextUtils.equals(model.lineType, DestinationType.VISA.value()))) {
                    showToast("当前产品暂不支持编辑常用目的地！");
                } else {
                    currentLineType = model.lineType;
                    // Tags whose destinations were already fetched switch locally. A tag with line
                    // type "0" also switches without a request and shows only its top sellers, if
                    // any. Every other tag is fetched first, with the loading dialog.
                    if (item.destinations != null) {
                        selectTag(item, position);
                    } else {
                        if (TextUtils.equals(model.lineType, "0")) {
                            selectTag(item, position);
                        } else {
                            loadSubDestinations(model.lineType, item, position, true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks only the tag at position, records its line type on the header row, then rebuilds the
     * content rows from model. Example: with three tags and position 1, entries 0 and 2 become
     * unchecked and entry 1 checked.
     */
    private void selectTag(DestinationsResult model, int position) {
        for (int i = 0; i < destinationResults.size(); i++) {
            if (position == i) {
                usualData.lineType = destinationResults.get(i).lineType;
                destinationResults.get(i).checked = true;
            } else {
                destinationResults.get(i).checked = false;
            }
        }
        tagAdapter.notifyDataSetChanged();
        refreshItems(model);
    }

    private void initContentList() {
        contentRecyclerView = (RecyclerView) findView(R.id.content_recyclerview);
        setupRecyclerView(contentRecyclerView, false);
        usualData = new UsualDestinationData();
        // The header row is built once and inserted at index 0. refreshItems never removes it, so
        // it survives every tag switch.
        usualData.item_type = HomeDestinationAdapter.HomeItemType.USUAL_DESTINATION.getCode();
        // Assigns the fragment's list itself rather than a copy, which is what makes the two
        // references share changes.
        usualData.usualDestinationDatas = usualDestinations;
        usualData.productType = productType;
        items.add(0, usualData);
        contentAdapter = new HomeDestinationAdapter(items);
        contentRecyclerView.setAdapter(contentAdapter);
    }

    /**
     * 刷新首页列表
     */
    private void refreshItems(DestinationsResult res) {
        // Removes every row after the header. Removing index 1 repeatedly shifts the rest down
        // until only the header is left.
        while (1 < items.size()) {
            items.remove(1);
        }

        // Top sellers, when present, go directly after the header and before any destination rows.
        if (EmptyUtils.isNotEmpty(res.salesTops)) {
            TopSellingBean topSelling = new TopSellingBean();
            topSelling.item_type = HomeDestinationAdapter.HomeItemType.SELLING.getCode();
            topSelling.topSellings = res.salesTops;
            items.add(topSelling);
        }
        if (EmptyUtils.isNotEmpty(res.destinations)) {
            for (DestinationBean item : res.destinations) {
                item.item_type = HomeDestinationAdapter.HomeItemType.DESTINATION.getCode();
                // Each destination and sub-destination is stamped with the tag's line type and
                // parent ids. toggleUsualDestination can then build a usual entry from a
                // sub-destination alone.
                item.lineType = res.lineType;
                item.isRefresh = true;
                if (EmptyUtils.isNotEmpty(item.subDestinations))
                for (SubDestinationBean subdest : item.subDestinations) {
                    subdest.desGuid = item.desGuid;
                    subdest.lineType = res.lineType;
                    subdest.desType = item.desType;
                    // A sub-destination is marked selected when its id appears in the usual list.
                    // This loop only ever sets the flag to true, so the marks depend on the usual
                    // list being loaded before the rebuild.
                    for (UsualDestinationBean usual : usualDestinations) {
                        if (subdest.subDesGuid.equals(usual.destinationGuid)) {
                            subdest.isSelect = true;
                        }
                    }
                }
                items.add(item);
            }
        }
        contentAdapter.notifyDataSetChanged();
        // Scrolls back to the header after each rebuild.
        if (contentRecyclerView != null && items.size() > 0) {
            contentRecyclerView.scrollToPosition(0);
        }
    }

    public void loadDestinations(String lineType) {
        ((DepartureDestinationActivity) getActivity()).showLoadingView();
        // Fetches the tag menu for lineType. On failure the empty view shows the error message,
        // and its refresh button calls this method again.
        destinationApi.getDestinationsMenu(requestTag, lineType, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                // The response object is cast to records of DestinationsResult, so the request
                // must deliver that type.
                handleDestinations((RecordsData<DestinationsResult>) object);
            }

            @Override
            public void onFailure(RequestError error) {
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }

            public void handleDestinations(RecordsData<DestinationsResult> data) {
                destinationResults.clear();
                // Refills the adapter's list in place rather than replacing it, keeping the
                // reference the tag adapter holds.
                destinationResults.addAll(data.getRecords());
                if (EmptyUtils.isNotEmpty(destinationResults)) {
                    DestinationsResult tag = null;
                    int index = -1;
                    for (int i = 0; i < destinationResults.size(); i++) {
                        DestinationsResult res = destinationResults.get(i);
                        // The tag whose line type equals the departure id is pre-checked. If
                        // several match, the last match becomes tag and index.
                        if (TextUtils.equals(departureId, res.lineType)) {
                            res.checked = true;
                            tag = destinationResults.get(i);
                            index = i;
                        }
                        if (data != null && EmptyUtils.isNotEmpty(res.destinations)) {
                            for (DestinationBean destinationBean : res.destinations) {
                                if (destinationBean == null) {
                                    continue;
                                }
                                if (!TextUtils.isEmpty(destinationBean.desName)) {
                                    // Strips CRLF pairs from names; a lone line feed is left as it
                                    // is.
                                    destinationBean.desName = destinationBean.desName.replace("\r\n", "");
                                }
                                destinationBean.lineType = res.lineType;
                                if (EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                                    for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                                        if (!TextUtils.isEmpty(subDestinationBean.subDesName)) {
                                            subDestinationBean.subDesName = subDestinationBean.subDesName.replace("\r\n", "");
                                        }
                                        subDestinationBean.desGuid = destinationBean.desGuid;
                                        subDestinationBean.lineType = res.lineType;
                                    }
                                }
                            }
                        }
                    }
                    // With a matching tag, its destinations are fetched without the dialog, since
                    // the activity's loading view is already shown. Without a match, the loading
                    // view is dismissed here.
                    if (tag != null && index >= 0) {
                        loadSubDestinations(departureId, tag, index, false);
                    } else {
                        ((DepartureDestinationActivity) getActivity()).dismissLoadingAndEmptyView();
                    }
                }
                tagAdapter.notifyDataSetChanged();
                // Runs even when the menu is empty. It starts right after the sub-destination
                // request rather than after its response, so the two replies can arrive in either
                // order, and each ends in a content rebuild.
                loadUsualDestinations();
            }
        });
    }

    /**
     * isMutil only decides whether the loading dialog is shown. onFinish dismisses both the dialog
     * and the activity's loading view either way.
     */
    private void loadSubDestinations(String lineType, final DestinationsResult res, final int position, final boolean isMutil) {
        if (isMutil) {
            showLoadingDialog();
        }
        destinationApi.getDestinations(this.requestTag, lineType, UserSession.INSTANCE.getSupplierGuid(), "", "", new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSubDestinations((RecordsData<DestinationBean>) object);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
                ((DepartureDestinationActivity) getActivity()).dismissLoadingAndEmptyView();
            }

            public void handleSubDestinations(RecordsData<DestinationBean> data) {
                if (EmptyUtils.isNotEmpty(data.getRecords())) {
                    // Fetched records replace the tag's destinations, so later taps on this tag
                    // switch without a request. On an empty response the tag keeps its previous
                    // destinations but is still selected; on a first load these are null, so the
                    // next tap requests again.
                    res.destinations = data.getRecords();
                    for (DestinationBean destinationBean : res.destinations) {
                        if (!TextUtils.isEmpty(destinationBean.desName)) {
                            destinationBean.desName = destinationBean.desName.replace("\r\n", "");
                        }
                        destinationBean.lineType = res.lineType;
                        if (destinationBean != null && EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                            for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                                if (!TextUtils.isEmpty(subDestinationBean.subDesName)) {
                                    subDestinationBean.subDesName = subDestinationBean.subDesName.replace("\r\n", "");
                                }
                                subDestinationBean.desGuid = destinationBean.desGuid;
                                subDestinationBean.lineType = res.lineType;
                            }
                        }
                    }
                }

                selectTag(res, position);
                // 保持编辑状态
                if (usualData.isEdit) {
                    setEditMode(true);
                }
            }
        });
    }


    public void loadUsualDestinations() {
        // Failures are ignored here, which leaves the header as it was and the content rows
        // unrebuilt.
        destinationApi.getUsualDestinations(requestTag, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleUsualDestinations((RecordsData<UsualDestinationBean>) object);
            }

            @Override
            public void onFailure(RequestError error) {

            }

            @Override
            public void onFinish() {
            }

            public void handleUsualDestinations(RecordsData<UsualDestinationBean> data) {
                if (EmptyUtils.isNotEmpty(data.getRecords())) {
                    // Clears and refills the shared list in place, so the fragment field keeps
                    // seeing the same entries. An empty response leaves the current list
                    // untouched.
                    if (usualData.usualDestinationDatas != null) {
                        usualData.usualDestinationDatas.clear();
                        for (int i = 0; i < data.getRecords().size(); i++) {
                            UsualDestinationBean bean = data.getRecords().get(i);
                            if (bean != null) {
                                if (!TextUtils.isEmpty(bean.destinationName)) {
                                    bean.destinationName = bean.destinationName.replace("\r\n", "");
                                }
                            }
                            usualData.usualDestinationDatas.add(bean);
                        }
                        usualData.isRefresh = true;
                        // A non-empty reload turns off the header's edit flag. Other beans' edit
                        // flags are not changed here.
                        usualData.isEdit = false;
                        if (contentAdapter != null) {
                            contentAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Rebuilds the content from the first checked tag, so the sub-destination
                // selection marks match the freshly loaded usual list.
                if (EmptyUtils.isNotEmpty(destinationResults)) {
                    for (int i = 0; i < destinationResults.size(); i++) {
                        if (destinationResults.get(i).checked) {
                            usualData.lineType = destinationResults.get(i).lineType;
                            refreshItems(destinationResults.get(i));
                            break;
                        }
                    }
                }
            }
        });
    }


    private void submitUsualDestinations(final String userId) {
        // Each usual destination becomes a setting bean carrying its parent id, id, menu type and
        // name. An empty list still sends a request, with a zero-length array.
        List<DestSettingBean> uploadParams = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(usualDestinations)) {
            for (int i = 0; i < usualDestinations.size(); i++) {
                UsualDestinationBean usual = usualDestinations.get(i);
                DestSettingBean setting = new DestSettingBean();
                setting.destinationParentGuid = usual.destinationParentGuid;
                setting.guid = usual.destinationGuid;
                setting.menuType = usual.productMuenType;
                setting.name = usual.destinationName;
                uploadParams.add(setting);
            }
            usualData.isRefresh = true;
        }
        // Copies the setting beans into an array for the API, keeping the order of the usual list.
        DestSettingBean[] params = new DestSettingBean[uploadParams.size()];
        for (int i = 0; i < uploadParams.size(); i++) {
            params[i] = uploadParams.get(i);
        }

        showLoadingDialog();
        destinationApi.setUsualDestinations(requestTag, params, new RequestCallback() {
            @Override
            public void onSuccess(Object object) {
                handleSaveResult((Boolean) object);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissLoadingDialog();
            }

            // The returned value is not inspected. Any success takes the header and every loaded
            // bean out of edit mode.
            public void handleSaveResult(Boolean data) {
                usualData.isEdit = false;
                contentAdapter.notifyDataSetChanged();
                setEditMode(false);
            }
        });
    }

    /**
     * Does nothing when no tags are loaded, which also leaves the editing flag unchanged.
     * Otherwise it flags the header, the destination rows, every destination and sub-destination
     * of every tag, and every usual destination, so tags not on screen are already in the right
     * mode when selected.
     */
    public void setEditMode(boolean isEdit) {
        if (EmptyUtils.isEmpty(destinationResults)) return;
        //常用目的地编辑状态
        usualData.isEdit = isEdit;
        // Destination rows on screen are also marked for redraw, so the adapter rebinds them with
        // the new flag.
        for (ItemData data : items) {
            if (data.item_type == HomeDestinationAdapter.HomeItemType.DESTINATION.getCode()) {
                DestinationBean bean = (DestinationBean) data;
                bean.isEdit = isEdit;
                bean.isRefresh = true;
            }
        }
        //修改并且设置编辑状态
        this.editing = isEdit;
        if (EmptyUtils.isNotEmpty(destinationResults)) {
            for (DestinationsResult res : destinationResults) {
                if (res == null) continue;
                if (EmptyUtils.isNotEmpty(res.destinations)) {
                    for (DestinationBean destinationBean : res.destinations) {
                        destinationBean.isEdit = isEdit;
                        if (destinationBean != null && EmptyUtils.isNotEmpty(destinationBean.subDestinations)) {
                            for (SubDestinationBean subDestinationBean : destinationBean.subDestinations) {
                                if (subDestinationBean != null) {
                                    subDestinationBean.isEdit = isEdit;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (EmptyUtils.isNotEmpty(usualData.usualDestinationDatas)) {
            for (UsualDestinationBean usualDestinationBean : usualData.usualDestinationDatas) {
                if (usualDestinationBean != null) {
                    usualDestinationBean.isEdit = isEdit;
                }
            }
            usualData.isRefresh = true;
        }
        contentAdapter.notifyDataSetChanged();
    }

    public void saveUsualDestinations(String guid) {
        // Passes guid on to submitUsualDestinations, which builds the upload from the usual list.
        submitUsualDestinations(guid);
    }

    /**
     * Flips a sub-destination's selection and adds or removes the matching usual destination. The
     * cap of 8 applies only when adding: with 8 entries, selecting a new one is refused, while
     * deselecting still works.
     */
    public void toggleUsualDestination(SubDestinationBean subDes) {
        if (!subDes.isSelect && usualDestinations.size() >= 8) {
            showToast("抱歉！您的常用目的地已达上限");
            return;
        }
        subDes.isSelect = !subDes.isSelect;
        // Every destination row is marked for redraw, since the flipped sub-destination may sit in
        // any of them.
        for (ItemData itemData : items) {
            if (itemData.item_type == HomeDestinationAdapter.HomeItemType.DESTINATION.getCode()) {
                ((DestinationBean) itemData).isRefresh = true;
            }
        }

        // Scans for the same id. A match is removed; reaching the last index without a match
        // appends a new entry built from the sub-destination. Example: with usual ids [A, B],
        // toggling B removes it at i = 1, while toggling C finds no match at i = 0 and appends C
        // at i = 1.
        if (!EmptyUtils.isEmpty(usualData.usualDestinationDatas)) {
            for (int i = 0; i < usualData.usualDestinationDatas.size(); i++) {
                UsualDestinationBean bean = usualData.usualDestinationDatas.get(i);
                if (subDes.subDesGuid.equals(bean.destinationGuid)) {
                    usualData.usualDestinationDatas.remove(i);
                    usualData.isRefresh = true;
                    // Breaking right after a removal or an append keeps the loop from running over
                    // the changed list.
                    break;
                } else if (i == usualData.usualDestinationDatas.size() - 1) {
                    UsualDestinationBean usualDest = new UsualDestinationBean();
                    usualDest.destinationParentGuid = subDes.desGuid;
                    usualDest.destinationGuid = subDes.subDesGuid;
                    usualDest.productMuenType = subDes.lineType;
                    usualDest.destinationName = subDes.subDesName;
                    usualDest.isEdit = true;
                    usualData.isRefresh = true;
                    usualData.usualDestinationDatas.add(usualDest);
                    break;
                }
            }
        } else {
            // An empty usual list skips the scan and appends directly.
            UsualDestinationBean usualDest = new UsualDestinationBean();
            usualDest.destinationParentGuid = subDes.desGuid;
            usualDest.destinationGuid = subDes.subDesGuid;
            usualDest.productMuenType = subDes.lineType;
            usualDest.destinationName = subDes.subDesName;
            usualDest.isEdit = true;
            usualData.isRefresh = true;
            usualData.usualDestinationDatas.add(usualDest);
        }
        contentAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the first usual destination with this id. It then clears the selection on the first
     * matching sub-destination in each loaded destination of every tag. Destinations that have
     * sub-destinations are marked for redraw whether or not one matched.
     */
    public void removeUsualDestination(String guid) {
        if (EmptyUtils.isNotEmpty(usualDestinations)) {
            for (int i = 0; i < usualDestinations.size(); i++) {
                // equals is called on guid, so guid must not be null.
                if (guid.equals(usualDestinations.get(i).destinationGuid)) {
                    usualDestinations.remove(i);
                    break;
                }
            }
            usualData.isRefresh = true;
        }

        for (DestinationsResult res : destinationResults) {
            if (EmptyUtils.isNotEmpty(res.destinations)) {
                for (DestinationBean des : res.destinations) {
                    if (des == null) continue;
                    if (EmptyUtils.isNotEmpty(des.subDestinations)) {
                        for (SubDestinationBean subDes : des.subDestinations) {
                            if (guid.equals(subDes.subDesGuid)) {
                                subDes.isSelect = false;
                                break;
                            }
                        }
                        des.isRefresh = true;
                    }
                }
            }
        }
        contentAdapter.notifyDataSetChanged();
    }
}
