/*
 * Binds one information-strategy card: a cover image scaled to screen width, its title, date, read
 * count and like count, and a like control. Tapping the like area sends the item's guid, adapter
 * position and the three like views to the host InformationStrategyActivity, which performs the
 * praise and updates those views.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.InformationStrategyActivity;
import com.alratec.module.tour.bean.InfoStrategyBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class InfoStrategyHolder extends EfficientViewHolder<InfoStrategyBean> {

    /**
     * Set once per holder: the screen width minus 20dp, in pixels.
     */
    private final int imageWidth;

    public InfoStrategyHolder(View itemView) {
        super(itemView);
        imageWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 20);
    }

    @Override
    protected void updateView(Context mContext, InfoStrategyBean item) {
        ImageView imageView = (ImageView) findViewByIdEfficient(R.id.image);
        imageView.getLayoutParams().width = imageWidth;
        // Keeps a 710:245 aspect ratio with integer math. For example, a 1080px-wide screen at
        // density 3 gives 1080-60=1020 wide and 1020*245/710=351 high.
        imageView.getLayoutParams().height = imageWidth * 245 / 710;
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), imageView, item.miniatureFileName, R.drawable.default_ad);
        // Missing like and browse counts are shown as "0".
        setText(R.id.thumb_num, TextUtils.isEmpty(item.likedCount) ? "0" : item.likedCount);
        setText(R.id.strategy_title, item.title);
        setText(R.id.strategy_date, item.createDate);
        setText(R.id.strategy_read_num, TextUtils.isEmpty(item.browseCount) ? "0" : item.browseCount);
        // A praised item shows the selected thumb icon with a fixed hex text color; an unpraised
        // one shows the rest icon with White text.
        if (item.isPraised) {
            setImageResource(R.id.icon_thumb, R.drawable.tour_fabulous_information_list_selected);
            setTextColor(R.id.thumb_num, Color.parseColor("#ff6e00"));
        } else {
            setImageResource(R.id.icon_thumb, R.drawable.tour_fabulous_information_list_rest);
            setTextColor(R.id.thumb_num, ContextCompat.getColor(getContext(), R.color.White));
        }
        LinearLayout zanLayout = (LinearLayout) findViewByIdEfficient(R.id.thumb_layout);
        TextView thumbNumText = (TextView) findViewByIdEfficient(R.id.thumb_num);
        ImageView imageThumb = (ImageView) findViewByIdEfficient(R.id.icon_thumb);

        findViewByIdEfficient(R.id.thumb_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are ignored, and an already-praised item does nothing, so
                // praiseInfo runs at most once per tap on an unpraised item. The holder's context
                // must be an InformationStrategyActivity.
                if (!CommonUtils.isDoubleClick()) {
                    if (item.isPraised) {
                        return;
                    }
                    ((InformationStrategyActivity) getContext()).praiseInfo(item.msgGuid, getAdapterPosition(), imageThumb, thumbNumText, zanLayout);
                }
            }
        });
    }

    private void pulseView(View v) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(300L);
        v.startAnimation(animation);
    }

}
