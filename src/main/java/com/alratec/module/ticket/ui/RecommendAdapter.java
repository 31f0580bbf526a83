/*
 * Renders a mixed list of ItemData rows in which each row's item_type picks one of five holder
 * classes, all inflated from the same round-trip layout. On bind, each holder gets a lambda that
 * sends its selection through a private dispatch method to the listener for that row kind, passing
 * the adapter position instead of the holder's index. Four public setters each store one typed
 * listener and also redirect valuation rows to that same listener with null cabin or seat
 * arguments. The last setter called therefore decides where valuation clicks go.
 */
package com.alratec.module.ticket.ui;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.ticket.R;
import com.alratec.module.ticket.adapter.AirRoundTicketViewHolder;
import com.alratec.module.ticket.adapter.AirTrainTicketHolder;
import com.alratec.module.ticket.adapter.RoundTicketHolder;
import com.alratec.module.ticket.adapter.TrainAirTicketViewHolder;
import com.alratec.module.ticket.adapter.ValuationTrafficHolder;
import com.alratec.module.ticket.bean.AirTicketCabinBean;
import com.alratec.module.ticket.bean.AirTrainTicketData;
import com.alratec.module.ticket.bean.TrainAirTicketData;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.skocken.efficientadapter.lib.adapter.EfficientRecyclerAdapter;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.List;

/**
 * 推荐票列表适配器
 */
public class RecommendAdapter extends EfficientRecyclerAdapter<ItemData> {

    /**
     * The values must equal ItemData.item_type; getViewHolderClass and getLayoutResId map each one to a holder class and a
     * layout.
     */
    public enum RecommendType {
        AIR_ROUND_TRAFFIC(1),
        TRAIN_ROUND_TRAFFIC(2),
        AIR_TRAIN_TRAFFIC(3),
        TRAIN_AIR_TRAFFIC(4),
        VALUATION_TRAFFIC(5);

        private int value;

        RecommendType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * One listener per row kind; each stays null until its matching setter runs, and selections on
     * those rows are dropped meanwhile.
     */
    private OnAirCabinSelectListener airRoundListener;
    private OnTrainSeatSelectListener trainRoundListener;
    private OnAirTrainSelectListener airTrainListener;
    private OnTrainAirSelectListener trainAirListener;

    /**
     * Never assigned directly; every setter below overwrites it with a wrapper around its own
     * listener.
     */
    private OnTitleSelectListener titleListener;



    /**
     * No layout or holder class is passed to the base, because both are chosen per type by
     * getLayoutResId and getViewHolderClass.
     */
    public RecommendAdapter(List data) {
        super(data);
    }

    @Override
    public EfficientViewHolder<ItemData> onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns item_type unchanged, so a row of type 3 resolves below to AirTrainTicketHolder.
        return get(position).item_type;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ItemData>> getViewHolderClass(int type) {
        if (type == RecommendType.AIR_ROUND_TRAFFIC.getValue()) {
            return AirRoundTicketViewHolder.class;
        } else if (type == RecommendType.TRAIN_ROUND_TRAFFIC.getValue()) {
            return RoundTicketHolder.class;
        } else if (type == RecommendType.AIR_TRAIN_TRAFFIC.getValue()) {
            return AirTrainTicketHolder.class;
        } else if (type == RecommendType.TRAIN_AIR_TRAFFIC.getValue()) {
            return TrainAirTicketViewHolder.class;
        } else if (type == RecommendType.VALUATION_TRAFFIC.getValue()) {
            return ValuationTrafficHolder.class;
        } else {
            // Types outside 1 to 5 get no holder class, and getLayoutResId likewise returns 0 for
            // them.
            return null;
        }
    }

    @Override
    public int getLayoutResId(int type) {
        if (type == RecommendType.AIR_ROUND_TRAFFIC.getValue()) {
            // All five types share this layout, and only the holder class bound to it differs.
            return R.layout.ticket_recommend_round_list_item;
        } else if (type == RecommendType.TRAIN_ROUND_TRAFFIC.getValue()) {
            return R.layout.ticket_recommend_round_list_item;
        } else if (type == RecommendType.AIR_TRAIN_TRAFFIC.getValue()) {
            return R.layout.ticket_recommend_round_list_item;
        } else if (type == RecommendType.TRAIN_AIR_TRAFFIC.getValue()) {
            return R.layout.ticket_recommend_round_list_item;
        } else if (type == RecommendType.VALUATION_TRAFFIC.getValue()) {
            return R.layout.ticket_recommend_round_list_item;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final EfficientViewHolder vh, final int position) {
        super.onBindViewHolder(vh, position);
        // The holder types are tested in turn, so only one branch runs, and each lambda captures
        // the position given at this bind.
        if (vh instanceof AirRoundTicketViewHolder) {
            ((AirRoundTicketViewHolder) vh).setCabinSelectListener((itemData, cabin, refCabin, i) ->
                    dispatchAirRoundSelect(position, itemData, cabin, refCabin, i));
        } else if (vh instanceof RoundTicketHolder) {
            ((RoundTicketHolder) vh).setSelectListener((itemData, seat, refSeat, i) ->
                    dispatchTrainRoundSelect(position, itemData, seat, refSeat, i));
        } else if (vh instanceof AirTrainTicketHolder) {
            ((AirTrainTicketHolder) vh).setOnItemSelectListener((itemData, cabin, seat, i) ->
                    dispatchAirTrainSelect(position, itemData, cabin, seat, i));
        } else if (vh instanceof TrainAirTicketViewHolder) {
            ((TrainAirTicketViewHolder) vh).setListener((itemData, seat, cabin, i) ->
                    dispatchTrainAirSelect(position, itemData, seat, cabin, i));
        } else if (vh instanceof ValuationTrafficHolder) {
            ((ValuationTrafficHolder) vh).setSelectListener((itemData, i) ->
                    dispatchTitleSelect(position, itemData, i));
        }
    }

    /**
     * The holder's index i is ignored, and the listener receives the adapter position captured at
     * bind time.
     */
    private void dispatchAirRoundSelect(int position, ItemData itemData, AirTicketCabinBean cabin, AirTicketCabinBean refCabin, int i) {
        if (airRoundListener != null) {
            airRoundListener.onItemSelect(itemData, cabin, refCabin, position);
        }
    }

    private void dispatchTrainRoundSelect(int position, ItemData itemData, TrainTicketSeatBean seat, TrainTicketSeatBean refSeat, int i) {
        if (trainRoundListener != null) {
            trainRoundListener.onItemSelect(itemData, seat, refSeat, position);
        }
    }

    /**
     * Takes AirTrainTicketData, the row type AirTrainTicketHolder reports, and passes it on where
     * the listener expects ItemData.
     */
    private void dispatchAirTrainSelect(int position, AirTrainTicketData itemData, AirTicketCabinBean cabin, TrainTicketSeatBean seat, int i) {
        if (airTrainListener != null) {
            airTrainListener.onItemSelect(itemData, cabin, seat, position);
        }
    }

    private void dispatchTrainAirSelect(int position, TrainAirTicketData itemData, TrainTicketSeatBean seat, AirTicketCabinBean cabin, int i) {
        if (trainAirListener != null) {
            trainAirListener.onItemSelect(itemData, seat, cabin, position);
        }
    }

    /**
     * Reached from ValuationTrafficHolder rows; the target is whichever wrapper the most recent
     * setter installed.
     */
    private void dispatchTitleSelect(int position, ItemData itemData, int i) {
        if (titleListener != null) {
            titleListener.onItemSelect(itemData, position);
        }
    }

    /**
     * 设置监听
     *
     * @param listener 仅在各自的positon下生效
     */
    public void setOnAirCabinSelectListener(OnAirCabinSelectListener listener) {
        airRoundListener = listener;
        // Valuation rows are routed to this listener as well, with both cabins null; a later call
        // to any other setter takes them away.
        titleListener = (itemData, position) -> listener.onItemSelect(itemData, null, null, position);
    }

    /**
     * 设置监听
     *
     * @param listener 仅在各自的positon下生效
     */
    public void setOnTrainSeatSelectListener(OnTrainSeatSelectListener listener) {
        trainRoundListener = listener;
        // Same valuation redirect as above, reporting to the train seat listener with both seats
        // null.
        titleListener = (itemData, position) -> listener.onItemSelect(itemData, null, null, position);
    }

    /**
     * 设置监听
     *
     * @param listener 仅在各自的positon下生效
     */
    public void setOnAirTrainSelectListener(OnAirTrainSelectListener listener) {
        airTrainListener = listener;
        // Valuation rows go to this listener with cabin and seat both null.
        titleListener = (itemData, position) -> listener.onItemSelect(itemData, null, null, position);
    }

    /**
     * 设置监听
     *
     * @param listener 仅在各自的positon下生效
     */
    public void setOnTrainAirSelectListener(OnTrainAirSelectListener listener) {
        trainAirListener = listener;
        // Valuation rows go to this listener with seat and cabin both null, replacing any earlier
        // redirect.
        titleListener = (itemData, position) -> listener.onItemSelect(itemData, null, null, position);
    }

}
