/*
 * Supplies the pages of a poster ViewPager and records which page is selected. The constructor
 * makes the adapter the pager's only page-change listener, so onPageSelected keeps currentPage up
 * to date and onClick reports that page to a PosterClickListener. Poster type 1 shows two fixed
 * pages built around the QR bitmap, and the second page adds the session user's avatar and store
 * name. Type 2 shows one page per PosterItem and picks a template from its createMode. Templates 3
 * and 4 fill text fields, tag rows, up to four banqi entries and price visibility, while other
 * modes show only the item image and QR code.
 */
package com.alratec.module.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.share.model.PosterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation and the NBSActionInstrumentation enter/exit pairs in onClick and onPageSelected
 * hook this class into the monitoring agent; each exit call follows its enter call around the
 * handler body.
 */
@NBSInstrumented
public class SharePosterAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnClickListener{
    private Context context;
    private PosterClickListener listener;
    /**
     * Changed only by onPageSelected, so it stays 0 until a page-selected event arrives.
     */
    private int currentPage = 0;//当前页，默认第0个tab
    /**
     * The constructor replaces this value: 2 for poster type 1, otherwise the number of items.
     */
    private int pageCount = 2;
    /**
     * One bitmap is shared by every page; when it is null, each QR ImageView keeps whatever image
     * its layout declares.
     */
    private Bitmap qrBitmap;//二维码
    private int posterType;
    /**
     * Filled with a copy of the caller's list, so later additions to or removals from that list do
     * not change the pages.
     */
    private List<PosterItem> items = new ArrayList<>();


    /**
     * Receives the index of the page that was selected when the click arrived.
     */
    public interface PosterClickListener {
        void onPageClick(int currentPage);
    }

    /**
     * clearOnPageChangeListeners removes every listener already on the pager, including those of
     * other components, before this adapter adds itself. A second adapter built for the same pager
     * therefore takes over from the first. A null items list throws at addAll.
     */
    public SharePosterAdapter(Context context, ViewPager viewPager, Bitmap qrBitmap,
                              int posterType, List<PosterItem> items) {
        this.context = context;
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(this);
        this.qrBitmap = qrBitmap;
        this.posterType = posterType;
        this.items.clear();
        this.items.addAll(items);

        // Example: type 1 with five items gives 2 pages, and type 2 with five items gives 5 pages.
        if (this.posterType == 1) {
            pageCount = 2;
        } else {
            pageCount = items.size();
        }
    }

    public void setListener(PosterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (posterType == 1) {
            if (position == 0) {
                // Inflating with a null parent drops the layout root's XML layout params; the
                // pager supplies its own when the view is added at the end.
                view = LayoutInflater.from(context).inflate(R.layout.share_tuanzhang_viewpager_poster1_layout, null);
                ImageView iv = (ImageView) view.findViewById(R.id.tuanzhang_qr_image);
                if (qrBitmap != null) iv.setImageBitmap(qrBitmap);
            } else if (position == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.share_tuanzhang_viewpager_poster2_layout, null);
                ImageView headImgV = (ImageView) view.findViewById(R.id.avatar_img);
                // The avatar URL comes from the session, with icon_avatar passed as the
                // placeholder drawable.
                ImageLoader.getInstance().displayUrlWithPlaceholder(context, headImgV, UserSession.INSTANCE.getAvatar(), R.drawable.icon_avatar);

                TextView tv = (TextView) view.findViewById(R.id.store_name_tv);
                // A null or empty store name is shown as "".
                tv.setText(TextUtils.isEmpty(UserSession.INSTANCE.getStoreName())?"":UserSession.INSTANCE.getStoreName());

                ImageView iv = (ImageView) view.findViewById(R.id.tuanzhang_qr_image);
                if (qrBitmap != null) iv.setImageBitmap(qrBitmap);
            }
        } else if (posterType == 2) {
            //线路海报
            PosterItem item = items.get(position);
            // createMode is compared as a string, so "03" or " 3" does not select template 3.
            if (TextUtils.equals("3", item.createMode)) {
                view = LayoutInflater.from(context).inflate(R.layout.share_line_viewpager_poster3_layout, null);
                ImageView imageIv = (ImageView) view.findViewById(R.id.line_poster_image);
                ImageLoader.getInstance().displayUrlWithPlaceholder(context, imageIv, item.imageUrl, R.drawable.default_list);
                //二维码
                ImageView iv = (ImageView) view.findViewById(R.id.qrcode_image);
                if (qrBitmap != null) iv.setImageBitmap(qrBitmap);

                TextView titleText = (TextView) view.findViewById(R.id.title_text);
                TextView subTypeLabel = (TextView) view.findViewById(R.id.subtitle_text);
                TextView mudiText = (TextView) view.findViewById(R.id.mudi_text);
                TextView daysText = (TextView) view.findViewById(R.id.days_text);
                TextView priceText = (TextView) view.findViewById(R.id.line_poster_price);
                LinearLayout tagsLayout = (LinearLayout) view.findViewById(R.id.line_poster_tags_layout);
                LinearLayout banqiLayout = (LinearLayout) view.findViewById(R.id.banqi_layout);

                // The item's strings are set as given; TextView shows a null value as empty text.
                titleText.setText(item.title);
                subTypeLabel.setText(item.subTitle);
                mudiText.setText(item.destination);
                daysText.setText(item.days);
                priceText.setText(item.price);

                // Clears any children the layout declares, so the row holds only the tags built
                // below.
                tagsLayout.removeAllViews();
                //路线子类型标签
                if (!TextUtils.isEmpty(item.subRouteTypeName)) {
                    String tag = item.subRouteTypeName;
                    // Tags longer than five characters are cut to five plus "...": "abcdefgh"
                    // becomes "abcde...", while a tag of exactly five characters stays whole.
                    tag = tag.length() > 5 ? (tag.substring(0, 5) + "...") : tag;
                    // The color codes are 2 for red (sub-route type), 0 for orange (tags) and 1
                    // for blue (themes), and tags are added in that order: sub-route type, then
                    // tags, then themes.
                    View textTag = createTagView(tag, 2);
                    tagsLayout.addView(textTag);
                }
                //-----------------------tag line-----------------------
                if (!TextUtils.isEmpty(item.tags)) {
                    // split(",") drops trailing empty pieces but keeps inner ones, so "a,,b,"
                    // yields "a", "", "b", and an empty tag view is drawn for the middle piece.
                    String[] tagArray = item.tags.split(",");
                    for (int i = 0; i < tagArray.length; i++) {
                        String tag = tagArray[i];
                        tag = tag.length() > 5 ? (tag.substring(0, 5) + "...") : tag;
                        View textTag = createTagView(tag, 0);
                        tagsLayout.addView(textTag);
                    }
                }
                //--------------------theme line-----------------------
                if (!TextUtils.isEmpty(item.themes)) {
                    String[] themeArray = item.themes.split(",");
                    for (int i = 0; i < themeArray.length; i++) {
                        String theme = themeArray[i];
                        theme = theme.length() > 5 ? (theme.substring(0, 5) + "...") : theme;
                        View themeTag = createTagView(theme, 1);
                        tagsLayout.addView(themeTag);
                    }
                }
                //-------------------------banqi line-------------------
                banqiLayout.removeAllViews();
                if (!TextUtils.isEmpty(item.banqis)) {
                    String[] banqiArray = item.banqis.split(",");
                    for (int i = 0; i < banqiArray.length; i++) {
                        String banqi = banqiArray[i];
                        View banqiView = createBanqiView(banqi);
                        banqiLayout.addView(banqiView);
                        // The break comes after index 3 is added, so "d1,d2,d3,d4,d5" shows d1 to
                        // d4.
                        if (i >= 3) {//最多显示四个班期
                            break;
                        }
                    }
                    View banqiText = view.findViewById(R.id.banqi_text);
                    // banqi_text shows only when banqis is non-empty; INVISIBLE rather than GONE
                    // keeps its space in the layout.
                    banqiText.setVisibility(View.VISIBLE);
                } else {
                    View banqiText = view.findViewById(R.id.banqi_text);
                    banqiText.setVisibility(View.INVISIBLE);
                }

                //--------------------------------------------------------------------
                if (item.useStockDate) {
                    //是否使用库存日期
                    TextView banqiText = (TextView) view.findViewById(R.id.banqi_text);
                    // Only the label text depends on useStockDate here; the label's visibility was
                    // already set from whether banqis is empty.
                    banqiText.setText("库存日期");
                    View renText = view.findViewById(R.id.ren_text);
                    renText.setVisibility(View.GONE);
                } else {
                    TextView banqiText = (TextView) view.findViewById(R.id.banqi_text);
                    banqiText.setText("最近班期");
                    View renText = view.findViewById(R.id.ren_text);
                    renText.setVisibility(View.VISIBLE);
                }
                if (item.isHiddenPrice) {
                    //隐藏价格
                    View layout = view.findViewById(R.id.line_poster_price_layout);
                    // INVISIBLE keeps the price block's space, so the rest of the poster does not
                    // shift when the price is hidden.
                    layout.setVisibility(View.INVISIBLE);
                } else {
                    View layout = view.findViewById(R.id.line_poster_price_layout);
                    layout.setVisibility(View.VISIBLE);
                }

                // Runs after the useStockDate block, so isHiddenPriceUnit decides in the end whether
                // ren_text is shown.
                if (item.isHiddenPriceUnit) {
                    //隐藏*人（价格单位）
                    View priceUnit = view.findViewById(R.id.ren_text);
                    priceUnit.setVisibility(View.GONE);
                } else {
                    View priceUnit = view.findViewById(R.id.ren_text);
                    priceUnit.setVisibility(View.VISIBLE);
                }

            } else if (TextUtils.equals("4", item.createMode)) {
                //4号模版
                view = LayoutInflater.from(context).inflate(R.layout.share_line_viewpager_poster4_layout, null);
                // Template 4 fills the same fields as template 3, but reads its tag row from
                // tags_layout and draws the tags as rectangles.
                ImageView imageIv = (ImageView) view.findViewById(R.id.line_poster_image);
                ImageLoader.getInstance().displayUrlWithPlaceholder(context, imageIv, item.imageUrl, R.drawable.default_list);
                ImageView qrIv = (ImageView) view.findViewById(R.id.qrcode_image);
                if (qrBitmap != null) qrIv.setImageBitmap(qrBitmap);

                TextView titleText = (TextView) view.findViewById(R.id.title_text);
                TextView subTitleText = (TextView) view.findViewById(R.id.subtitle_text);
                TextView mudiText = (TextView) view.findViewById(R.id.mudi_text);
                TextView daysText = (TextView) view.findViewById(R.id.days_text);
                TextView priceText = (TextView) view.findViewById(R.id.line_poster_price);
                LinearLayout tagsLayout = (LinearLayout) view.findViewById(R.id.tags_layout);
                LinearLayout banqiLayout = (LinearLayout) view.findViewById(R.id.banqi_layout);

                titleText.setText(item.title);
                subTitleText.setText(item.subTitle);
                mudiText.setText(item.destination);
                daysText.setText(item.days);
                priceText.setText(item.price);

                //矩形tag line
                tagsLayout.removeAllViews();
                // The sub-route type, tags and themes are gathered here first, each with the same
                // five-character cut, so that the last entry is known before any view is built.
                List<String> rectTagsLists = new ArrayList<>();
                //路线子类型标签
                if (!TextUtils.isEmpty(item.subRouteTypeName)) {
                    String tag = item.subRouteTypeName;
                    tag = tag.length() > 5 ? (tag.substring(0, 5) + "...") : tag;
                    rectTagsLists.add(tag);
                }
                //-----------------------tag line-----------------------
                if (!TextUtils.isEmpty(item.tags)) {
                    String[] tagArray = item.tags.split(",");
                    for (int i = 0; i < tagArray.length; i++) {
                        String tag = tagArray[i];
                        tag = tag.length() > 5 ? (tag.substring(0, 5) + "...") : tag;
                        rectTagsLists.add(tag);
                    }
                }
                //--------------------theme line-----------------------
                if (!TextUtils.isEmpty(item.themes)) {
                    String[] themeArray = item.themes.split(",");
                    for (int i = 0; i < themeArray.length; i++) {
                        String theme = themeArray[i];
                        theme = theme.length() > 5 ? (theme.substring(0, 5) + "...") : theme;
                        rectTagsLists.add(theme);
                    }
                }
                if(EmptyUtils.isNotEmpty(rectTagsLists)) {
                    for (int i = 0; i < rectTagsLists.size(); i++) {
                        // Only the final entry gets the layout1 rectangle, and every earlier one
                        // gets layout2. With three tags, indices 0 and 1 use layout2 and index 2
                        // uses layout1.
                        View rectTagView = createRectTagView(rectTagsLists.get(i),(i==rectTagsLists.size()-1)?true:false);
                        tagsLayout.addView(rectTagView);
                    }
                }
                //-------------------------banqi line-------------------
                banqiLayout.removeAllViews();
                if (!TextUtils.isEmpty(item.banqis)) {
                    String[] banqiArray = item.banqis.split(",");
                    for (int i = 0; i < banqiArray.length; i++) {
                        String banqi = banqiArray[i];
                        View banqiView = createBanqiView(banqi);
                        banqiLayout.addView(banqiView);
                        if (i >= 3) {//最多显示四个班期
                            break;
                        }
                    }
                    View banqiText = view.findViewById(R.id.banqi_text);
                    banqiText.setVisibility(View.VISIBLE);
                } else {
                    View banqiText = view.findViewById(R.id.banqi_text);
                    banqiText.setVisibility(View.INVISIBLE);
                }
                //--------------------------------------------------------------------
                if (item.useStockDate) {
                    //是否使用库存日期
                    TextView banqiText = (TextView) view.findViewById(R.id.banqi_text);
                    banqiText.setText("库存日期");
                    View renText = view.findViewById(R.id.ren_text);
                    renText.setVisibility(View.GONE);
                } else {
                    TextView banqiText = (TextView) view.findViewById(R.id.banqi_text);
                    banqiText.setText("最近班期");
                    View renText = view.findViewById(R.id.ren_text);
                    renText.setVisibility(View.VISIBLE);
                }
                if (item.isHiddenPrice) {
                    //隐藏价格
                    View layout = view.findViewById(R.id.line_poster_price_layout);
                    layout.setVisibility(View.INVISIBLE);
                } else {
                    View layout = view.findViewById(R.id.line_poster_price_layout);
                    layout.setVisibility(View.VISIBLE);
                }

                // Because this block comes last, an item with useStockDate true and
                // isHiddenPriceUnit false ends with ren_text VISIBLE, even though it was set to
                // GONE above.
                if (item.isHiddenPriceUnit) {
                    //隐藏*人（价格单位）
                    View priceUnit = view.findViewById(R.id.ren_text);
                    priceUnit.setVisibility(View.GONE);
                } else {
                    View priceUnit = view.findViewById(R.id.ren_text);
                    priceUnit.setVisibility(View.VISIBLE);
                }
            } else {
                // Any other createMode, null included, falls back to the image plus QR poster.
                view = LayoutInflater.from(context).inflate(R.layout.share_line_viewpager_poster2_layout, null);
                //标题图片
                ImageView imageIv = (ImageView) view.findViewById(R.id.poster_img);
                // The fallback page fills no text fields; it shows only the item image, with
                // default_list as the placeholder, and the QR code.
                ImageLoader.getInstance().displayUrlWithPlaceholder(context, imageIv, item.imageUrl, R.drawable.default_list);
                //二维码
                ImageView iv = (ImageView) view.findViewById(R.id.line_qrcode2);
                if (qrBitmap != null) iv.setImageBitmap(qrBitmap);
            }
        }
        // The page must be added to the container here, and the same view is returned as the key
        // that isViewFromObject and destroyItem work with.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view itself, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Reports the page last recorded by onPageSelected, not a position taken from the clicked
        // view; with no listener set, the click is ignored.
        if (listener != null) {
            listener.onPageClick(currentPage);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // Only selection events update currentPage; the scroll callbacks do nothing.
        currentPage = position;
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Builds one tag with text size 6 (in sp), 5dp horizontal and 3dp vertical padding, and a 3dp
     * left margin. Its background follows color: 0 is orange, 1 is blue, 2 is red, and any other
     * value is orange.
     */
    private View createTagView(String tagText, int color) {
        View tagV = LayoutInflater.from(context).inflate(R.layout.share_line_tag_item_layout2, null);
        TextView tagTv = (TextView) tagV.findViewById(R.id.tag_text);
        tagTv.setText(tagText);
        tagTv.setTextSize(6f);
        tagTv.setPadding(SizeUtils.dp2px(context, 5),
                SizeUtils.dp2px(context, 3),
                SizeUtils.dp2px(context, 5),
                SizeUtils.dp2px(context, 3));
        if (color == 0) {//橙色
            tagTv.setBackground(ContextCompat.getDrawable(context, R.drawable.share_poster_tag_orange_shape));
        } else if (color == 1) {//蓝色
            tagTv.setBackground(ContextCompat.getDrawable(context, R.drawable.share_poster_tag_blue_shape));
        } else if (color == 2) {//红色
            tagTv.setBackground(ContextCompat.getDrawable(context, R.drawable.share_poster_tag_red_shape));
        } else {
            tagTv.setBackground(ContextCompat.getDrawable(context, R.drawable.share_poster_tag_orange_shape));
        }
        // The cast assumes tag_text is a child inside the layout with MarginLayoutParams. The
        // params are changed in place before the tag is added, so the next layout pass picks up
        // the margin.
        ViewGroup.MarginLayoutParams glp = ((ViewGroup.MarginLayoutParams) tagTv.getLayoutParams());
        glp.leftMargin = SizeUtils.dp2px(context, 3);
        return tagV;
    }

    /**
     * 矩形tag，isFirst为true时使用layout1样式
     */
    private View createRectTagView(String tagText, boolean isFirst) {
        View tagV;
        // The two branches differ only in which layout is inflated; both put the text into
        // tag_text.
        if(isFirst) {
            tagV = LayoutInflater.from(context).inflate(R.layout.share_line_poster_rect_tag_item_layout1, null);
            TextView tagTv = (TextView) tagV.findViewById(R.id.tag_text);
            tagTv.setText(tagText);

        }else{
            tagV = LayoutInflater.from(context).inflate(R.layout.share_line_poster_rect_tag_item_layout2, null);
            TextView tagTv = (TextView) tagV.findViewById(R.id.tag_text);
            tagTv.setText(tagText);
        }
        return tagV;
    }

    /**
     * Inflates one banqi entry with its text and a 5dp left margin, using the same in-place margin
     * change as createTagView. The text is shown in full, without the five-character cut applied
     * to tags.
     */
    private View createBanqiView(String text) {
        View view = LayoutInflater.from(context).inflate(R.layout.share_line_banqi_item_layout, null);
        TextView tv = (TextView) view.findViewById(R.id.tag_text);
        tv.setText(text);
        ViewGroup.MarginLayoutParams glp = ((ViewGroup.MarginLayoutParams) tv.getLayoutParams());
        glp.leftMargin = SizeUtils.dp2px(context, 5);
        return view;
    }
}
