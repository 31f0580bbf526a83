/*
 * Binds a home-page row that shows three destination-type tabs above a recommendation pager, and
 * colours the row for whichever type is selected. Pixel sizes are worked out once per holder from
 * the screen width. updateView applies the theme for the bound item's lineType, sizes and wires
 * the tabs, then builds the pager only when needed. A tab click re-themes the row at once through
 * the same applyTabTheme and passes the chosen type to the hosting activity, which must be an
 * InstallmentHomeActivity. The adPager field and the item's refreshAd flag together decide whether
 * a bind rebuilds the pager or leaves the running one alone.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.bean.DestinationType;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.activity.InstallmentHomeActivity;
import com.alratec.module.homepage.adapter.InstallmentRecommendAdapter;
import com.alratec.module.homepage.bean.InstallmentRecommendData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

@NBSInstrumented
public class InstallmentTabHolder extends EfficientViewHolder<ItemData> implements View.OnClickListener {

    /**
     * Stays null until the first bind of an InstallmentRecommendData item. Once it is set, later
     * binds can skip rebuilding the pager.
     */
    private AutoScrollViewPager adPager;

    /**
     * Field initializers run after super(view), so getContext() already works here. For example, a
     * 1080 px screen at density 3 gives a pager width of 1080 - 60 = 1020 px.
     */
    private final int pagerWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20);
    private final int pagerHeight;
    private final int pagerLayoutHeight;
    /**
     * Each tab gets one third of the screen, so the three tabs fill the width: 1080 px gives 360
     * px each, and integer division drops any remainder.
     */
    private final int tabWidth = ScreenUtils.getScreenWidth(getContext()) / 3;

    public InstallmentTabHolder(View view) {
        super(view);

        int lrPadding = 28;
        int contentWidth = ScreenUtils.getScreenWidth(getContext())
                - SizeUtils.dp2px(getContext(), lrPadding);
        int itemWidth = contentWidth / 2;

        // Tablets use a flatter 335:350 ratio and phones a taller 435:350 ratio. Multiplying
        // before dividing keeps integer precision. Example at 1080 px and density 3: contentWidth
        // is 996 and itemWidth is 498, so a phone gets 498 * 435 / 350 = 618 px and a tablet gets
        // 476 px.
        if (ScreenUtils.isPad(getContext())) {
            pagerHeight = itemWidth * 335 / 350;
        } else {
            pagerHeight = itemWidth * 435 / 350;
        }

        // The surrounding layout is 25dp taller than the pager, e.g. 618 + 75 = 693 px at density
        // 3.
        pagerLayoutHeight = pagerHeight + SizeUtils.dp2px(getContext(), 25);
    }

    @Override
    public void onClick(View v) {
        // This enter call pairs with the exit call at the end of the method, so every click is
        // bracketed, including one with an unmatched id.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.tab_left_layout) {
            // The theme is applied locally first, so the highlight moves without waiting for the
            // activity. The activity is then told to show destinations and load recommendations
            // for the same type value. The cast throws ClassCastException if the context is any
            // other activity.
            applyTabTheme(DestinationType.ABROAD.value());
            ((InstallmentHomeActivity) getContext()).showDestinations(DestinationType.ABROAD.value());
            ((InstallmentHomeActivity) getContext()).loadRecommend(DestinationType.ABROAD.value());
        } else if (v.getId() == R.id.tab_middle_layout) {
            applyTabTheme(DestinationType.LONG_LINE.value());
            ((InstallmentHomeActivity) getContext()).showDestinations(DestinationType.LONG_LINE.value());
            ((InstallmentHomeActivity) getContext()).loadRecommend(DestinationType.LONG_LINE.value());
        } else if (v.getId() == R.id.tab_right_layout) {
            applyTabTheme(DestinationType.STEAMER.value());
            ((InstallmentHomeActivity) getContext()).showDestinations(DestinationType.STEAMER.value());
            ((InstallmentHomeActivity) getContext()).loadRecommend(DestinationType.STEAMER.value());
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void updateView(Context context, ItemData dataItem) {

        if (dataItem instanceof InstallmentRecommendData) {

            InstallmentRecommendData stage = (InstallmentRecommendData) dataItem;

            // The tab theme follows the item's lineType on every bind, so a recycled holder shows
            // the state of the item it now holds. A value matching none of the three types leaves
            // the previous theme in place.
            applyTabTheme(stage.lineType);

            LinearLayout tabLeftLayout = findViewByIdEfficient(R.id.tab_left_layout);
            LinearLayout tabMiddleLayout = findViewByIdEfficient(R.id.tab_middle_layout);
            LinearLayout tabRightLayout = findViewByIdEfficient(R.id.tab_right_layout);

            ImageView tabLeftImage = findViewByIdEfficient(R.id.tab_left_image);
            ImageView tabMiddleImage = findViewByIdEfficient(R.id.tab_middle_image);
            ImageView tabRightImage = findViewByIdEfficient(R.id.tab_right_image);

            // The image and its container both get the one-third width, so the highlight image
            // lines up exactly with its tab.
            tabLeftImage.getLayoutParams().width = tabWidth;
            tabMiddleImage.getLayoutParams().width = tabWidth;
            tabRightImage.getLayoutParams().width = tabWidth;

            tabLeftLayout.getLayoutParams().width = tabWidth;
            tabMiddleLayout.getLayoutParams().width = tabWidth;
            tabRightLayout.getLayoutParams().width = tabWidth;

            tabLeftLayout.setOnClickListener(this);
            tabMiddleLayout.setOnClickListener(this);
            tabRightLayout.setOnClickListener(this);

            RelativeLayout viewpagerLayout = findViewByIdEfficient(R.id.viewpager_layout);
            viewpagerLayout.getLayoutParams().height = pagerLayoutHeight;

            // The pager is rebuilt only on this holder's first bind, or when the item requests it
            // through refreshAd. Otherwise the existing adapter and auto-scroll keep running
            // across rebinds.
            if (adPager == null || stage.refreshAd) {

                adPager = findViewByIdEfficient(R.id.viewpager);
                adPager.getLayoutParams().width = pagerWidth;
                adPager.getLayoutParams().height = pagerHeight;
                // Auto-scroll is stopped before the adapter is replaced, so a timer from the
                // previous build does not keep advancing while new content is set.
                adPager.stopAutoScroll();

                if (EmptyUtils.isNotEmpty(stage.recommandList)) {

                    adPager.setOffscreenPageLimit(1);

                    InstallmentRecommendAdapter adapter = new InstallmentRecommendAdapter(
                            getContext(),
                            adPager,
                            stage.recommandList);
                    // A single recommendation turns infinite scrolling off and, further down,
                    // skips auto-scroll, so one page stays still. Two or more pages loop and
                    // advance on a 5000 interval.
                    if (stage.recommandList.size() == 1) {
                        adapter.setInfiniteScroll(false);
                    } else {
                        adapter.setInfiniteScroll(true);
                    }
                    adPager.setAdapter(adapter);
                    // The listener only reports page selection to the instrumentation agent; the
                    // scroll callbacks are empty.
                    adPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            NBSActionInstrumentation.onPageSelectedEnter(position, this);
                            NBSActionInstrumentation.onPageSelectedExit();
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }
                    });
                    adPager.setInterval(5000);
                    adPager.setBorderAnimation(false);
                    if (stage.recommandList.size() > 1) {
                        adPager.startAutoScroll();
                    }

                    adPager.setVisibility(View.VISIBLE);

                } else {

                    // With a null or empty list the adapter is detached and the pager hidden, so
                    // no pages from an earlier build stay visible.
                    adPager.setAdapter(null);
                    adPager.setVisibility(View.GONE);

                }

                // Clearing the flag on the data item means the next bind of the same item keeps
                // the built pager. refreshAd must be set to true again to force a rebuild.
                stage.refreshAd = false;
            }
        }
    }

    /**
     * Restyles all three tabs for one line type. The chosen tab gets its highlight image and the
     * other two are cleared. Both list backgrounds and the header background switch to that type's
     * colour set. The chosen tab's labels turn opaque white with the Title/Info sizes, while the
     * others use 66-alpha white with the List/small_p sizes. A lineType matching none of the
     * branches changes nothing.
     */
    private void applyTabTheme(String lineType) {

        if (TextUtils.equals(lineType, DestinationType.ABROAD.value())) {

            setImageResource(R.id.tab_left_image, R.drawable.home_bg_tableft_head_home_stages_rest);
            setImageBitmap(R.id.tab_middle_image, (Bitmap) null);
            setImageBitmap(R.id.tab_right_image, (Bitmap) null);

            setImageResource(R.id.bg_image1, R.drawable.home_bg_blue_list_home_stages_rest1);
            setImageResource(R.id.bg_image2, R.drawable.home_bg_blue_list_home_stages_rest2);

            setImageResource(R.id.tab_bg, R.drawable.home_bg_blue_head_home_stages_rest);

            setTextColor(R.id.tab_left_label1, Color.parseColor("#FFFFFF"));
            setTextColor(R.id.tab_left_label2, Color.parseColor("#FFFFFF"));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the pixel sizes from getDimensionPixelSize
            // are applied unscaled.
            setTextSize(R.id.tab_left_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_Title));
            setTextSize(R.id.tab_left_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_Info));

            // #66ffffff is white at alpha 0x66, about 40% opacity, which marks the tabs that are
            // not selected.
            setTextColor(R.id.tab_middle_label1, Color.parseColor("#66ffffff"));
            setTextColor(R.id.tab_middle_label2, Color.parseColor("#66ffffff"));
            setTextSize(R.id.tab_middle_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_List));
            setTextSize(R.id.tab_middle_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontsize_small_p));

            setTextColor(R.id.tab_right_label1, Color.parseColor("#66ffffff"));
            setTextColor(R.id.tab_right_label2, Color.parseColor("#66ffffff"));
            setTextSize(R.id.tab_right_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_List));
            setTextSize(R.id.tab_right_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontsize_small_p));

        } else if (TextUtils.equals(lineType, DestinationType.LONG_LINE.value())) {

            setImageBitmap(R.id.tab_left_image, (Bitmap) null);
            setImageResource(R.id.tab_middle_image, R.drawable.home_bg_tabmiddle_head_home_stages_rest);
            setImageBitmap(R.id.tab_right_image, (Bitmap) null);

            setImageResource(R.id.bg_image1, R.drawable.home_bg_yellow_list_home_stages_rest1);
            setImageResource(R.id.bg_image2, R.drawable.home_bg_yellow_list_home_stages_rest2);

            setImageResource(R.id.tab_bg, R.drawable.home_bg_yellow_head_home_stages_rest);

            setTextColor(R.id.tab_left_label1, Color.parseColor("#66ffffff"));
            setTextColor(R.id.tab_left_label2, Color.parseColor("#66ffffff"));
            setTextSize(R.id.tab_left_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_List));
            setTextSize(R.id.tab_left_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontsize_small_p));

            setTextColor(R.id.tab_middle_label1, Color.parseColor("#FFFFFF"));
            setTextColor(R.id.tab_middle_label2, Color.parseColor("#FFFFFF"));
            setTextSize(R.id.tab_middle_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_Title));
            setTextSize(R.id.tab_middle_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_Info));

            setTextColor(R.id.tab_right_label1, Color.parseColor("#66ffffff"));
            setTextColor(R.id.tab_right_label2, Color.parseColor("#66ffffff"));
            setTextSize(R.id.tab_right_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_List));
            setTextSize(R.id.tab_right_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontsize_small_p));

        } else if (TextUtils.equals(lineType, DestinationType.STEAMER.value())) {

            setImageBitmap(R.id.tab_left_image, (Bitmap) null);
            setImageBitmap(R.id.tab_middle_image, (Bitmap) null);
            setImageResource(R.id.tab_right_image, R.drawable.home_bg_tabright_head_home_stages_rest);

            setImageResource(R.id.bg_image1, R.drawable.home_bg_green_list_home_stages_rest1);
            setImageResource(R.id.bg_image2, R.drawable.home_bg_green_list_home_stages_rest2);

            setImageResource(R.id.tab_bg, R.drawable.home_bg_green_head_home_stages_rest);

            setTextColor(R.id.tab_left_label1, Color.parseColor("#66ffffff"));
            setTextColor(R.id.tab_left_label2, Color.parseColor("#66ffffff"));
            setTextSize(R.id.tab_left_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_List));
            setTextSize(R.id.tab_left_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontsize_small_p));

            setTextColor(R.id.tab_middle_label1, Color.parseColor("#66ffffff"));
            setTextColor(R.id.tab_middle_label2, Color.parseColor("#66ffffff"));
            setTextSize(R.id.tab_middle_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_List));
            setTextSize(R.id.tab_middle_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontsize_small_p));

            setTextColor(R.id.tab_right_label1, Color.parseColor("#FFFFFF"));
            setTextColor(R.id.tab_right_label2, Color.parseColor("#FFFFFF"));
            setTextSize(R.id.tab_right_label1, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_Title));
            setTextSize(R.id.tab_right_label2, 0, getResources().getDimensionPixelSize(R.dimen.fontSize_Info));

        }
    }
}
