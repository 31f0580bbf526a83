/*
 * Shows one AirTicketBean per row and passes three holder events (cabin selection, cabin handling
 * and cabin collapse) on to three optional listeners held by the adapter. Each bind gives the
 * AirTicketViewHolder new forwarding callbacks. Each callback checks its matching field only when
 * the event fires, so the setters work in any order relative to binding. An event whose listener
 * is unset does nothing.
 */
package com.alratec.module.ticket.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alratec.module.ticket.adapter.AirTicketViewHolder;
import com.alratec.module.ticket.bean.AirTicketBean;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class AirTicketAdapter extends EfficientRecyclerAdapter<AirTicketBean> {

    /**
     * Each of these three fields stays null until its setter is called.
     */
    private AirTicketViewHolder.ItemSelectListener itemSelectListener;
    private AirTicketViewHolder.CabinHandleListener cabinHandleListener;
    private AirTicketViewHolder.CabinCollapseListener cabinCollapseListener;


    public AirTicketAdapter(int layoutId, Class<AirTicketViewHolder> clazz, List<AirTicketBean> data) {
        super(layoutId, clazz, data);
    }

    @Override
    public EfficientViewHolder<AirTicketBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final EfficientViewHolder<AirTicketBean> holder, final int position) {
        // Callbacks are attached on every bind, after the base bind has run.
        super.onBindViewHolder(holder, position);
        if (holder instanceof AirTicketViewHolder) {
            AirTicketViewHolder airHolder = (AirTicketViewHolder) holder;
            airHolder.setOnItemSelectListener(new AirTicketViewHolder.ItemSelectListener() {
                @Override
                public void onItemSelect(AirTicketBean data, AirTicketCabinBean cabin, int index) {
                    if (itemSelectListener != null) {
                        // The holder's index is replaced by the adapter position captured at bind
                        // time, whereas the collapse callback below passes the holder's index
                        // through unchanged.
                        itemSelectListener.onItemSelect(data, cabin, position);
                    }
                }
            });
            airHolder.setOnCabinHandleListener(new AirTicketViewHolder.CabinHandleListener() {
                @Override
                public void onCabinHandle(AirTicketBean data) {
                    if (cabinHandleListener != null) {
                        // Only the bean is forwarded, since this event carries no position or
                        // index.
                        cabinHandleListener.onCabinHandle(data);
                    }
                }
            });
            airHolder.setOnCabinCollapseListener(new AirTicketViewHolder.CabinCollapseListener() {
                @Override
                public void onCabinCollapse(AirTicketBean data, int index) {
                    if (cabinCollapseListener != null) {
                        cabinCollapseListener.onCabinCollapse(data, index);
                    }
                }
            });
        }
    }

    public void setOnItemSelectListener(AirTicketViewHolder.ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public void setOnCabinHandleListener(AirTicketViewHolder.CabinHandleListener listener) {
        cabinHandleListener = listener;
    }

    public void setOnCabinCollapseListener(AirTicketViewHolder.CabinCollapseListener listener) {
        cabinCollapseListener = listener;
    }
}
