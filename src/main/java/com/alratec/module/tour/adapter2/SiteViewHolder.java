/*
 * Binds a province row in the site switch list and toggles it open or closed. Expanding inserts a
 * SubSites item holding the province's subsites directly below the row and scrolls to it;
 * collapsing removes the item at that position. The expanded state lives on the SiteBean itself as
 * isExpand, and the arrow image follows it, so inserts and removes must alternate for the list to
 * stay consistent. The holder's context must be SiteSwitchActivity.
 */
package com.alratec.module.tour.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.tour.R;
import com.alratec.module.tour.activity.SiteSwitchActivity;
import com.alratec.module.tour.adapter.RoutePopupAdapter.RouteSiteLevel;
import com.alratec.module.tour.bean.SiteBean;
import com.alratec.module.tour.bean.SubSites;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class SiteViewHolder extends EfficientViewHolder<ItemData> {

    public SiteViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData itemData) {
        final SiteBean site = (SiteBean) itemData;
        final ImageView arrowImage = (ImageView) findViewByIdEfficient(R.id.arrow_image);
        TextView textView = (TextView) findViewByIdEfficient(R.id.title_text);
        textView.setText(site.provinceName);
        // An item_type of 1 draws the title in white; every other value uses the dark text color.
        if (site.item_type == 1) {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.White));
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.LightBlack));
        }
        findViewByIdEfficient(R.id.choose_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A click within 200 ms of the previous one is dropped, so a double tap cannot
                // insert or remove the child row twice.
                if (CommonUtils.isRapidClick(200)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Rows without subsites never toggle, so isExpand stays false and nothing is
                // inserted.
                if (EmptyUtils.isNotEmpty(site.subsites)) {
                    site.isExpand = !site.isExpand;
                    if (site.isExpand) {
                        arrowImage.setImageResource(R.drawable.tour_icon_arrow_up2);
                        // getAdapterPosition is read at click time, so it accounts for child rows
                        // already inserted above this one.
                        expand(getAdapterPosition(), site);
                    } else {
                        arrowImage.setImageResource(R.drawable.tour_icon_arrow_down2);
                        collapse(getAdapterPosition());
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void collapse(int adapterPosition) {
        // This removes whatever item sits right after this row, so it depends on expand having
        // inserted the SubSites item there with nothing added in between.
        getAdapter().removeAt(adapterPosition + 1);
    }

    private void expand(int adapterPosition, SiteBean site) {
        // The child item is built with the SITE_CITY level code and shares the SiteBean's subsites
        // list by reference instead of copying it.
        SubSites subSites = new SubSites(RouteSiteLevel.SITE_CITY.getCode());
        subSites.subsites = site.subsites;
        getAdapter().add(adapterPosition + 1, subSites);
        // The scroll is skipped when the activity has no RecyclerView, but the insert has already
        // happened either way.
        if(((SiteSwitchActivity)getContext()).getRecyclerView()!=null){
            ((SiteSwitchActivity) getContext()).getRecyclerView().smoothScrollToPosition(adapterPosition + 1);
        }
    }
}
