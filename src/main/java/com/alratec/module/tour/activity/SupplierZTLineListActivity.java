/*
 * Shows the lines of one supplier list. It reads the "id" and "type" extras, requests a banner
 * detail with them, and fills a header image, the toolbar title and a vertical list from the
 * response. The header image is sized before the request, so its height is fixed while the image
 * loads. Each successful response refills the shared lines list and builds a fresh adapter whose
 * row layout depends on the first line's productType; tapping a line opens its detail page through
 * the native router. A failed request shows an empty view whose refresh button runs the same load
 * again.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.view.EmptyView;
import com.alratec.module.line.bean.LineBean;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder2;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.SupplierBannerDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@NBSInstrumented
public class SupplierZTLineListActivity extends BaseActivity {

    /**
     * Public trace unit field for the tracing instrumentation; nothing in this class reads it.
     */
    public NBSTraceUnit nbsTraceUnit;

    /**
     * Both extras are read once in onCreate and passed unchanged to every banner request, retries
     * included.
     */
    private String supplierId;
    private String listType;

    private ImageView bgImage;

    private RecyclerView recyclerView;
    private EmptyView emptyView;

    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter adapter;
    /**
     * Backing list handed to each new adapter; it is cleared and refilled on every success rather
     * than replaced, so every adapter views this same instance.
     */
    private List<ItemData> lines = new ArrayList<>();

    private TourApi presenter = new TourApi();

    private int imageHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and exits at the end, so it brackets layout
        // inflation, view setup and the start of the request.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_supplier_zt_line_activity);
        // Starts with an empty title; renderBanner replaces it with the response title.
        setSecondToolbar("");
        this.supplierId = this.getStringExtra("id");
        this.listType = this.getStringExtra("type");
        // initViews must run before loadData, because the callbacks use bgImage, recyclerView and
        // emptyView.
        initViews();
        loadData();
        NBSTraceEngine.exitMethod();
    }

    private void initViews() {
        // Keeps a 375:87 width-to-height ratio from the screen width, and integer division floors
        // the result: a 1080-pixel-wide screen gives 1080*87/375 = 93960/375 = 250 pixels.
        imageHeight = (ScreenUtils.getScreenWidth(getContext())*87)/375;
        bgImage = (ImageView) findViewByIdEfficient(R.id.bg_img);
        // Writes the height into the existing layout params before any image is loaded, so the
        // banner reserves its space up front.
        bgImage.getLayoutParams().height = imageHeight;
        // The refresh button reruns loadData, which shows the loading view again and repeats the
        // same request.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                loadData();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        recyclerView = (RecyclerView) findViewByIdEfficient(R.id.recyclerview);
        initVerticalRecycleView(recyclerView, ContextCompat.getColor(getContext(), R.color.Bg), false);
        recyclerView.setItemAnimator(null);
    }

    private void loadData() {
        // The loading view stays up until renderBanner calls dismissLoadingAndEmptyView or the
        // failure path calls showEmptyView.
        showLoadingView();
        presenter.getShopBannerDetail(TAG, supplierId, listType, new RequestCallback<SupplierBannerDetailBean>() {
            @Override
            public void onSuccess(SupplierBannerDetailBean response) {
                renderBanner(response);
            }

            public void renderBanner(SupplierBannerDetailBean model) {

                // The default_ad drawable is shown as a placeholder while the banner URL loads.
                ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(),
                        bgImage, model.getImageUrl(), R.drawable.default_ad);

                setSecondToolbar(model.getTitle());

                // Clearing and then calling addAll keeps the same list instance that the new
                // adapter is given below.
                lines.clear();
                lines.addAll(model.lines);

                // productType 为 2 时使用目的地样式
                if(!model.lines.isEmpty() && TextUtils.equals("2",model.lines.get(0).productType)){
                    // The first line alone decides the layout for every row. TextUtils.equals
                    // tolerates a null productType, and an empty list stops before get(0) and
                    // falls to the line_item layout with LineHolder.
                    adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.line_destination_item, LineItemHolder2.class, lines);
                }else{
                    adapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.line_item, LineHolder.class, lines);
                }
                // A new adapter is installed on every successful load, so the click listener below
                // has to be attached again each time.
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {

                    @Override
                    public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter holder, View view, Object itemData, int position) {
                        handleItemClick(holder, view, (ItemData) itemData, position);
                    }

                    public void handleItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter<ItemData> holder, View view, ItemData item, int position) {
                        // Rows that are not LineBean ignore taps. A LineBean opens the tour detail
                        // route with its line GUID as id and its productType, encoded by
                        // CommonUtils.buildQueryString.
                        if (item instanceof LineBean) {
                            LineBean lineBean = (LineBean) item;
                            HashMap<String, String> data = new HashMap<>();
                            data.put("id", lineBean.getLineGuid());
                            data.put("productType", lineBean.productType);
                            NativeRouter.open("native://tour/?act=detail&" + CommonUtils.buildQueryString(data), getContext());
                        }
                    }
                });
                // Runs only after the adapter and its listener are in place.
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The error message becomes the empty view's prompt, and that view replaces the
                // loading view.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        // This and each following override report the lifecycle event to the tracing hooks around
        // the matching superclass call and add no screen logic.
        NBSAppInstrumentation.onPostCreateEvent(getClass().getName());
        super.onPostCreate(bundle);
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
