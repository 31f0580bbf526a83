/*
 * Lists AirTicketRoundData rows, using the layout and holder class the caller supplies, and relays
 * cabin picks from each AirRoundTicketViewHolder to one OnAirCabinSelectListener. Each bind
 * installs a fresh forwarding callback on the holder. That callback reads the adapter's listener
 * field only when a cabin is picked, so setOnCabinSelectListener may be called before or after
 * rows are bound.
 */
package com.alratec.module.ticket.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.adapter.AirRoundTicketViewHolder;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTicketRoundData;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class AirRoundTicketAdapter extends EfficientRecyclerAdapter<AirTicketRoundData> {

    /**
     * Null until setOnCabinSelectListener is called, and cabin picks are ignored until then.
     */
    private OnAirCabinSelectListener listener;


    public AirRoundTicketAdapter(int layoutId, Class clazz, List<AirTicketRoundData> data) {
        super(layoutId, clazz, data);
    }

    @Override
    public EfficientViewHolder<AirTicketRoundData> onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final EfficientViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof AirRoundTicketViewHolder) {
            AirRoundTicketViewHolder roundHolder = (AirRoundTicketViewHolder) holder;
            roundHolder.setCabinSelectListener(new OnAirCabinSelectListener() {
                @Override
                public void onItemSelect(ItemData data, AirTicketCabinBean cabin, AirTicketCabinBean roundCabin, int index) {
                    if (listener != null) {
                        // The holder's own index argument is dropped, and the listener receives
                        // the adapter position captured when this holder was last bound.
                        listener.onItemSelect(data, cabin, roundCabin, position);
                    }
                }
            });
        }
    }

    public void setOnCabinSelectListener(OnAirCabinSelectListener listener) {
        this.listener = listener;
    }
}
