/*
 * Shows the booking form for a visa product and submits the order. onCreate requests the price
 * data for the "guid" extra. On success the list is filled with three rows in a fixed order: the
 * order itself, a time-limit row cloned from it that holds the price list, and a contact row
 * prefilled from the session. The commit button reads these beans back: checkInput validates the
 * counts and contacts, and submitOrder picks the chosen price, joins the visitor names and phones,
 * and sends them. A successful submit opens the success page and leaves this one, while
 * updateTotalPrice, enableCommit and disableCommit change only the footer.
 */
package com.alratec.module.visa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.RegexUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.visa.R;
import com.alratec.module.visa.VisaApi;
import com.alratec.module.visa.adapter.VisaCommitAdapter;
import com.alratec.module.visa.bean.MoreLinkMan;
import com.alratec.module.visa.bean.VisaOrderBean;
import com.alratec.module.visa.bean.VisaOrderContactBean;
import com.alratec.module.visa.bean.VisaPriceBean;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交签证产品页面
 */
@NBSInstrumented
public class VisaOrderSubmitActivity extends BaseActivity {

    public NBSTraceUnit traceUnit;
    /**
     * The adapter is built over this very list. handleOrder clears and refills it, then notifies
     * the adapter.
     */
    private List<ItemData> itemList = new ArrayList<>();
    private VisaCommitAdapter adapter;
    private VisaOrderBean visaOrder;
    /**
     * Holds the price list whose num values checkInput and submitOrder read. It is null until the
     * order loads.
     */
    private VisaOrderBean limitOrder;
    /**
     * Null until the order loads, and submitOrder reads it at once, so submitting depends on a
     * successful load.
     */
    private VisaOrderContactBean contactInfo;
    private VisaApi visaDataApi = new VisaApi();
    private EmptyView promptView;
    private RecyclerView recyclerView;
    private TextView totalPriceView;
    /**
     * Taken from the "title" extra, defaulting to "".
     */
    public String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visa_order_commit);
        setSecondToolbar("签证产品预订");
        title = getStringExtra("title", "");
        showLoadingView();
        initViews();
        loadOrder();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // The empty view's refresh shows the loader again and repeats the whole order request.
        promptView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                showLoadingView();
                loadOrder();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        totalPriceView = (TextView) findViewByIdEfficient(R.id.total_price);
        initVerticalRecycleView(recyclerView, false);
        adapter = new VisaCommitAdapter(itemList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(EfficientAdapter holder, View view, Object bean, int position) {
            }
        });
        //提交预订
        findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                submitOrder();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }


    private void loadOrder() {
        String orderGuid = getStringExtra("guid");
        visaDataApi.getVisaPrice(TAG, orderGuid, new RequestCallback<VisaOrderBean>() {
            @Override
            public void onSuccess(VisaOrderBean data) {
                handleOrder(data);
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the error message is shown in the empty view, whose refresh button
                // retries.
                promptView.setPrompt(error.getMessage());
                showEmptyView(promptView);
            }

            @Override
            public void onFinish() {
            }

            private void handleOrder(VisaOrderBean data) {
                // Clearing first keeps a retried load from adding a second set of rows.
                itemList.clear();
                visaOrder = data;
                visaOrder.item_type = VisaCommitAdapter.CommitItemType.ORDER_BASE.getIntValue();
                itemList.add(visaOrder);
                // The time-limit row is built from a clone of the order and then tagged with its
                // own item type, so it is drawn differently from the base row.
                limitOrder = (VisaOrderBean) visaOrder.clone();
                // Ensures a non-null price list, so the loops in checkInput and submitOrder can
                // iterate it.
                if (EmptyUtils.isEmpty(limitOrder.visaPriceList)) {
                    limitOrder.visaPriceList = new ArrayList<>();
                }
                limitOrder.item_type = VisaCommitAdapter.CommitItemType.VISA_TIMELIMIT.getIntValue();
                itemList.add(limitOrder);
                contactInfo = new VisaOrderContactBean();
                contactInfo.item_type = VisaCommitAdapter.CommitItemType.ORDER_CONTACT.getIntValue();
                // The store contact is prefilled with the signed-in user's name and phone.
                contactInfo.contactMan = UserSession.INSTANCE.getName();
                contactInfo.contactManPhone = UserSession.INSTANCE.getPhone();
                itemList.add(contactInfo);
                adapter.notifyDataSetChanged();
                // The loader is dismissed only here. The failure path replaces it with the empty
                // view instead.
                dismissLoadingView();
            }
        });
    }

    private void submitOrder() {
        //联系人信息
        String contactMan = "";
        // Each contact field falls back to "" when null or empty, so the later replaceAll calls
        // and the request always get a string.
        if (!TextUtils.isEmpty(contactInfo.contactMan)) {
            contactMan = contactInfo.contactMan;
        }
        String contactManPhone = "";
        if (!TextUtils.isEmpty(contactInfo.contactManPhone)) {
            contactManPhone = contactInfo.contactManPhone;
        }
        String customerLink = "";
        if (!TextUtils.isEmpty(contactInfo.customerLink)) {
            customerLink = contactInfo.customerLink;
        }
        String customerLinkPhone = "";
        if (!TextUtils.isEmpty(contactInfo.customerLinkPhone)) {
            customerLinkPhone = contactInfo.customerLinkPhone;
        }
        String remark = "";
        if (!TextUtils.isEmpty(contactInfo.remark)) {
            remark = contactInfo.remark;
        }
        // Any failed check has already shown its toast, and no request is sent.
        if (!checkInput(contactMan, contactManPhone, customerLink, customerLinkPhone, contactInfo.moreLinks)) {
            return;
        }
        //价格信息
        int num = 0;
        String guid = "";
        // Only the first price entry with a positive count is sent. For counts [0, 2, 3], num
        // becomes 2 with that entry's guid, and the 3 is ignored.
        for (VisaPriceBean item : limitOrder.visaPriceList) {
            if (item.num > 0) {
                num = item.num;
                guid = item.guid;
                break;
            }
        }
        // Spaces are stripped inside each value, and extra visitors are appended after one space.
        // For example, "a b" followed by "c d" becomes "ab cd", and phones are built the same way.
        String visitorNames = "" + customerLink.replaceAll(" ", "");
        String visitorPhones = "" + customerLinkPhone.replaceAll(" ", "");
        for (MoreLinkMan more : contactInfo.moreLinks) {
            visitorNames = visitorNames + " " + more.customerLink.replaceAll(" ", "");
            visitorPhones = visitorPhones + " " + more.customerLinkPhone.replaceAll(" ", "");
        }
        // The dialog is closed in onFinish, after either success or failure.
        showDialog();
        visaDataApi.submitVisaOrder(TAG, contactMan, contactManPhone, "" + num, guid, remark, visaOrder.visaGuid, visitorPhones, visitorNames, UserSession.INSTANCE.getBuyStoreGuid(), new RequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                handleSubmitSuccess(data);
            }

            @Override
            public void onFailure(RequestError error) {
                showToast(error.getMessage());
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            // The new order id is passed as "id", which the success page reads, and then viewBack
            // leaves this form.
            private void handleSubmitSuccess(String orderId) {
                Intent successIntent = new Intent(getContext(), VisaOrderSubmitSuccessActivity.class);
                successIntent.putExtra("id", orderId);
                startActivity(successIntent);
                viewBack();
            }
        });
    }

    //更新总价
    public void updateTotalPrice(int num, String price) {
        // A price that is not a number stays 0, so the footer shows "¥0.00".
        float f_price = 0.f;
        try {
            f_price = Float.parseFloat(price);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // For example, 3 × "199.5" gives "¥598.50". Under the two-decimal pattern, 10000 or more
        // gives a string of over eight characters, such as "¥12345.00", which gets the medium
        // font.
        String s_price = "¥" + new DecimalFormat("0.00").format(num * f_price);
        if (s_price.length() > 8) {
            totalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_medium));
        } else {
            totalPriceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontsize_large));
        }
        totalPriceView.setText(s_price);
    }

    public void enableCommit() {
        // enableCommit and disableCommit keep the button's colour in step with its enabled state:
        // Main when enabled, LightGray when disabled.
        findViewById(R.id.commit_btn).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.Main));
        findViewById(R.id.commit_btn).setEnabled(true);
    }

    public void disableCommit() {
        findViewById(R.id.commit_btn).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.LightGray));
        findViewById(R.id.commit_btn).setEnabled(false);
    }

    /**
     * 校验输入合法性
     * @param contactMan
     * @param contactManPhone
     * @param customerLink
     * @param customerLinkPhone
     * @param moreLinks
     * @return true，通过.
     */
    private boolean checkInput(String contactMan, String contactManPhone, String customerLink, String customerLinkPhone, List<MoreLinkMan> moreLinks) {
        // Passes as soon as any entry has a positive count. If the last index is reached without
        // one, a toast is shown: counts [0, 0] fail at i = 1, and [0, 1] break at i = 1.
        for (int i = 0; i < limitOrder.visaPriceList.size(); i++) {
            if (limitOrder.visaPriceList.get(i).num > 0) {
                break;
            }
            if (i == (limitOrder.visaPriceList.size() - 1)) {
                showToast("请选择价格数量");
                return false;
            }
        }
        if (TextUtils.isEmpty(contactMan)) {
            showToast("请输入门店联系人");
            return false;
        }
        // Phone numbers must match the library's simple mobile-number pattern, and a blank value
        // fails as well.
        if (!RegexUtils.isMobileSimple(contactManPhone)) {
            showToast("请输入正确的门店联系手机号");
            return false;
        }
        if (TextUtils.isEmpty(customerLink)) {
            showToast("请输入游客联系人");
            return false;
        }
        if (!RegexUtils.isMobileSimple(customerLinkPhone)) {
            showToast("请输入正确的游客联系电话");
            return false;
        }
        // Each extra visitor must pass the same name and phone checks, with the same messages, as
        // the first visitor.
        if (EmptyUtils.isNotEmpty(moreLinks)) {
            for (MoreLinkMan more : moreLinks) {
                if (TextUtils.isEmpty(more.customerLink)) {
                    showToast("请输入游客联系人");
                    return false;
                }

                if (!RegexUtils.isMobileSimple(more.customerLinkPhone)) {
                    showToast("请输入正确的游客联系电话");
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 returning RESULT_OK closes this page as well.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            viewBack();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Each lifecycle override below reports to the monitoring agent before calling super.
        // onRestart also reports its end after super returns.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        NBSAppInstrumentation.onPostResumeEvent(getClass().getName());
        super.onPostResume();
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
