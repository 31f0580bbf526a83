/*
 * Feeds a supplier store banner carousel. Each page inflates one image sized to the height given
 * at construction and loads the banner image with a placeholder; a tap routes to either a line
 * detail page or a banner detail page. When type is "1", a tap also fires a shop visit statistics
 * route carrying the banner guid and the shop guid. setLooping switches getCount to
 * Integer.MAX_VALUE, and getView folds page numbers back onto the list with a modulo.
 */
package com.alratec.module.tour.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.widget.AutoScrollViewPager;
import com.alratec.module.framework.widget.BaseLoopAdapter;
import com.alratec.module.tour.R;
import com.alratec.module.tour.bean.SupplierStoreBannerBean;

import java.util.List;

// 供应商Banner轮播图
public class SupplierBannerAdapter extends BaseLoopAdapter {

    public int currentPosition;
    private Context context;
    private final AutoScrollViewPager viewPager;
    private List<SupplierStoreBannerBean> banners;
    private boolean looping;
    private String type;
    private String shopGuid;
    /**
     * A fixed pixel height, applied to each banner image when its view is first inflated.
     */
    private final int itemHeight;

    public SupplierBannerAdapter(Context context, String shopGuid, String type, AutoScrollViewPager viewPager,
                                 List<SupplierStoreBannerBean> banners, int height) {
        this.context = context;
        this.type = type;
        this.viewPager = viewPager;
        this.banners = banners;
        this.shopGuid = shopGuid;
        this.looping = false;
        this.itemHeight = height;
    }

    @Override
    public int getCount() {
        return looping ? Integer.MAX_VALUE : banners.size();
    }

    private int getRealPosition(int position) {
        return looping ? position % banners.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder;
        if (convertView == null) {
            holder = new BannerViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tour_supplier_store_banner_item_layout, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.ad_image);
            // 动态设置图片高度
            holder.image.getLayoutParams().height = itemHeight;
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        final int count = banners.size();
        // The modulo maps the virtual page to a banner: with 4 banners, page 9 shows banner 9 % 4
        // = 1.
        if (banners.size() > position % count) {
            final SupplierStoreBannerBean banner = banners.get(position % count);

            // The listener is set on every bind so that a reused view always acts on the banner it
            // now shows.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are dropped when CommonUtils.isDoubleClick() reports a repeat or the
                    // banner has no line behind it, so neither navigation nor the statistics call
                    // happens.
                    if (CommonUtils.isDoubleClick() || !banner.isHaveBannerLine()) {
                        return;
                    }

                    // isNavigateToLineDetail chooses between two routes: the line detail route,
                    // built from lineGuid and productType, and the banner detail route, built from
                    // guid and this adapter's type.
                    if (banner.isNavigateToLineDetail()) {
                        NativeRouter.open("native://tour/?act=detail&id=" + banner.lineGuid + "&productType=" + banner.productType, context);
                    } else {
                        NativeRouter.open("native://tour/?act=sBannersDetail&id=" + banner.guid + "&type=" + type,
                                context);
                    }

                    if (TextUtils.equals("1", type)) {
                        // 用户访问量埋点
                        String objectGuid = !TextUtils.isEmpty(banner.guid) ? banner.guid : "";
                        // Null or empty guids become "" so that Java string concatenation does not
                        // put "null" into the statistics query; visitType is always "2".
                        String shopid = !TextUtils.isEmpty(shopGuid) ? shopGuid : "";
                        String visitType = "2";
                        String suffix = "native://statistics/?act=AddVisitShopPageLog&objectGuid=" + objectGuid + "&shopGuid=" + shopid + "&visitType=" + visitType;
                        NativeRouter.open(suffix, context);
                    }
                }
            });

            ImageLoader.getInstance().displayUrlWithPlaceholder(context, holder.image, banner.getImageUrl(), R.drawable.default_ad_high);
        }
        return convertView;
    }

    public class BannerViewHolder {
        ImageView image;
    }

    public boolean isLooping() {
        return looping;
    }

    public SupplierBannerAdapter setLooping(boolean looping) {
        this.looping = looping;
        return this;
    }
}
