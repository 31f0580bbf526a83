/*
 * Lists TrainTicketBean rows and passes seat choices from each TrainTicketViewHolder to one
 * optional TrainTicketSelectListener. The forwarding callback is installed on every bind and reads
 * the listener field only when a seat is picked, so the setter may be called at any time.
 */
package com.alratec.module.ticket.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alratec.module.ticket.adapter.TrainTicketViewHolder;
import com.alratec.module.ticket.bean.TrainTicketBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

public class TrainTicketAdapter extends EfficientRecyclerAdapter<TrainTicketBean> {

    /**
     * Null until setOnTrainTicketSelectListener runs, and seat picks are ignored until then.
     */
    private TrainTicketViewHolder.TrainTicketSelectListener listener;


    public TrainTicketAdapter(int layoutId, Class<TrainTicketViewHolder> clazz, List<TrainTicketBean> data) {
        super(layoutId, clazz, data);
    }

    @Override
    public EfficientViewHolder<TrainTicketBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final EfficientViewHolder<TrainTicketBean> holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (holder instanceof TrainTicketViewHolder) {
            TrainTicketViewHolder trainHolder = (TrainTicketViewHolder) holder;
            trainHolder.setListener(new TrainTicketViewHolder.TrainTicketSelectListener() {
                @Override
                public void onItemSelect(TrainTicketBean trainTicketBean, TrainTicketSeatBean seat, int index) {
                    if (listener != null) {
                        // Unlike the air adapters, this passes on the holder's own index and does
                        // not use the adapter position captured at bind.
                        listener.onItemSelect(trainTicketBean, seat, index);
                    }
                }
            });
        }
    }

    public void setOnTrainTicketSelectListener(TrainTicketViewHolder.TrainTicketSelectListener listener) {
        this.listener = listener;
    }
}
