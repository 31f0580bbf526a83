/*
 * Pages through the welfares the user obtained for the receiveStatus passed in, requesting page 1
 * at creation and later pages with the same request. Each row shows a thumbnail and a title. A tap
 * opens the detail screen with the welfare's guid and this list's receiveStatus.
 */
package com.alratec.module.darenbang.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.ObtainedWelfareBean;
import com.alratec.module.framework.base.BaseListFragment;
import com.alratec.module.framework.util.ImageLoader;
import com.skocken.efficientadapter.lib.adapter.EfficientAdapter;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

/**
 * Welfare the user holds, of one receive status ("1" inactive, "2" active, "3" lapsed); a welfare
 * opens its detail.
 */
public class WelfareListFragment extends BaseListFragment<ObtainedWelfareBean> {
    private DarenApi api = new DarenApi();

    public static WelfareListFragment newInstance(String receiveStatus) {
        WelfareListFragment fragment = new WelfareListFragment();
        Bundle args = new Bundle();
        args.putString("receiveStatus", receiveStatus);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showLoading();
        loadData(1);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected EfficientRecyclerAdapter<ObtainedWelfareBean> createAdapter() {
        // The adapter wraps the page info's item list, so the records that the page callback
        // handles appear in it.
        return new EfficientRecyclerAdapter<>(R.layout.bang_obtained_welfare_item, WelfareHolder.class, getPageInfo().items);
    }

    @Override
    protected void loadData(int page) {
        // The status string goes to the request unchanged, and the base PageCallback handles the
        // returned page.
        api.getObtainedWelfares(requestTag, getStringArgument("receiveStatus"), page, new PageCallback(page));
    }

    @Override
    protected void loadMoreData(int page) {
        // Further pages use the same request; only the page number differs.
        loadData(page);
    }

    @Override
    protected void onItemClick3(EfficientAdapter<ObtainedWelfareBean> adapter, View view, ObtainedWelfareBean welfare, int position) {
        Intent intent = new Intent(getContext(), DarenObtainedWelfareDetailActivity.class);
        intent.putExtra("guid", welfare.guid);
        // The detail screen gets this list's status along with the guid.
        intent.putExtra("receiveStatus", getStringArgument("receiveStatus"));
        startActivity(intent);
    }

    static class WelfareHolder extends EfficientViewHolder<ObtainedWelfareBean> {
        public WelfareHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, ObtainedWelfareBean welfare) {
            // The default drawable is shown as a placeholder until the thumbnail is displayed.
            ImageLoader.getInstance().displayUrlWithPlaceholder(context, findViewByIdEfficient(R.id.image), welfare.miniatureFileName,
                    R.drawable.default_list_small);
            setText(R.id.title_text, welfare.title);
        }
    }
}
