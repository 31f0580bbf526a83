/*
 * Binds a limited-time sale card: a banner image sized to the screen and, for non-distributor
 * accounts, a countdown with a tip text chosen by the item's mytip code. updateView stores the
 * countdown view in a field that updateCountDown then uses, so updateView must run before any
 * direct call to updateCountDown.
 */
package com.alratec.module.homepage.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.framework.view.CommonCountDownLayout;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.bean.LimitTimeSaleBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class LimitTimeSaleHolder extends EfficientViewHolder<ItemData> {

    private final int imageWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30);

    private CommonCountDownLayout countDownLayout;

    public LimitTimeSaleHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, ItemData dataItem) {
        if (dataItem instanceof LimitTimeSaleBean) {
            LimitTimeSaleBean bean = (LimitTimeSaleBean) dataItem;

            // 显示倒计时
            countDownLayout = findViewByIdEfficient(R.id.countdown_layout);
            // Distributor accounts see neither the countdown nor the tip; the banner image below
            // is still loaded.
            if (TextUtils.equals(UserSession.INSTANCE.getAccountType(), UserSession.DISTRIBUTOR_TYPE)) {
                setVisibility(R.id.countdown_layout, View.GONE);
                setVisibility(R.id.time_tip_layout, View.GONE);

            } else {

                setVisibility(R.id.countdown_layout, View.VISIBLE);
                setVisibility(R.id.time_tip_layout, View.VISIBLE);

                updateCountDown(bean);
            }
            ImageView image = findViewByIdEfficient(R.id.image);
            image.getLayoutParams().width = imageWidth;
            // The banner is the screen width less 30dp and half as tall, e.g. 990 x 495 px for
            // 1080 px at density 3.
            int height = imageWidth * 1 / 2;
            image.getLayoutParams().height = height;

            ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), image,
                    bean.miniatureFileName, R.drawable.default_ad_high);
        }
    }

    public void updateCountDown(LimitTimeSaleBean bean) {

        // A mytime of -1 hides both the countdown and the tip text, and no countdown value is set.
        if (bean.mytime == -1) {
            countDownLayout.setVisibility(View.GONE);
            setVisibility(R.id.time_tip_finish_text, View.GONE);

        } else {

            // With mytip "1" and mytime under 1000 the countdown is hidden, yet the value is still
            // passed on below. For example, mytime 500 with mytip "1" shows only the tip, while
            // mytime 500 with mytip "3" keeps the countdown visible.
            if (bean.mytime < 1000 && TextUtils.equals(bean.mytip, "1")) {
                countDownLayout.setVisibility(View.GONE);

            } else {
                countDownLayout.setVisibility(View.VISIBLE);
            }

            countDownLayout.setCountDown(bean.mytime);

            // Tip codes map to 已结束 (ended), 距开始 (until start) and 距结束 (until end); any other code
            // hides the tip text.
            if (TextUtils.equals(bean.mytip, "1")) {
                setText(R.id.time_tip_finish_text, "已结束");
                setVisibility(R.id.time_tip_finish_text, View.VISIBLE);

            } else if (TextUtils.equals(bean.mytip, "2")) {
                setText(R.id.time_tip_finish_text, "距开始");
                setVisibility(R.id.time_tip_finish_text, View.VISIBLE);

            } else if (TextUtils.equals(bean.mytip, "3")) {
                setText(R.id.time_tip_finish_text, "距结束");
                setVisibility(R.id.time_tip_finish_text, View.VISIBLE);

            } else {
                setVisibility(R.id.time_tip_finish_text, View.GONE);

            }
        }
    }
}
