/*
 * Builds an insurance section for an InsuranceData item: a title, then one inflated row per list
 * entry, each showing a name, a per-person price, a check mark and a detail entry. Air and train
 * entries each act as a single-choice toggle. Tapping one clears every check image gathered during
 * the bind and the __selected flag of the other entries of the same type, then flips its own flag.
 * Detail taps open the air or train detail activity with the bean as the "data" extra.
 */
package com.alratec.module.tour.adapter2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.activity.AirInsuranceDetailActivity;
import com.alratec.module.ticket.activity.TrainInsuranceDetailActivity;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.TrainInsuranceBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.InsuranceData;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InsuranceHolder extends EfficientViewHolder<InsuranceData> {
    /**
     * 5dp converted to pixels once, and used as the unit for margins.
     */
    private final int itemSpacing;

    public InsuranceHolder(View itemView) {
        super(itemView);
        itemSpacing = SizeUtils.dp2px(getContext(), 5);
    }

    @Override
    protected void updateView(Context mContext, InsuranceData item) {
        final LinearLayout insuranceLayout = (LinearLayout) findViewByIdEfficient(R.id.insurance_items);
        LinearLayout moreLayout = (LinearLayout) findViewByIdEfficient(R.id.insurance_items_more);
        // Both containers are emptied on each bind because rows are added dynamically and a
        // recycled holder would otherwise keep the previous item's views.
        insuranceLayout.removeAllViews();
        moreLayout.removeAllViews();

        TextView moreText = (TextView) findViewByIdEfficient(R.id.more_text);
        ImageView moreImage = (ImageView) findViewByIdEfficient(R.id.more_image);

        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setTextColor(ContextCompat.getColor(getContext(), R.color.Secondary));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.fontSize_Info));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With itemSpacing at 5dp the title gets 15dp left and top margins and a 5dp bottom
        // margin.
        layoutParams.setMargins(itemSpacing * 3, itemSpacing * 3, 0, itemSpacing);
        insuranceLayout.addView(title, layoutParams);
        // Holds the check image of every row built in this bind, so a selection handler can reset
        // all of them at once.
        final List<ImageView> checkedImages = new ArrayList<>();
        for (int i = 0; i < item.list.size(); i++) {
            final ItemData data = item.list.get(i);
            // Entries that are neither AirInsuranceBean nor TrainInsuranceBean still get a row,
            // but with no text or listeners.
            final View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_insurance_item, null);

            final ImageView checkImage = (ImageView) view.findViewById(R.id.checked_image);
            RelativeLayout checkLayout = (RelativeLayout) view.findViewById(R.id.checked_layout);
            checkedImages.add(checkImage);
            TextView titleText = (TextView) view.findViewById(R.id.title_text);
            TextView priceText = (TextView) view.findViewById(R.id.price_text);
            ImageView imageDetail = (ImageView) view.findViewById(R.id.insurance_detail_image);
            RelativeLayout detailLayout = (RelativeLayout) view.findViewById(R.id.insurance_detail_layout);

            if (data instanceof AirInsuranceBean) {
                final AirInsuranceBean airInsuranceBean = (AirInsuranceBean) data;
                titleText.setText(airInsuranceBean.insuranceclass);
                // A missing price leaves just the currency sign and the per-person suffix.
                priceText.setText("¥" + (!TextUtils.isEmpty(airInsuranceBean.settlementprice) ? airInsuranceBean.settlementprice : "") + "/人");
                if (airInsuranceBean.__selected) {
                    checkImage.setImageResource(R.drawable.tour_icon_checked);
                } else {
                    checkImage.setImageResource(R.drawable.tour_icon_unchecked);
                }
                // Air rows react to taps on the whole check layout and on the detail layout.
                checkLayout.setOnClickListener(v -> selectAirInsurance(checkedImages, item, airInsuranceBean, checkImage, v));
                detailLayout.setOnClickListener(v -> openAirDetail(airInsuranceBean, v));

            } else if (data instanceof TrainInsuranceBean) {
                final TrainInsuranceBean trainInsuranceBean = (TrainInsuranceBean) data;
                titleText.setText(trainInsuranceBean.insureName);
                priceText.setText("¥" + (!TextUtils.isEmpty(trainInsuranceBean.insureUnitPrice) ? trainInsuranceBean.insureUnitPrice : "") + "/人");

                if (trainInsuranceBean.__selected) {
                    checkImage.setImageResource(R.drawable.tour_icon_checked);
                } else {
                    checkImage.setImageResource(R.drawable.tour_icon_unchecked);
                }
                // Train rows react to taps on the check image itself and on the detail image only.
                checkImage.setOnClickListener(v -> selectTrainInsurance(item, checkedImages, trainInsuranceBean, checkImage, v));
                imageDetail.setOnClickListener(v -> openTrainDetail(trainInsuranceBean, v));
            }
            // addView without params gives the row default LinearLayout.LayoutParams, which makes
            // the cast valid. The last row's bottom margin is set before the next layout pass, so
            // it takes effect.
            if (i == item.list.size() - 1) {
                insuranceLayout.addView(view);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                params.bottomMargin = itemSpacing;
            } else {
                insuranceLayout.addView(view);
            }
        }
        // The more section is hidden on every bind, so only the rows in insuranceLayout are
        // visible.
        setVisibility(R.id.more_layout, View.GONE);
    }

    /**
     * Toggling gives single choice with deselect. If A is selected and B is tapped, A is cleared
     * and B becomes checked; tapping B again flips it to false, which leaves nothing selected.
     */
    private static void selectAirInsurance(List<ImageView> checkedImages, InsuranceData item, final AirInsuranceBean airInsuranceBean, final ImageView checkImage, View v) {
        for (int i = 0; i < checkedImages.size(); i++) {
            checkedImages.get(i).setImageResource(R.drawable.tour_icon_unchecked);
        }
        for (int j = 0; j < item.list.size(); j++) {
            ItemData itemData = item.list.get(j);
            if (itemData instanceof AirInsuranceBean && itemData != airInsuranceBean) {
                ((AirInsuranceBean) itemData).__selected = false;
            }
        }
        airInsuranceBean.__selected = !airInsuranceBean.__selected;
        if (airInsuranceBean.__selected) {
            checkImage.setImageResource(R.drawable.tour_icon_checked);
        } else {
            checkImage.setImageResource(R.drawable.tour_icon_unchecked);
        }
    }

    /**
     * Opens the air insurance detail screen with the bean passed as the "data" extra.
     */
    private void openAirDetail(AirInsuranceBean airInsuranceBean, View v) {
        Intent intent = new Intent(getContext(), AirInsuranceDetailActivity.class);
        intent.putExtra("data", airInsuranceBean);
        getContext().startActivity(intent);
    }

    /**
     * Same single-choice toggle as the air case, applied to TrainInsuranceBean entries; every
     * collected check image is set to unchecked before the tapped one is redrawn.
     */
    private static void selectTrainInsurance(InsuranceData item, List<ImageView> checkedImages, final TrainInsuranceBean trainInsuranceBean, final ImageView checkImage, View v) {
        for (int i = 0; i < item.list.size(); i++) {
            for (int j = 0; j < checkedImages.size(); j++) {
                checkedImages.get(j).setImageResource(R.drawable.tour_icon_unchecked);
            }
        }
        for (int j = 0; j < item.list.size(); j++) {
            ItemData itemData = item.list.get(j);
            if (itemData instanceof TrainInsuranceBean && itemData != trainInsuranceBean) {
                ((TrainInsuranceBean) itemData).__selected = false;
            }
        }
        trainInsuranceBean.__selected = !trainInsuranceBean.__selected;
        if (trainInsuranceBean.__selected) {
            checkImage.setImageResource(R.drawable.tour_icon_checked);
        } else {
            checkImage.setImageResource(R.drawable.tour_icon_unchecked);
        }
    }

    /**
     * Opens the train insurance detail screen with the bean passed as the "data" extra.
     */
    private void openTrainDetail(TrainInsuranceBean trainInsuranceBean, View v) {
        Intent intent = new Intent(getContext(), TrainInsuranceDetailActivity.class);
        intent.putExtra("data", trainInsuranceBean);
        getContext().startActivity(intent);
    }

    private ValueAnimator createHeightAnimator(final View target, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (target == null) {
                    return;
                }
                int value = (Integer) valueAnimator.getAnimatedValue();
                target.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value));
            }
        });
        return animator;
    }

}
