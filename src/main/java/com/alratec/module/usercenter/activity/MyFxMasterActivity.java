/*
 * Shows the user's distribution masters in one RecyclerView, followed by a numbered list of
 * notices, and lets the user lock, unlock or unbind the masters they select. Every row lives in
 * the shared items list. onCreate seeds it with a header row, then a chain of requests fills it:
 * the master list first, then, from that request's onFinish hook, an invite row and the notice
 * list. An edit mode, switched by the toolbar button, decides what a tap on a master row does and
 * shows the panel whose three buttons act on the selected rows. UMShareAPI receives the activity's
 * result, state-saving and destroy events.
 */
package com.alratec.module.usercenter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.bean.RecordsData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.view.CommonToolbar;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.usercenter.R;
import com.alratec.module.usercenter.adapter.MyMasterAdapter;
import com.alratec.module.usercenter.bean.DarenBean;
import com.alratec.module.darenbang.bean.HomeAdBean;
import com.alratec.module.usercenter.UserCenterService;
import com.umeng.socialize.UMShareAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的分销大师
 *
 */
public class MyFxMasterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Makes every request on this screen; each call passes TAG as its first argument.
     */
    private UserCenterService requestManager = new UserCenterService();
    /**
     * The adapter's backing list, shared by all callbacks. Rows must stay in the order header,
     * masters, invite, question head, questions, and the request chain produces that order only by
     * appending.
     */
    private List<ItemData> items = new ArrayList<>();
    private MyMasterAdapter adapter;
    private EmptyView emptyView;
    /**
     * Set only after the master list arrives; the notice request's failure handler reads it to
     * decide whether to replace the screen with the empty view.
     */
    private boolean dataLoaded=false; //数据加载过

    /**
     * When true, tapping a master row toggles its selection instead of opening its detail page.
     * setEditMode writes it, and handleUnbind clears it once no master is left.
     */
    private boolean editMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usercenter_my_master_activity);
        setSecondToolbar("我的分销大师","");
        initViews();

        // The loading view stays up through both requests; only the notice request's handlers take
        // it down, not the master request.
        showLoadingView();
        loadDarenList();
    }

    private void initViews() {
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button restarts the whole chain. The list is reset to the header row
                // first, so the chain rebuilds the rows instead of appending to the old ones.
                items.clear();
                items.add(new ItemData(MyMasterAdapter.MyMasterItemType.HAED.getIntValue()));
                adapter.notifyDataSetChanged();
                MyFxMasterActivity.this.showLoadingView(); //显示loading， 接口返回后立即消失
                loadDarenList();
            }
        });

        RecyclerView recyclerView = findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerView,false);
        // The adapter wraps this same items instance, so later changes to items need only a notify
        // call, not a new adapter.
        adapter = new MyMasterAdapter(items);

        adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter viewHolder, View view, Object obj, int positioin) {
                handleItemClick(viewHolder, view, (ItemData) obj, positioin);
            }

            // Rows are told apart by bean class: masters are DarenBean and questions are
            // HomeAdBean. Header, invite and question-head rows are plain ItemData, so tapping
            // them does nothing.
            public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> viewHolder, View view, ItemData item, int position) {
                if (item instanceof DarenBean) {
                    DarenBean darenBean = (DarenBean) item;
                    if(editMode){
                        // In edit mode a tap flips only this row's flag, and
                        // notifyItemChanged(position) redraws just that row.
                        darenBean.isSelected = !darenBean.isSelected;
                        adapter.notifyItemChanged(position);
                    } else {
                        Intent intent = new Intent(getContext(), DarenDetailActivity.class); //分销大师详情
                        intent.putExtra("role","分销大师");
                        intent.putExtra("userGuid", darenBean.guid);
                        intent.putExtra("name", darenBean.name);
                        intent.putExtra("orderCount", darenBean.orderCount);
                        intent.putExtra("avatar", darenBean.headFace);
                        intent.putExtra("phone", darenBean.phone);
                        intent.putExtra("numType", MyDataActivity.DataType.MASTERDETAIL_DATA.getLabel());
                        intent.putExtra("userType", darenBean.accountType);
                        intent.putExtra("activity_title","大师详情");
                        startActivity(intent);
                    }
                } else if(item instanceof HomeAdBean){
                    // A quick second tap returns early, so only one page is opened.
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    HomeAdBean homeAdBean = (HomeAdBean)item;
                    String infoContent = "";
                    try {
                        // infoContent is URL-encoded so characters such as & or = in it cannot
                        // break the query string. UTF-8 must be supported on every Java platform,
                        // so the empty fallback exists only to satisfy the checked exception.
                        infoContent = URLEncoder.encode(homeAdBean.infoContent, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The encoded content and the title, which is appended as it is, become query
                    // values of the native rich-text route.
                    NativeRouter.open("native://web/?act=richText&content=" + infoContent + "&title=" + homeAdBean.title, MyFxMasterActivity.this.getContext());
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // With no item animator, the edit-mode notifyItemChanged call updates a row without the
        // default change animation.
        recyclerView.setItemAnimator(null);

        //添加头布局
        items.add(new ItemData(MyMasterAdapter.MyMasterItemType.HAED.getIntValue()));
        // The request chain appends everything after this row, so it stays at position 0.
        adapter.notifyDataSetChanged();

        // Each of the three panel buttons is handled by its view id in onClick below.
        findViewByIdEfficient(R.id.daren_locked_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.daren_unlocked_layout).setOnClickListener(this);
        findViewByIdEfficient(R.id.unbind_layout).setOnClickListener(this);
    }

    private void loadDarenList() {
        // First step of the chain. The notice list is requested only from this callback's
        // onFinish, so the two requests never overlap and their rows keep their order.
        requestManager.getMyMasters(TAG, "0", null, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                RecordsData<DarenBean> darenBeanRecordsData = (RecordsData<DarenBean>) obj;
                handleDarens(darenBeanRecordsData);
            }

            public void handleDarens(RecordsData<DarenBean> darenBeanRecordsData) {
                //将成员DarenBean列表数据加入到items中以渲染添加头的MaterAdapter中
                for (DarenBean darenBean : darenBeanRecordsData.getRecords()) {
                    // Each record's item_type is set before insertion so the adapter renders it as
                    // a master row.
                    darenBean.item_type = MyMasterAdapter.MyMasterItemType.MASTER_ITEM.getValue();
                }
                items.addAll(darenBeanRecordsData.getRecords());
                adapter.notifyDataSetChanged();

                //更新标题中的编辑按钮以及编辑界面
                for (int i=0 ;i< items.size();i++) {
                    if (items.get(i) instanceof DarenBean) {
                        // The listener picks the new mode from the button's current text, so that
                        // text and editMode must always change together.
                        setSecondToolbar("我的分销大师","编辑").setOnTitleItemClickListener(new CommonToolbar.OnTitleItemClickListener() {
                            @Override
                            public void onTitleItemClick(View view, int position) {
                                final Button editBtn = (Button) view;
                                if ("编辑".equals(editBtn.getText().toString())) {
                                    editBtn.setText("完成");
                                    // Passing false as resetSelect also clears every earlier
                                    // selection, so each edit session starts with nothing
                                    // selected.
                                    setEditMode(true, false);
                                    setVisibility(R.id.edit_layout, View.VISIBLE);
                                } else {
                                    editBtn.setText("编辑");
                                    setEditMode(false, false);
                                    setVisibility(R.id.edit_layout, View.GONE);
                                }
                            }
                        });
                        //该层循环用于更新"编辑"按钮并启动编辑面板OnTitleItemClickListener()的连接监听器,设定有分销大师时显示，没有为隐藏
                        break;
                    }
                }
                dataLoaded=true;
            }

            @Override
            public void onFailure(RequestError error) {

            }

            // The invite row and the notice request depend on this finish hook being reached, not
            // on the master list arriving. onFailure above adds nothing, so on failure no master
            // rows appear and the chain still goes on.
            @Override
            public void onFinish() {
                //添加邀请项
                items.add(new ItemData(MyMasterAdapter.MyMasterItemType.INVITE.getIntValue()));
                adapter.notifyDataSetChanged();
                loadQuestionList();
            }
        });
    }

    //加载问题列表
    private void loadQuestionList(){
        // Second and last step of the chain; its handlers are the only ones that remove the
        // loading view.
        requestManager.getNotices(TAG, "4", new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                RecordsData<HomeAdBean> questionBeanRecordsData = (RecordsData<HomeAdBean>) obj;
                handleQuestions(questionBeanRecordsData);
            }

            public void handleQuestions(RecordsData<HomeAdBean> questionBeanRecordsData) {
                // The question-head row is added even when the server returns no records.
                items.add(new ItemData(MyMasterAdapter.MyMasterItemType.QUESTION_HEAD.getIntValue()));
                for (int i=0; i<questionBeanRecordsData.getRecords().size(); i++) {
                    HomeAdBean homeAdBean = questionBeanRecordsData.getRecords().get(i);
                    homeAdBean.item_type = MyMasterAdapter.MyMasterItemType.QUESTION_ITEM.getIntValue();
                    // item_name numbers the questions from 1 by their position in the response;
                    // the record at index 2 gets "3".
                    homeAdBean.item_name = "" + (i+1);
                }
                items.addAll(questionBeanRecordsData.getRecords());
                adapter.notifyDataSetChanged();
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // If masters are already shown, a notice failure leaves the list as it is and
                // onFinish only hides the loading view. Otherwise the server's message goes into
                // the empty view, whose refresh button restarts from loadDarenList.
                if(!dataLoaded) {
                    emptyView.setPrompt(error.getMessage());
                    showEmptyView(emptyView);
                }
            }

            @Override
            public void onFinish() {
                dismissLoadingView();
            }
        });
    }

    /**
     * Sets the isEdit flag on every master row so the adapter can draw it in edit form, then
     * redraws all rows at once. Both callers pass false as resetSelect, so every switch clears all
     * selections.
     */
    private void setEditMode(boolean edit, boolean resetSelect){
        this.editMode = edit;
        for (ItemData itemData : items) {
            if (itemData instanceof DarenBean) {
                DarenBean darenBean = (DarenBean) itemData;
                darenBean.isEdit = edit;
                if(!resetSelect)
                    darenBean.isSelected = false;
            }
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Collects the guid of each selected master row in list order. An empty array means nothing is
     * selected, and onClick checks for that before any request.
     */
    private String[] getSelectedGuids(){
        List<String> ids = new ArrayList<>();
        for (ItemData itemData : items) {
            if(itemData instanceof DarenBean){
                DarenBean darenBean = (DarenBean)itemData;
                if(darenBean.isSelected){
                    ids.add(darenBean.guid);
                }
            }
        }
        return ids.toArray(new String[ids.size()]);
    }

    /**
     * Shows a blocking dialog while the request runs, and onFinish dismisses it.
     */
    private void updateStatus(final String[] ids, final DarenBean.STATUS_TYPE statusType){
        showDialog();
        // The status goes to the server as statusType's int value turned into a string.
        requestManager.validBuyerMaster(TAG, ids, "" + statusType.intValue(), new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleUpdateStatus((Boolean)obj);
            }
            public void handleUpdateStatus(Boolean result){
                // On success the new status is written to every row still marked selected, so the
                // list shows the change without a reload. The selection flags stay set afterwards.
                for (ItemData itemData : items) {
                    if(itemData instanceof DarenBean){
                        DarenBean darenBean = (DarenBean)itemData;
                        if(darenBean.isSelected){
                            darenBean.activeStatus = statusType.value();
                        }
                    }
                }
                adapter.notifyDataSetChanged();

                // The toast is chosen by comparing int values; any other status type shows no
                // toast.
                if(statusType.intValue() == DarenBean.STATUS_TYPE.LOCKED.intValue()){
                    showToast("禁用成功");
                } else if(statusType.intValue() == DarenBean.STATUS_TYPE.UNLOCKED.intValue()){
                    showToast("启用成功");
                }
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

    private void unbindDarens(final String[] ids){
        showDialog();
        requestManager.unBindExpertOrMaster(TAG, ids, new RequestCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleUnbind((Boolean)obj);
            }
            public void handleUnbind(Boolean result){
                int darenCount = 0;
                // Walks backwards so a removal shifts only rows already visited and no row is
                // skipped; unselected masters are counted along the way.
                for (int i = items.size()-1; i >=0 ; i--) {
                    ItemData itemData = items.get(i);
                    if(itemData instanceof DarenBean){
                        DarenBean darenBean = (DarenBean)itemData;
                        if(darenBean.isSelected){
                            items.remove(darenBean);
                        }else{
                            darenCount ++;
                        }

                    }
                }
                //  删除后已无大师，自动退出编辑状态,隐藏编辑面板
                if(darenCount == 0) {
                    // Rebuilding the toolbar with an empty title item removes the 编辑/完成 button,
                    // which matches editMode now being false.
                    editMode = false;
                    setSecondToolbar("我的分销大师","");
                    setVisibility(R.id.edit_layout, View.GONE);
                }
                adapter.notifyDataSetChanged();
                showToast("解绑成功");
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

    @Override
    public void onClick(View v) {
        // All three branches refuse to act and show the same toast when no master is selected.
        if(v.getId() == R.id.daren_locked_layout){
            final String[] ids = getSelectedGuids();
            if(ids.length == 0){
                showToast("您还没有勾选分销大师");
                return;
            }
            updateStatus(ids, DarenBean.STATUS_TYPE.LOCKED);
        }else if(v.getId() == R.id.daren_unlocked_layout){
            final String[] ids = getSelectedGuids();
            if(ids.length == 0){
                showToast("您还没有勾选分销大师");
                return;
            }
            updateStatus(ids, DarenBean.STATUS_TYPE.UNLOCKED);
        }else if(v.getId() == R.id.unbind_layout){
            final String[] ids = getSelectedGuids();
            if(ids.length == 0){
                showToast("您还没有勾选分销大师");
                return;
            }
            // Unbinding asks for confirmation first. The final ids array is taken now, so the
            // request uses the selection as it was when the button was tapped.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("确认解绑选中用户？");
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    unbindDarens(ids);
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that share flows started through it can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI keep its own state across recreation of the activity.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees what UMShareAPI holds for this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }

}
