/*
 * Binds the header of a tour detail list from a LineDetailData: an auto-scrolling image banner, a
 * mode-and-code line, a price block, and then either a collapsible list of recommended sites or
 * the peer rating, departure-date tags and supplier row. updateView picks among these by
 * productType and the session account type, and hands the work to helper methods that clear their
 * container before filling it, so rebinding the same holder replaces rather than appends. Several
 * values are read from the host context cast to TourGoodsDetailActivity, which must therefore be
 * the holder's context. Taps on the departure row go through onClick back to that activity.
 */
package com.alratec.module.tour.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.TagLayout;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SupplierStoreHomeActivity;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.adapter.AdPagerAdapter;
import com.alratec.module.tour.bean.LineDetailData;
import com.alratec.module.tour.bean.SiteBean;
import com.alratec.module.tour.bean.SupplierBrandBean;
import com.alratec.module.tour.view.CommonPriceLayout;
import com.alratec.module.tour.view.DarenPriceLayout;
import com.yalantis.ucrop.view.widget.AspectRatioTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HeaderHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<LineDetailData> implements View.OnClickListener {
    /**
     * Set on each call to bindRecommendSites and kept so the expand button's listener can show or
     * hide it.
     */
    private TagFlowLayout flowLayout;
    private TagAdapter<SiteBean> tagAdapter;
    /**
     * Assigned in updateView just before bindDateTags, which reads it; calling bindDateTags first
     * would hit a null field.
     */
    private TagLayout tagLayout;

    public HeaderHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, LineDetailData data) {
        // With no images, a one-element array holding an empty string is passed, so the banner
        // still shows a single placeholder page instead of returning early.
        if (EmptyUtils.isNotEmpty(data.scenicImages)) {
            setupBanner(data.scenicImages);
        } else {
            setupBanner(new String[]{""});
        }
        // Product types other than "2" take the tour mode and lineCode; type "2" builds its label
        // from the route fields and uses routeCode.
        if (!TextUtils.equals("2", data.productType)) {
            // 标签
            String tourMode;
            if (!TextUtils.isEmpty(data.tourModeName)) {
                tourMode = data.tourModeName;
            } else {
                tourMode = "";
            }
            // A newline is added only when the mode text is non-empty, so an empty mode leaves
            // just the code line rather than a blank first line.
            setText(R.id.tour_mode, tourMode +
                    (!TextUtils.isEmpty(tourMode) ? "\n" : "") + "编号：" +
                    (!TextUtils.isEmpty(data.lineCode) ? data.lineCode : ""));

            // 再发确认
            setVisibility(R.id.confirm_again_text, View.GONE);
        } else {
            // 标签
            String tourModeStr = "";
            // With an empty routeType the label stays empty and only the code line is shown.
            if (!TextUtils.isEmpty(data.routeType)) {
                if (!TextUtils.isEmpty(data.routeTypeName)) {
                    tourModeStr = data.routeTypeName;
                }
                // For routeType "2", or routeType "1" with account type ACCOUNT_TYPE_2, the
                // sub-destination is appended; e.g. routeTypeName "X" and subDestinationName "Y"
                // give "X | Y".
                if ((TextUtils.equals("2", data.routeType)) ||
                        (TextUtils.equals("1", data.routeType) && TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2))) {
                    if (!TextUtils.isEmpty(data.routeTypeName) && !TextUtils.isEmpty(data.subDestinationName)) {
                        tourModeStr = tourModeStr + " | ";
                    }
                    tourModeStr = tourModeStr + (!TextUtils.isEmpty(data.subDestinationName) ? data.subDestinationName : "");
                } else {
                    // Otherwise the join and leave cities are appended, each with its own suffix,
                    // and the " | " separators are added only between non-empty parts; name "X"
                    // with both cities "P" and "Q" gives "X | P… | Q…", and with neither city just
                    // "X".
                    if (!TextUtils.isEmpty(data.routeTypeName) && (!TextUtils.isEmpty(data.intoGroupCityName) || !TextUtils.isEmpty(data.outGroupCityName))) {
                        tourModeStr = tourModeStr + " | ";
                    }
                    tourModeStr = tourModeStr + (!TextUtils.isEmpty(data.intoGroupCityName) ? data.intoGroupCityName + "成团" : "");
                    if (!TextUtils.isEmpty(data.intoGroupCityName) && !TextUtils.isEmpty(data.outGroupCityName)) {
                        tourModeStr = tourModeStr + " | ";
                    }
                    tourModeStr = tourModeStr + (!TextUtils.isEmpty(data.outGroupCityName) ? data.outGroupCityName + "离团" : "");
                }
            }
            setText(R.id.tour_mode, tourModeStr +
                    (!TextUtils.isEmpty(tourModeStr) ? "\n" : "") + "编号：" +
                    (!TextUtils.isEmpty(data.routeCode) ? data.routeCode : ""));

            // 再发确认
            if (TextUtils.equals("2", data.isMicroWebsitePay) && (!UserSession.INSTANCE.checkPermission() ||
                    TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_1) ||
                    TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2))) {
                // Shown only when isMicroWebsitePay is "2" and the session lacks permission or has
                // account type ACCOUNT_TYPE_1 or ACCOUNT_TYPE_2; every other case hides it.
                setVisibility(R.id.confirm_again_text, View.VISIBLE);
            } else {
                setVisibility(R.id.confirm_again_text, View.GONE);
            }
        }

        LinearLayout priceLayout = findViewByIdEfficient(R.id.price_layout);
        // Old price views are cleared first because each bind inflates a new one; without this,
        // rebinding would stack price blocks.
        priceLayout.removeAllViews();
        View view = createPriceView(data);
        priceLayout.addView(view);

        //region 同行评价
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) && TextUtils.equals("2", data.productType)) {
            // This branch is for account type ACCOUNT_TYPE_2 viewing productType "2": it shows the
            // recommended sites only when the list is non-empty and hides the bottom section.
            if (EmptyUtils.isNotEmpty(data.routeSiteList)) {
                bindRecommendSites(data.routeSiteList);
                setVisibility(R.id.recommend_sites_outer_layout, View.VISIBLE);
            } else {
                setVisibility(R.id.recommend_sites_outer_layout, View.GONE);
            }
            setVisibility(R.id.bottom_layout, View.GONE);
        } else {
            if (TextUtils.equals("2", data.productType)) {
                // 同行评价
                setVisibility(R.id.peer_comment_layout, View.VISIBLE);
                setVisibility(R.id.peer_devider, View.VISIBLE);
                // The score suffix is added only when starLevel is present, so a missing score
                // shows nothing; a missing evaluationCount shows "0".
                setText(R.id.peer_comment_score, !TextUtils.isEmpty(data.starLevel) ? data.starLevel + "分" : "");
                setText(R.id.peer_comment_num, (!TextUtils.isEmpty(data.evaluationCount) ? data.evaluationCount : "0") + "人评价");
            } else {
                // 同行评价
                setVisibility(R.id.peer_comment_layout, View.GONE);
                setVisibility(R.id.peer_devider, View.GONE);
            }
            //endregion

            //region 团期
            tagLayout = findViewByIdEfficient(R.id.line_date_tag_layout);
            findViewByIdEfficient(R.id.tuanqi_layout).setOnClickListener(this);
            List<String> list = data.departureDateList;
            // Only the first four dates are shown, in shortened form (see bindDateTags).
            bindDateTags(list);
            //endregion

            //region 供应商
            String supplier = "";
            // The supplier text comes from the activity, not from data: for activity product type
            // "2" it joins brand names with "/", otherwise it uses the supplier name.
            if (TextUtils.equals("2", ((TourGoodsDetailActivity) getContext()).getProductType())) {
                if (EmptyUtils.isNotEmpty(((TourGoodsDetailActivity) getContext()).getSupplierBrands())) {
                    List<SupplierBrandBean> brandBeans = ((TourGoodsDetailActivity) getContext()).getSupplierBrands();
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < brandBeans.size(); i++) {
                        SupplierBrandBean brandBean = brandBeans.get(i);
                        // An empty brand still keeps its separator, so brands "A", empty, "C"
                        // produce "A//C".
                        sb.append(!TextUtils.isEmpty(brandBean.supplierBrand) ? brandBean.supplierBrand : "");
                        if (i < brandBeans.size() - 1) {
                            sb.append("/");
                        }
                    }
                    supplier = sb.toString();
                }
            } else {
                supplier = ((TourGoodsDetailActivity) getContext()).getSupplierName();
            }
            // With no supplier name the text is empty rather than a sentence around an empty name.
            String supplyText = !TextUtils.isEmpty(supplier) ? "本线路由\"" + supplier + "\"提供" : "";
            setText(R.id.supplier_name_text, supplyText);
            // The store button and its listener are set only when the activity allows details;
            // otherwise the button is hidden and no new listener is attached.
            if (((TourGoodsDetailActivity) getContext()).isShowDetails()) {
                findViewByIdEfficient(R.id.see_supplier_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Navigation also requires a non-empty supplier GUID, which is passed to
                        // the store page as the "id" extra.
                        if (!CommonUtils.isDoubleClick() && !TextUtils.isEmpty(((TourGoodsDetailActivity) getContext()).getSupplierGuid())) {
                            Intent intent = new Intent(getContext(), SupplierStoreHomeActivity.class);
                            intent.putExtra("id", ((TourGoodsDetailActivity) getContext()).getSupplierGuid());
                            ((TourGoodsDetailActivity) getContext()).startActivity(intent);
                        }
                    }
                });
                setVisibility(R.id.supplier_store_btn, View.VISIBLE);
            } else {
                setVisibility(R.id.supplier_store_btn, View.GONE);
            }
            //endregion
            setVisibility(R.id.bottom_layout, View.VISIBLE);
            // The non-supplier branch always shows the bottom section and hides the recommended
            // sites, the reverse of the branch above.
            setVisibility(R.id.recommend_sites_outer_layout, View.GONE);
        }
    }

    /**
     * 绑定日期标签
     */
    private void bindDateTags(List<String> list) {
        // Tags are cleared before the check, so an empty or null list leaves no stale dates from a
        // previous bind.
        tagLayout.removeAllViews();
        if (EmptyUtils.isNotEmpty(list)) {
            List<String> id = new ArrayList<>();
            List<String> textColor = new ArrayList<>();
            List<Drawable> bgDrawable = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                // Stops after index 3, so at most four dates are shown however long the list is.
                if (i > 3) {
                    break;
                }
                String str = list.get(i);
                String showStr;
                // Strings longer than five characters lose their first five; a ten-character
                // "abcdefghij" shows "fghij", while strings of five or fewer are shown whole.
                if (str.length() > 5) {
                    showStr = str.substring(5);
                } else {
                    showStr = str;
                }
                id.add(showStr);
                textColor.add("#999999");
                bgDrawable.add(getResources().getDrawable(R.drawable.tour_stroke_white_shape));
            }
            // The three lists are filled in step, one entry per shown date, so each tag gets its
            // own grey text colour and white-outline background; 12 is passed as the text size.
            tagLayout.setTagsWithDrawables(id, bgDrawable, textColor,12);
        }
    }

    /**
     * 设置轮播景点图片
     */
    private void setupBanner(String[] imgs) {
        // A null or empty array leaves the banner as it was; updateView avoids this by passing a
        // placeholder array.
        if (EmptyUtils.isEmpty(imgs)) {
            return;
        }
        final AutoScrollViewPager viewPager = this.findViewByIdEfficient(R.id.autoscroll_viewpager);
        // The height keeps a 75:42 ratio to the screen width; on a 1080-pixel-wide screen it is
        // 1080 * 42 / 75 = 604 after integer division.
        viewPager.getLayoutParams().height = ScreenUtils.getScreenWidth(getContext()) * 42 / 75;
        // Any earlier auto-scroll is stopped before the adapter is replaced; it restarts below
        // only when there is more than one image.
        viewPager.stopAutoScroll();
        final List<ItemData> items = new ArrayList<>();
        for (int i = 0; i < imgs.length; i++) {
            ItemData itemData = new ItemData(imgs[i]);
            items.add(itemData);
        }
        final TextView pageIndexText = this.findViewByIdEfficient(R.id.pic_index_text);
        AdPagerAdapter adapter = new AdPagerAdapter(getContext(), viewPager, items);
        // A single image neither loops nor shows the page counter; two or more loop and start at
        // "1/n".
        if (items.size() == 1) {
            pageIndexText.setVisibility(View.GONE);
            adapter.setLooping(false);
        } else {
            adapter.setLooping(true);
            pageIndexText.setVisibility(View.VISIBLE);
            pageIndexText.setText(1 + "/" + items.size());
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (EmptyUtils.isNotEmpty(items)) {
                    // The looping adapter can report positions beyond the image count, so the
                    // index wraps; with 3 images, position 4 shows "2/3".
                    pageIndexText.setText(position % items.size() + 1 + "/" + items.size());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Pages advance every 5000 ms.
        viewPager.setInterval(5000);
        viewPager.setBorderAnimation(false);
        // Auto-scroll starts only for more than one image, matching the looping choice above.
        if (items.size() > 1)
            viewPager.startAutoScroll();
    }

    @Override
    public void onClick(View v) {
        // Only the departure row registers this holder as its listener; its tap is handed to the
        // activity's booking handler.
        if (v.getId() == R.id.tuanqi_layout) {
            ((TourGoodsDetailActivity) getContext()).onBookingClick();
        }
    }

    /**
     * 根据权限创建不同的价格布局
     */
    private View createPriceView(LineDetailData data) {
        View view = null;
        // The layout depends on the session: account type ACCOUNT_TYPE_2 with productType "2" gets
        // the title/status/departure-count layout; otherwise checkPermission picks the detailed or
        // common price layout.
        if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.ACCOUNT_TYPE_2) &&
                TextUtils.equals("2", data.productType)) {
            // 供应商账号
            view = LayoutInflater.from(getContext()).inflate(R.layout.tour_supplier_tour_detail_title_price_layout, null);
            AspectRatioTextView titleText = view.findViewById(R.id.name_text);
            titleText.setGravity(Gravity.LEFT);
            titleText.setText(!TextUtils.isEmpty(data.name) ? data.name : "");
            TextView statusTv = view.findViewById(R.id.status_tv);
            statusTv.setText(!TextUtils.isEmpty(data.routeStatusName) ? data.routeStatusName : "");
            TextView banqiCountTv = view.findViewById(R.id.banqi_count_tv);
            // A missing departureCount shows "0".
            banqiCountTv.setText("班期：" + (!TextUtils.isEmpty(data.departureCount) ? data.departureCount : "0"));
        } else {
            if (UserSession.INSTANCE.checkPermission()) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.tour_detail_daren_price_layout, null);
                DarenPriceLayout darenPriceLayout = view.findViewById(R.id.daren_price_layout);
                darenPriceLayout.setViewData(data);
            } else {
                view = LayoutInflater.from(getContext()).inflate(R.layout.tour_detail_common_price_layout, null);
                CommonPriceLayout commonPriceLayout = view.findViewById(R.id.common_price_layout);
                commonPriceLayout.setViewData(data);
            }
        }
        // The view is inflated without a parent, and updateView adds it to price_layout after
        // clearing that layout.
        return view;
    }

    /**
     * 绑定推荐景点
     */
    private void bindRecommendSites(List<SiteBean> siteList) {
        flowLayout = findViewByIdEfficient(R.id.flowlayout);
        // The flow layout is emptied and given a new adapter on each bind, so only the current
        // site list is shown.
        flowLayout.removeAllViews();
        tagAdapter = new TagAdapter<SiteBean>(siteList) {
            @Override
            public View getView(FlowLayout parent, int position, SiteBean siteBean) {
                @SuppressLint("InflateParams")
                View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_goods_detail_recommend_sites_item_layout, null);
                TextView tagText = view.findViewById(R.id.tag_text);
                tagText.setText(siteBean.siteName);
                return view;
            }
        };
        flowLayout.setAdapter(tagAdapter);
        final ImageView expandButton = findViewByIdEfficient(R.id.btn_expand);
        // The button's tag holds the expanded state as a Boolean and is reset to false on each
        // bind; the listener below reads and flips it.
        expandButton.setTag(false);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isDoubleClick()) {
                    // Flipping the stored flag decides the new state: true shows the site list
                    // with the up arrow, false hides it with the down arrow.
                    boolean isExpand = !(boolean) expandButton.getTag();
                    expandButton.setTag(isExpand);
                    if (isExpand) {
                        expandButton.setImageResource(R.drawable.tour_icon_arrow_up2);
                        flowLayout.setVisibility(View.VISIBLE);
                    } else {
                        expandButton.setImageResource(R.drawable.tour_icon_arrow_down2);
                        flowLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

    }
}
