/*
 * Binds one itinerary day of a tour product: the day label, meal and hotel notes, a title, an HTML
 * description rendered by a new RichTextLoader, and a horizontal strip of the day's images. The
 * title is plain text unless the host is a TourGoodsDetailActivity reporting product type "2". In
 * that case it becomes a span string with a transport icon after each titled item. The bean's
 * imgStartIndex is kept in startIndex, so an image tap asks the activity's viewer for index
 * startIndex plus the tapped position.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.TourGoodsDetailActivity;
import com.alratec.module.tour.bean.DesJourneyTitleItem;
import com.alratec.module.tour.bean.JourneysBean;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.RichTextLoader;

import java.util.ArrayList;
import java.util.List;

public class JourneyHolder2 extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<JourneysBean> {

    private RecyclerView recyclerView;

    /**
     * Offset added to a tapped image's position before it goes to showImageViewer. It is -1 until
     * updateView first runs and is refreshed on every bind.
     */
    private int startIndex = -1;

    private com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter imageAdapter;

    public JourneyHolder2(View view) {
        super(view);
    }

    @Override
    protected void updateView(Context context, final JourneysBean data) {

        startIndex = data.imgStartIndex;

        // Day "1" hides the divider line; any other value, null included, shows it.
        if (TextUtils.equals("1", data.days)) {
            setVisibility(R.id.divider_line, View.GONE);
        } else {
            setVisibility(R.id.divider_line, View.VISIBLE);
        }

        if (data.displayCover) {
            setVisibility(R.id.shadow_view, View.VISIBLE);
        } else {
            setVisibility(R.id.shadow_view, View.GONE);
        }

        setText(R.id.day_text, "D" + (!TextUtils.isEmpty(data.days) ? data.days : ""));
        setText(R.id.food_info, !TextUtils.isEmpty(data.dinnerDescription) ? data.dinnerDescription : "");
        setText(R.id.hotel_info, !TextUtils.isEmpty(data.hotelNote) ? data.hotelNote : "");

        if (getContext() instanceof TourGoodsDetailActivity && TextUtils.equals("2", ((TourGoodsDetailActivity)getContext()).getProductType())) {
            setVisibility(R.id.title_text, View.GONE);
            setVisibility(R.id.title_items, View.VISIBLE);
            bindTitleItems(data.titles);
        } else {
            setVisibility(R.id.title_text, View.VISIBLE);
            setVisibility(R.id.title_items, View.GONE);
            setText(R.id.title_text, !TextUtils.isEmpty(data.title) ? data.title : "");
        }

        if (!TextUtils.isEmpty(data.description)) {
            setVisibility(R.id.trip_desc, View.VISIBLE);
        } else {
            setVisibility(R.id.trip_desc, View.GONE);
        }

        TextView tripDeskTextView = findViewByIdEfficient(R.id.trip_desc);
        RichTextLoader richText = new RichTextLoader();

        // The escaped text is written back into the bean, so a later bind escapes it again. That
        // second pass changes nothing, since no "<" before a digit 1 to 9 or at the end is left.
        if (!TextUtils.isEmpty(data.description)) {
            data.description = escapeLessThan(data.description);
        }

        try {
            // The image click callback is empty, so taps on images inside the description have no
            // handler here.
            richText.load(getContext(), AppConstants.webBaseUrl, tripDeskTextView, !TextUtils.isEmpty(data.description) ? data.description : "", R.drawable.default_ad, new RichTextLoader.OnImageClickListener() {
                @Override
                public void onImageClick(List<String> urlList, int index) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // On a load failure the stack trace is printed and the host activity's goods id is
            // sent as an error report.
            MobclickAgent.reportError(getContext(), ((TourGoodsDetailActivity) getContext()).getGoodsId());
        }

        recyclerView = findViewByIdEfficient(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        loadImages(data.imgUrl);
    }

    /**
     * Shows the strip only when the list has entries. For null or empty it clears the adapter and
     * hides the strip, so a recycled row drops the previous day's images. Otherwise each URL is
     * wrapped in an ItemData, and a new adapter is built on every bind.
     */
    private void loadImages(List<String> images) {
        if (EmptyUtils.isEmpty(images)) {
            recyclerView.setAdapter (null);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            List<ItemData> items = new ArrayList<>();
            for (String url : images) {
                ItemData itemData = new ItemData(url);
                items.add(itemData);
            }
            imageAdapter = new com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<>(R.layout.tour_goods_detail_schedual_image_item, ImageItemHolder.class, items);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new com.skocken.efficientadapter.lib.adapter.EfficientAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.skocken.efficientadapter.lib.adapter.EfficientAdapter t, View view, Object data, int position) {
                    // Taps that CommonUtils.isDoubleClick reports as double clicks are ignored.
                    if (CommonUtils.isDoubleClick()) {
                        return;
                    }
                    ((TourGoodsDetailActivity)getContext()).showImageViewer(startIndex + position);
                }
            });

        }
    }

    /**
     * Builds the title line as a span string: each item's title text, then, if the item has a
     * code, an icon for Vehicle1 to Vehicle6. Any other non-empty code falls back to the bus icon.
     * For a null or empty list the title view is hidden instead.
     */
    private void bindTitleItems(List<DesJourneyTitleItem> triTitles) {

        TextView titlesTextView = findViewByIdEfficient(R.id.title_items);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (EmptyUtils.isNotEmpty(triTitles)) {
            for (DesJourneyTitleItem title : triTitles) {
                if (!TextUtils.isEmpty(title.title)) {
                    stringBuilder.append(title.title);
                }
                if (!TextUtils.isEmpty(title.code)) {
                    int resourceId = R.drawable.tour_detail_icon_bus_day_detail;
                    if (TextUtils.equals("Vehicle1", title.code)) {
                        resourceId = R.drawable.tour_detail_icon_bus_day_detail;
                    } else if (TextUtils.equals("Vehicle2", title.code)) {
                        resourceId = R.drawable.tour_detail_icon_train_day_detail;
                    } else if (TextUtils.equals("Vehicle3", title.code)) {
                        resourceId = R.drawable.tour_detail_icon_plane_day_detail;
                    } else if (TextUtils.equals("Vehicle4", title.code)) {
                        resourceId = R.drawable.tour_detail_icon_liner_day_detail;
                    } else if (TextUtils.equals("Vehicle5", title.code)) {
                        resourceId = R.drawable.tour_detail_icon_riding_day_detail;
                    } else if (TextUtils.equals("Vehicle6", title.code)) {
                        resourceId = R.drawable.tour_detail_icon_walk_day_detail;
                    }
                    // A two-character placeholder is appended so that the ImageSpan set below
                    // covers exactly the last two characters and draws the icon in their place.
                    // Changing the placeholder's length would misalign the span.
                    stringBuilder.append("表情");
                    Drawable imageDrawable = getResources().getDrawable(resourceId);
                    // The bounds give the span its size, here the drawable's intrinsic width and
                    // height.
                    imageDrawable.setBounds(0, 0, imageDrawable.getIntrinsicWidth(), imageDrawable.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(imageDrawable);
                    stringBuilder.setSpan(span, stringBuilder.length() - 2, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            titlesTextView.setText(stringBuilder);
        } else {
            setVisibility(R.id.title_items, View.GONE);
        }
    }

    /**
     * 防止出现了非法的 HTML 标签报错
     * 将末尾的“<”以及后跟数字 1-9 的“<”替换为“\uFE64”
     */
    private String escapeLessThan(@android.support.annotation.Nullable String html) {
        // Each replacement swaps one char for one char, so the length and every index after i stay
        // valid during the loop. Example: in "x<2 and y<" both "<" are replaced, while "a<b>" and
        // "<0" are kept.
        StringBuilder stringBuffer = new StringBuilder(html);
        for (int i = 0; i < stringBuffer.length(); i++) {
            if (TextUtils.equals("<", "" + stringBuffer.charAt(i))) {
                if (i == stringBuffer.length() - 1) {
                    stringBuffer.replace(i, stringBuffer.length(), "\uFE64");
                } else {
                    if (isPositiveNumber("" + stringBuffer.charAt(i + 1))) {
                        stringBuffer.replace(i, i + 1, "\uFE64");
                    }
                }
            }
        }

        return stringBuffer.toString();
    }

    /**
     * Called here only with one-character strings, so it is true just for the digits 1 to 9; "0"
     * and non-digits give false.
     */
    private boolean isPositiveNumber(String data) {
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile("^[0-9]*[1-9][0-9]*$");
        return pattern.matcher(data).matches();
    }
}
