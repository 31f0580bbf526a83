/*
 * Feeds a mixed list of ItemData rows to a RecyclerView through the efficient-adapter library.
 * Each row's item_type becomes its view type, and that view type picks both a holder class and a
 * layout. Adding a new kind of row needs a new ItemType id plus a branch in each of the two lookup
 * methods.
 */
package com.alratec.module.homepage.adapter;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.homepage.R;
import com.alratec.module.homepage.holder.BlankHolder;
import com.alratec.module.homepage.holder.CompanyPagerHolder;
import com.alratec.module.homepage.holder.DateTitleHolder;
import com.alratec.module.homepage.holder.EmptyHolder;
import com.alratec.module.homepage.holder.HeaderBannerHolder;
import com.alratec.module.homepage.holder.LineGroupHolder;
import com.alratec.module.homepage.holder.MoreHolder;
import com.alratec.module.homepage.holder.ShippingLinesHolder;
import com.alratec.module.line.holder.LineHolder;
import com.alratec.module.line.holder.LineItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each ItemData.item_type to a holder class in getViewHolderClass() and a layout in getLayoutResId(); both methods must
 * list the same ids.
 */
public class HomeYoulunAdapter extends com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter<ItemData> {

	private List<ItemData> items = new ArrayList<>();

	public HomeYoulunAdapter(List<ItemData> items) {
		super(items);
		this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
		// get(position) reads from the list handed to the superclass. The stored item_type is
		// returned unchanged, so it has to equal one of the ItemType ids.
		ItemData itemData = get(position);

		return itemData.item_type;
	}

    @Override
    public Class<? extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<? extends ItemData>> getViewHolderClass(int viewType) {
        // An item with item_type 9 (YOULUN_SALE) gets LineGroupHolder here and line_group_layout
        // below, the same pair that type 10 gets.
        if (viewType == ItemType.HEADER.getId()) {
            return HeaderBannerHolder.class;
        } else if (viewType == ItemType.SHIPPING_LINE.getId()) {
            return ShippingLinesHolder.class;
        } else if (viewType == ItemType.LINE_TITLE.getId()) {
            return DateTitleHolder.class;
        } else if (viewType == ItemType.LINE.getId()) {
            return LineHolder.class;
        } else if (viewType == ItemType.LINE_DAREN.getId()) {
            return LineItemHolder.class;
        } else if (viewType == ItemType.YOULUN_COMPANY.getId()) {
            return CompanyPagerHolder.class;
        } else if (viewType == ItemType.YOULUN_SALE_TITLE.getId()) {
            return BlankHolder.class;
        } else if (viewType == ItemType.YOULUN_SALE.getId()) {
            return LineGroupHolder.class;
        } else if (viewType == ItemType.YOULUN_DAREN_SALE.getId()) {
            return LineGroupHolder.class;
        } else if (viewType == ItemType.DIVIDER.getId()) {
            return EmptyHolder.class;
        } else if (viewType == ItemType.MORE.getId()) {
            return MoreHolder.class;
        }
        // Any id that is not an ItemType id, such as 3, falls through to null.
        return null;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == ItemType.HEADER.getId()) {
            return R.layout.home_youlun_header;
        } else if (viewType == ItemType.SHIPPING_LINE.getId()) {
            return R.layout.home_youlun_shipping_line_item;
        } else if (viewType == ItemType.LINE_TITLE.getId()) {
            return R.layout.home_youlun_line_title_item;
        } else if (viewType == ItemType.LINE.getId()) {
            return R.layout.line_item;
        } else if (viewType == ItemType.LINE_DAREN.getId()) {
            return R.layout.line_daren_item;
        } else if (viewType == ItemType.YOULUN_COMPANY.getId()) {
            return R.layout.home_youlun_company_layout;
        } else if (viewType == ItemType.YOULUN_SALE_TITLE.getId()) {
            return R.layout.home_youlun_sale_title;
        } else if (viewType == ItemType.YOULUN_SALE.getId()
                || viewType == ItemType.YOULUN_DAREN_SALE.getId()) {
            return R.layout.line_group_layout;
        } else if (viewType == ItemType.DIVIDER.getId()) {
            return R.layout.home_youlun_divider;
        } else if (viewType == ItemType.MORE.getId()) {
            return R.layout.home_youlun_more;
        }
        // An id that matches no branch returns 0 rather than a layout id.
        return 0;
    }


    /**
     * The ids are fixed numbers that item_type values must match. They are not the enum ordinals,
     * and they skip 3 and 11 to 18.
     */
    public enum ItemType {
		HEADER(1),
		SHIPPING_LINE(2),
		LINE_TITLE(4),
		LINE(5),
		LINE_DAREN(6),
        YOULUN_COMPANY(7),
        YOULUN_SALE_TITLE(8),
        YOULUN_SALE(9),
        YOULUN_DAREN_SALE(10),
        DIVIDER(19),
        MORE(20);

		private int id;

		private ItemType(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

	}
}
