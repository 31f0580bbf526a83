/*
 * Pages groups of company beans through a pager, showing each group as a TagFlowLayout of image
 * tiles sized three to a row. Tapping a tile opens a native tour route filtered by that bean's
 * guid. The constructor computes the tile width once from the screen width. getView reuses a page
 * view through its TagHolder and binds a fresh TagAdapter for the group at that position.
 * setLooping makes getCount report Integer.MAX_VALUE, and positions wrap by taking them modulo the
 * group count.
 */
package com.alratec.module.homepage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.YoulunCompanyBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class CompanyTagPagerAdapter extends BaseLoopAdapter {
    private final AutoScrollViewPager viewPager;
    public int pageIndex;
    private Context context;
    private List<List<YoulunCompanyBean>> groups;
    private boolean looping;
    private final int itemWidth;
    private boolean isNarrowScreen;

    public CompanyTagPagerAdapter(Context context, AutoScrollViewPager viewPager,
                                  List<List<YoulunCompanyBean>> groups) {
        this.context = context;
        this.viewPager = viewPager;
        this.groups = groups;
        this.looping = false;
        // Screen width minus 46dp, split into three tiles. On a 1080px screen at density 3, 46dp
        // is 138px, so each tile is (1080 - 138) / 3 = 314px.
        this.itemWidth = (ScreenUtils.getScreenWidth(context) - SizeUtils.dp2px(context, 46)) / 3;
        isNarrowScreen = ScreenUtils.getScreenWidth(context) < 640;
    }

    @Override
    public int getCount() {
        // Looping reports Integer.MAX_VALUE pages so the pager can keep scrolling, and getView
        // wraps each position back into groups. Looping therefore needs groups to be non-empty,
        // because the wrap is a modulo by its size.
        return looping ? Integer.MAX_VALUE : groups.size();
    }

    // Maps a pager position to an index in groups when looping
    private int toRealPosition(int position) {
        return looping ? position % groups.size() : position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View itemView = convertView;
        final TagHolder tagHolder;
        // On first use the TagFlowLayout is looked up once and cached in a TagHolder; a recycled
        // convertView reads it back from the view tag.
        if (itemView == null) {
            tagHolder = new TagHolder();
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_youlun_company_taglayout_item, parent, false);
            tagHolder.tagFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.tagflow_layout);
            itemView.setTag(tagHolder);
        } else {
            tagHolder = (TagHolder) itemView.getTag();
        }
        final int size = groups.size();
        // position % size wraps positions in both modes: with 4 groups, position 9 shows group 1.
        // A new TagAdapter is set on every bind, so a reused page always shows the current group.
        tagHolder.tagFlowLayout.setAdapter(new TagAdapter<YoulunCompanyBean>(groups.get(position % size)) {
            @Override
            public View getView(FlowLayout flowLayout, int index, final YoulunCompanyBean bean) {
                View inflate = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_youlun_company_item, tagHolder.tagFlowLayout, false);
                ImageView imageView = ((ImageView) inflate.findViewById(R.id.image));
                // Height keeps a 110:70 ratio to the width. A 314px tile gets 314 * 70 / 110 =
                // 199px after integer division.
                imageView.getLayoutParams().width = itemWidth;
                imageView.getLayoutParams().height = itemWidth * 70 / 110;
                ImageLoader.getInstance().displayUrlWithPlaceholder(context, imageView, bean.imgURL,
                        R.drawable.default_list_small);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The enter/exit pair wraps the whole handler, so exit still runs when a
                        // double click skips navigation.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (!CommonUtils.isDoubleClick()) {
                            // The route asks for product type 1 and the STEAMER line type, scoped
                            // to the tapped bean's guid.
                            StringBuilder url = new StringBuilder();
                            url.append("native://tour/?act=index&title=");
                            url.append("&productType=1");
                            url.append("&lineType=").append(DestinationType.STEAMER.value());
                            url.append("&cruiseCompanyGuid=").append(bean.guid);
                            NativeRouter.open(url.toString(), context);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                return inflate;
            }
        });
        return itemView;
    }

    private boolean isAppStateMatched() {
        return TextUtils.equals(UserSession.INSTANCE.LOGIN_STATE_2, UserSession.INSTANCE.getLoginState());
    }

    public boolean isLooping() {
        return looping;
    }

    public CompanyTagPagerAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged rebuilds all pages
        // instead of keeping the old ones.
        return POSITION_NONE;
    }

    /**
     * Caches the page's TagFlowLayout so that recycled views skip findViewById.
     */
    public class TagHolder {
        TagFlowLayout tagFlowLayout;
    }
}
