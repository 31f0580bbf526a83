/*
 * Lets the user manage a store's keyword tags that come from UserCenterService: pick up to
 * maxCount of them as search keys and save them, add new ones through HotKeyAddDialog, or switch
 * to an edit mode that marks tags for deletion. All tag state lives in hotKeys, whose item_type
 * values drive both the TagAdapter rendering and the tap handler, and every change mutates an
 * entry and then calls notifyDataChanged to redraw. The editing flag chooses between the two tap
 * behaviours and decides whether the toolbar's right button saves or cancels. A successful add or
 * delete ends in loadHotKeys, which rebuilds hotKeys and appends the add-button entry last.
 */
package com.alratec.module.usercenter.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.UserCenterService;
import com.alratec.module.usercenter.dialog.HotKeyAddDialog;
import com.alratec.module.usercenter.bean.HotKeyBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

// item_type: 0 normal, 1 selected as search key, 2 marked for deletion, 3 add button
@NBSInstrumented
public class StoreHotKeysSearchActivity extends BaseActivity implements CommonToolbar.OnTitleItemClickListener, HotKeyAddDialog.Callback{

    public NBSTraceUnit traceUnit;
    /**
     * Serves all four requests on this screen: fetch, add, remove and set search keys.
     */
    private UserCenterService hotKeyRepo = new UserCenterService();
    /**
     * The adapter is built on this same list, and loadHotKeys clears and refills it in place
     * rather than assigning a new list.
     */
    private List<HotKeyBean> hotKeys = new ArrayList<>();
    private CommonToolbar toolbar;
    private TagFlowLayout tagFlowLayout;
    private LayoutInflater inflater;
    private TagAdapter<HotKeyBean> tagAdapter;
    /**
     * True from the edit button tap until the toolbar's cancel tap; it switches taps to deletion
     * marking and hides the add icon.
     */
    private boolean editing;
    private Button delBtn;
    private LinearLayout textLayout;
    private RelativeLayout editBtn;
    /**
     * Counts the tags with item_type 1. It is changed by the tap handler, reset on reload and
     * recounted on leaving edit mode, and is capped at maxCount.
     */
    private int selectedCount = 0;
    /**
     * Limits how many tags can hold item_type 1, and is also printed in the counter and limit
     * labels.
     */
    private int maxCount = 10;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts here and is closed by exitMethod at the end of onCreate.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_store_hot_key_search_activity);
        toolbar = setSecondToolbar("关键词管理", "保存");
        // The right title does double duty: in edit mode it cancels, otherwise it saves the tags
        // that have item_type 1.
        toolbar.setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
            @Override
            public void onTitleItemClick(View view, int key) {
                // editing is cleared before exitEditMode so that its redraw already renders the
                // add icon as visible.
                if (editing) {
                    editing = false;
                    exitEditMode();
                    textLayout.setVisibility(View.VISIBLE);
                    editBtn.setVisibility(View.VISIBLE);
                    delBtn.setVisibility(View.GONE);
                    setSecondToolbar("关键词管理", "保存");
                }else {
                    saveKeywords(selectedGuids(), selectedKeywords());
                }
            }
        });
        // Kept hidden until the first successful load, where onSuccess makes it visible, so save
        // can't be tapped before any tags exist.
        toolbar.getLayoutRight().setVisibility(View.INVISIBLE);
        showLoadingView();
        // initViews must run before loadHotKeys because the load's onSuccess calls tagAdapter,
        // which initFlowLayout creates.
        initViews();
        loadHotKeys();
        NBSTraceEngine.exitMethod();
    }

    /**
     * Set once in initViews and applied as the fixed width of every keyword tag.
     */
    private int itemWidth = 0;

    private void initViews() {
        // A quarter of the screen width less 30dp, so four tags share a row; for example 1080px
        // with 30dp equal to 90px gives (1080 - 90) / 4 = 247 after integer division.
        itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30)) / 4;

        // Shown when loading fails; its refresh button retries the load.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadHotKeys();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        inflater = LayoutInflater.from(getContext());
        setText(R.id.select_count_text, selectedCount + "");
        setText(R.id.total_num_txt, "/" + maxCount);
        setText(R.id.no_more_num, "（最多不超过" + maxCount + "个）");
        textLayout = (LinearLayout)findViewByIdEfficient(R.id.text_layout);
        editBtn = (RelativeLayout)findViewByIdEfficient(R.id.edit_btn);
        delBtn = (Button)findViewByIdEfficient(R.id.del_btn);

        // Entering edit mode resets shown selections to 0 so the same tags can be marked for
        // deletion; each bean's selected flag is kept, which lets exitEditMode restore them.
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                editing = true;
                enterEditMode();
                textLayout.setVisibility(View.GONE);
                editBtn.setVisibility(View.GONE);
                delBtn.setVisibility(View.VISIBLE);
                setSecondToolbar("关键词管理", "取消");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Sends the comma-joined guids of tags with item_type 2; with none marked, deleteKeywords
        // only shows a toast.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                deleteKeywords(checkedGuids());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        initFlowLayout();
    }

    public void loadHotKeys(){
        hotKeyRepo.getHotKeys(TAG, new RequestCallback<RecordsData<HotKeyBean>>() {
            @Override
            public void onSuccess(RecordsData<HotKeyBean> recordsData) {
                // The list and counter are rebuilt from scratch, so any local marks or the entry
                // inserted by onSubmit are replaced by server state.
                hotKeys.clear();
                selectedCount = 0;
                if (EmptyUtils.isNotEmpty(recordsData.getRecords())) {
                    hotKeys.addAll(recordsData.getRecords());
                    for (HotKeyBean item : hotKeys) {
                        // While editing, every returned tag is shown unmarked and selectedCount
                        // stays 0; exitEditMode recounts from the selected flags when edit mode
                        // ends.
                        if (editing) {
                            if (item.item_type != 3)
                                item.item_type = 0;
                        } else {
                            if (item.selected) {
                                item.item_type = 1;
                                selectedCount += 1;
                            }else {
                                item.item_type = 0;
                            }
                        }
                    }
                }
                // The add entry is appended even when no records come back, so the list is never
                // empty and the add entry is always last.
                HotKeyBean add = new HotKeyBean();
                add.item_type = 3;
                hotKeys.add(add);
                setText(R.id.select_count_text, selectedCount + "");
                tagAdapter.notifyDataChanged();
                toolbar.getLayoutRight().setVisibility(View.VISIBLE);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // hotKeys is left untouched on failure; only the empty view with the error text is
                // shown.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    /**
     * Reloads on failure as well as on success, so the entry that onSubmit inserted is replaced by
     * what the server holds.
     */
    public void addKeyword(String keywords){
        showDialog();
        hotKeyRepo.addHotKey(TAG, keywords, new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                showToast("添加成功");
                loadHotKeys();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
                loadHotKeys();
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Both strings are empty when no tag has item_type 1, which shows a prompt instead of sending.
     * On success viewBack leaves the screen.
     */
    public void saveKeywords(String guids, String keywords){
        if (TextUtils.isEmpty(guids) || TextUtils.isEmpty(keywords)) {
            showToast("请选择需要设置的关键词");
            return;
        }
        showDialog();
        hotKeyRepo.setStoreSearchKeys(TAG, guids, keywords, new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                showToast("保存成功");
                viewBack();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Joins the guids of tags with item_type 1 in list order and trims the trailing comma; for
     * guids a and b the buffer is "a,b," and the result is "a,b".
     */
    private String selectedGuids(){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < hotKeys.size(); i++){
            if (hotKeys.get(i).item_type == 1) {
                buffer.append(hotKeys.get(i).guid);
                buffer.append(",");
            }
        }
        String guids = buffer.toString();
        if (buffer.length() > 1){
            guids = TextUtils.substring(guids, 0, guids.length() -1);
        }
        return guids;
    }

    /**
     * Walks the list in the same order and with the same test as selectedGuids, so the nth keyword
     * pairs with the nth guid.
     */
    private String selectedKeywords(){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < hotKeys.size(); i++){
            if (hotKeys.get(i).item_type == 1) {
                buffer.append(hotKeys.get(i).keywords);
                buffer.append(",");
            }
        }
        String keywords = buffer.toString();
        if (buffer.length() > 1){
            keywords = TextUtils.substring(keywords, 0, keywords.length() -1);
        }
        return keywords;
    }

    /**
     * Same joining as selectedGuids, but for tags with item_type 2, the ones marked for deletion.
     */
    private String checkedGuids(){
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < hotKeys.size(); i++){
            if (hotKeys.get(i).item_type == 2) {
                buffer.append(hotKeys.get(i).guid);
                buffer.append(",");
            }
        }
        String guids = buffer.toString();
        if (buffer.length() > 1){
            guids = TextUtils.substring(guids, 0, guids.length() -1);
        }
        return guids;
    }

    /**
     * The list reloads only on success; on failure the marks stay in place so the user can tap
     * delete again.
     */
    public void deleteKeywords(String guids){
        if (TextUtils.isEmpty(guids)) {
            showToast("请选择需要删除的关键词");
            return;
        }
        showDialog();
        hotKeyRepo.removeHotKey(TAG, guids, new RequestCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean aBoolean) {
                showToast("操作成功");
                loadHotKeys();
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }
        });
    }

    /**
     * Only item_type changes here, so each bean's selected flag survives edit mode; the add entry
     * keeps type 3.
     */
    private void enterEditMode(){
        for (int i = 0; i < hotKeys.size(); i++){
            if (hotKeys.get(i).item_type != 3) {
                hotKeys.get(i).item_type = 0;
            }
        }
        tagAdapter.notifyDataChanged();
    }

    /**
     * Recounts from the selected flags, which taps in edit mode never change, so leaving edit mode
     * restores the selection that was shown before it.
     */
    private void exitEditMode(){
        selectedCount = 0;
        for (int i = 0; i < hotKeys.size(); i++){
            if (hotKeys.get(i).item_type != 3){
                HotKeyBean bean = hotKeys.get(i);
                if (bean.selected) {
                    bean.item_type = 1;
                    selectedCount += 1;
                }else {
                    bean.item_type = 0;
                }
            }
        }
        setText(R.id.select_count_text, selectedCount + "");
        tagAdapter.notifyDataChanged();
    }

    private void initFlowLayout() {
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.hot_flowlayout);
        tagAdapter = new TagAdapter<HotKeyBean>(hotKeys) {
            @Override
            public View getView(FlowLayout parent, int position, HotKeyBean item) {
                // The add entry has its own layout; while editing its icon is hidden and the tap
                // handler ignores it.
                if (item.item_type == 3){
                    View itemView = inflater.inflate(R.layout.usercenter_store_hot_key_add_item, tagFlowLayout, false);
                    ImageView addBtn = (ImageView)itemView.findViewById(R.id.add_btn);
                    if (editing){
                        addBtn.setVisibility(View.GONE);
                    }else {
                        addBtn.setVisibility(View.VISIBLE);
                    }
                    return itemView;
                }else {
                    View itemView = inflater.inflate(R.layout.usercenter_store_hot_key_item, tagFlowLayout, false);
                    // Every keyword tag gets the same width worked out in initViews.
                    itemView.getLayoutParams().width = itemWidth;
                    TextView tagText = (TextView) itemView.findViewById(R.id.tag_text);
                    ImageView gouImage = (ImageView)itemView.findViewById(R.id.gou_image);
                    tagText.setText(item.keywords);

                    // A marked tag looks like a normal one plus the check image; a selected tag
                    // uses the checked background with white text.
                    if (item.item_type == 2) {
                        tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
                        tagText.setBackgroundResource(R.drawable.usercenter_store_hot_key_shape);
                        gouImage.setVisibility(View.VISIBLE);
                    }else if (item.item_type == 1) {
                        tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
                        tagText.setBackgroundResource(R.drawable.usercenter_store_hot_key_checked_shape);
                        gouImage.setVisibility(View.GONE);
                    }else {
                        tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
                        tagText.setBackgroundResource(R.drawable.usercenter_store_hot_key_shape);
                        gouImage.setVisibility(View.GONE);
                    }

                    return itemView;
                }
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // In edit mode a tap toggles between 0 and 2; type 1 cannot appear here because
                // enterEditMode cleared it.
                if (editing){
                    if (hotKeys.get(position).item_type == 3){
                        return false;
                    }
                    if (hotKeys.get(position).item_type == 2){
                        hotKeys.get(position).item_type = 0;
                    }else {
                        hotKeys.get(position).item_type = 2;
                    }
                    tagAdapter.notifyDataChanged();
                }else {
                    // Deselecting clears the selected flag too, so exitEditMode and a later save
                    // both see the change.
                    if (hotKeys.get(position).item_type == 1){
                        hotKeys.get(position).item_type = 0;
                        selectedCount -= 1;
                        hotKeys.get(position).selected = false;
                    }else if (hotKeys.get(position).item_type == 3){
                        HotKeyAddDialog dialog = new HotKeyAddDialog();
                        dialog.show(getSupportFragmentManager(), "hot_key");
                    }else {
                        // Enforces the cap: with selectedCount at 10 and maxCount 10, tapping an
                        // unselected tag shows a toast and returns before any redraw or counter
                        // update.
                        if (selectedCount < maxCount) {
                            hotKeys.get(position).item_type = 1;
                            selectedCount += 1;
                            hotKeys.get(position).selected = true;
                        }else{
                            showToast("不能超过" + maxCount + "个");
                            return false;
                        }
                    }
                    tagAdapter.notifyDataChanged();
                    setText(R.id.select_count_text, selectedCount + "");
                }
                // The handler returns false on every path.
                return false;
            }
        });
    }

    /**
     * Called by HotKeyAddDialog with the entered keyword; the request and the local insertion both
     * start at once.
     */
    @Override
    public void onSubmit(HotKeyBean hotKey) {
        addKeyword(hotKey.keywords);
        // Inserts the new tag just before the last entry, which is always the add button, so the
        // button stays at the end. addKeyword reloads the whole list on success or failure anyway.
        hotKeys.add(hotKeys.size() - 1, hotKey);
        tagAdapter.notifyDataChanged();
    }

    /**
     * These lifecycle overrides only report the activity's class name to the tracing agent around
     * the superclass call.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.onPostCreateEvent(this.getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(this.getClass().getName());
        super.onPostResume();
    }

    /**
     * Left empty; the right-title taps are handled by the anonymous listener set in onCreate.
     */
    @Override
    public void onTitleItemClick(View v, int key) {

    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
