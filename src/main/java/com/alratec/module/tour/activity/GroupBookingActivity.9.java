package com.alratec.module.tour.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.ticket.TicketApi;
import com.alratec.module.ticket.bean.AirInsuranceBean;
import com.alratec.module.ticket.bean.TicketData;
import com.alratec.module.ticket.bean.TrainInsuranceBean;
import com.alratec.module.ticket.bean.TrainTicketSeatBean;
import com.alratec.module.tour.R;
import com.alratec.module.tour.TourApi;
import com.alratec.module.tour.bean.GroupOrderTouristBean;
import com.alratec.module.tour.bean.LineGroupsOfOneDateData;
import com.alratec.module.tour.bean.TicketBriefBean;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class GroupBookingActivity extends BaseActivity implements View.OnClickListener {
	protected LineGroupsOfOneDateData groupsOfDate;
	protected String					departureDate;

	protected TourApi priceCalculator = new TourApi();

	protected String bookingType;
	protected TicketApi ticketHelper = new TicketApi();
	/**
	 * 获取成人火车票价格
	 */
	protected double getAdultTicketPrice(TicketData ticketData, String goType) {
		double price = 0;
		if (ticketData != null) {
			if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
				// For trafficType "3", the full price is taken on the outbound leg ("1"). The
				// return leg ("2") gives 0, so the round trip is counted once.
				if (TextUtils.equals("1", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
						price = ticketData.valuationTrafficData.getTrainAdultPrice();

					} else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {

						price = ticketData.valuationTrafficData.getTrainAdultPrice();
					}
				} else if (TextUtils.equals("2", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
						price = ticketData.valuationTrafficData.getTrainAdultPrice();

					}else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
						// Type "3" was already priced in full on the outbound leg. Taking it again
						// here would double the fare.
						price = 0;
					}

				}
			}else{
				if (TextUtils.equals("1", goType)) {
					if (ticketData.goSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.goSeatData;
						price = mTrainTicketSeatBean.getPrice();
					}

				} else {
					if (ticketData.backSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.backSeatData;
						price = mTrainTicketSeatBean.getPrice();
					}

				}
			}

		}
		return price;
	}

	/**
	 * 获取儿童火车票价格
	 */
	protected double getChildTicketPrice(TicketData ticketData, String goType) {
		double price = 0;
		if (ticketData != null) {

			if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null) {
				if (TextUtils.equals("1", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "5")) {
						price = ticketData.valuationTrafficData.getTrainChildPrice();

					} else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {

						price = ticketData.valuationTrafficData.getTrainChildPrice();
					}
				} else if (TextUtils.equals("2", goType)) {
					if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "4")) {
						price = ticketData.valuationTrafficData.getTrainChildPrice();

					}else if (TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
						// Kept at 0 for the same reason as the adult price: type "3" is charged
						// only on the outbound leg.
						price = 0;
					}

				}
			} else {
				if (TextUtils.equals("1", goType)) {
					if (ticketData.goSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.goSeatData;
						// The seat price is rounded up before halving. For example, 96.5 becomes
						// 97, giving 48.5.
						price = Math.ceil(mTrainTicketSeatBean.getPrice()) / 2d;
					}

				} else {
					if (ticketData.backSeatData instanceof TrainTicketSeatBean) {
						TrainTicketSeatBean mTrainTicketSeatBean = (TrainTicketSeatBean) ticketData.backSeatData;
						price = Math.ceil(mTrainTicketSeatBean.getPrice()) / 2d;

					}

				}
			}
		}
		return price;
	}


	/**
	 * 填充交通票和保险的价格明细，返回其总价
	 */
	protected double fillPriceDetail(LinearLayout linearLayout, TicketData ticketData, List<GroupOrderTouristBean> touristBeans, List<AirInsuranceBean> airInsuranceBeans, List<TrainInsuranceBean> trainInsuranceBeans) {
		double allPrice = 0;
		List<TicketBriefBean> ticketAirBriefBeans = new ArrayList<>();
		List<TicketBriefBean> ticketTrainBriefBeans = new ArrayList<>();
		if (ticketData != null && EmptyUtils.isNotEmpty(touristBeans)) {
			// Fills both brief lists. The insurance counts further down also read these lists.
			buildTicketBriefs(ticketData, touristBeans, ticketAirBriefBeans, ticketTrainBriefBeans);
			//飞机票
			if (EmptyUtils.isNotEmpty(ticketAirBriefBeans)) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_head_item, null);
				TextView nameTv = (TextView) view.findViewById(R.id.name_text);
				nameTv.setText("机票（含机建+燃油费用）");
				linearLayout.addView(view);
				double ernieTotal = 0;
				for (int i = 0; i < ticketAirBriefBeans.size(); i++) {
					View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
					TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
					TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
					TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
					TextView countTv = (TextView) item.findViewById(R.id.count_text);
					TicketBriefBean bean = ticketAirBriefBeans.get(i);
					// Price and discount are both per ticket. For example, price 1000, discount 50
					// and count 2 add 2000 - 100 = 1900 to the total.
					double price = bean.price * bean.ticketCount;
					double offPrice = bean.offAmount * bean.ticketCount;
					ernieTotal = ernieTotal + offPrice;
					allPrice = allPrice + price - offPrice;
					// Ticket type "3" and valuation traffic types "2" and "3" both cover the round
					// trip, so these rows are labelled as round trip instead of by flight number.
					if (TextUtils.equals(bean.ticketType, "3")) {
						name1Tv.setText(bean.priceTypeName + "（往返）");
					} else {
						if (ticketData.valuationTrafficData != null &&
								ticketData.isValuationTraffic &&
								(TextUtils.equals(ticketData.valuationTrafficData.trafficType, "2") ||
										TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3"))) {
							name1Tv.setText(bean.priceTypeName + "（往返）");
						} else {
							if (EmptyUtils.isNotEmpty(bean.trafficNo)) {
								name1Tv.setText(bean.priceTypeName + "（" + bean.trafficNo + "）");
							} else {
								name1Tv.setText(bean.priceTypeName);
							}
						}
					}
					price1Tv.setText(CommonUtils.formatDecimalTrimmed(bean.price + ""));
					price2Tv.setText(CommonUtils.formatDecimalTrimmed(price + ""));
					countTv.setText(bean.ticketCount + "");
					linearLayout.addView(item);
				}
				// The summed discount row is added only when checkPermission() is false. The
				// discount is subtracted from the total in either case.
				if (!UserSession.INSTANCE.checkPermission()) {
					//展示机票-机建油费的估计优惠金额。
					if (ernieTotal > 0) {
						View offAmountAirTicketItem = LayoutInflater.from(getContext()).inflate(R.layout.tour_airticket_offamount_item, null);
						TextView price2Tv = (TextView) offAmountAirTicketItem.findViewById(R.id.price_text);
						price2Tv.setText(CommonUtils.formatDecimalTrimmed(ernieTotal + ""));
						linearLayout.addView(offAmountAirTicketItem);
					}
				}
			}
			//火车票
			if (EmptyUtils.isNotEmpty(ticketTrainBriefBeans)) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_head_item, null);
				TextView nameTv = (TextView) view.findViewById(R.id.name_text);
				nameTv.setText("火车票");
				linearLayout.addView(view);
				//先整合
				Map<String, List<TicketBriefBean>> ticketBriefMap = new LinkedHashMap<>();
				for (TicketBriefBean bean : ticketTrainBriefBeans) {
					// Rows that share name, number, price and direction are merged into one row.
					// The key is a plain string concatenation, so null fields show up as "null" in
					// it.
					String key = bean.priceTypeName + bean.trafficNo + bean.price + bean.goType;
					if (ticketBriefMap.containsKey(key)) {
						ticketBriefMap.get(key).add(bean);
					} else {
						List<TicketBriefBean> briefBeanList = new ArrayList<>();
						briefBeanList.add(bean);
						ticketBriefMap.put(key, briefBeanList);
					}
				}
				//再合并
				List<TicketBriefBean> ticketBriefsByMerge = new ArrayList<>();
				for (Map.Entry<String, List<TicketBriefBean>> entry : ticketBriefMap.entrySet()) {
					List<TicketBriefBean> list = entry.getValue();
					if (EmptyUtils.isNotEmpty(list)) {
						TicketBriefBean bean = list.get(0);
						int count = 0;
						for (int j = 0; j < list.size(); j++) {
							count = count + list.get(j).ticketCount;
						}
						// Writes the merged count into the first bean of each group. That bean is
						// also an element of ticketTrainBriefBeans, so the list now holds the
						// changed value.
						bean.ticketCount = count;
						ticketBriefsByMerge.add(bean);
					}
				}
				for (int i = 0; i < ticketBriefsByMerge.size(); i++) {
					View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
					TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
					TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
					TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
					TextView countTv = (TextView) item.findViewById(R.id.count_text);
					TicketBriefBean bean = ticketBriefsByMerge.get(i);
					double price = bean.price * bean.ticketCount;
					allPrice = allPrice + price;
					// Only valuation type "3" is labelled as round trip here. Unlike the air
					// section, type "2" is not.
					if (ticketData.isValuationTraffic && ticketData.valuationTrafficData != null && TextUtils.equals(ticketData.valuationTrafficData.trafficType, "3")) {
						name1Tv.setText(bean.priceTypeName + "（往返）");
					} else {
						if (EmptyUtils.isNotEmpty(bean.trafficNo)) {
							name1Tv.setText(bean.priceTypeName + "（" + bean.trafficNo + "）");
						} else {
							name1Tv.setText(bean.priceTypeName);
						}
					}
					price1Tv.setText(CommonUtils.formatDecimalTrimmed(bean.price + ""));
					price2Tv.setText(CommonUtils.formatDecimalTrimmed(price + ""));
					countTv.setText(bean.ticketCount + "");
					linearLayout.addView(item);
				}
			}
		}
		// Stays 0 when there are no air tickets, so no air insurance row is added.
		int ticketCount = 0;
		//飞机保险
		if (EmptyUtils.isNotEmpty(airInsuranceBeans)) {
			//购买的保险数量跟飞机票购买数量一致
			for (int x = 0; x < ticketAirBriefBeans.size(); x++) {
				TicketBriefBean bean = ticketAirBriefBeans.get(x);
				ticketCount = ticketCount + bean.ticketCount;
			}
			if (ticketCount > 0) {
				for (int x = 0; x < airInsuranceBeans.size(); x++) {
					AirInsuranceBean bean = airInsuranceBeans.get(x);
					View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
					TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
					TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
					TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
					TextView countTv = (TextView) item.findViewById(R.id.count_text);
					if (TextUtils.equals(bean.insurancetype, "1")) {
						name1Tv.setText("航空意外险");
					} else {
						name1Tv.setText("航空延误险");
					}
					// settlementprice is shown in its stored form. The total uses
					// getSettlementprice() instead.
					price1Tv.setText(CommonUtils.formatDecimalTrimmed(bean.settlementprice));
					allPrice = allPrice + bean.getSettlementprice() * ticketCount;
					price2Tv.setText(CommonUtils.formatDecimalTrimmed((bean.getSettlementprice() * ticketCount) + ""));
					countTv.setText(ticketCount + "");
					linearLayout.addView(item);
				}
			}
		}
		//火车保险
		if (EmptyUtils.isNotEmpty(trainInsuranceBeans)) {
			//只添加一个火车意外险
			int trainTicketCount = 0;
			//购买的保险数量跟火车票购买数量一致
			for (int x = 0; x < ticketTrainBriefBeans.size(); x++) {
				TicketBriefBean bean = ticketTrainBriefBeans.get(x);
				trainTicketCount = trainTicketCount + bean.ticketCount;
			}
			if (trainTicketCount > 0) {
				// Only the first train insurance in the list is priced, whatever the size of the
				// list.
				TrainInsuranceBean trainInsuranceBean = trainInsuranceBeans.get(0);
				View item = LayoutInflater.from(getContext()).inflate(R.layout.tour_price_detail_item, null);
				TextView name1Tv = (TextView) item.findViewById(R.id.name_text);
				TextView price1Tv = (TextView) item.findViewById(R.id.single_price_text);
				TextView price2Tv = (TextView) item.findViewById(R.id.price_text);
				TextView countTv = (TextView) item.findViewById(R.id.count_text);
				name1Tv.setText(trainInsuranceBean.insureTypeName);
				price1Tv.setText(CommonUtils.formatDecimalTrimmed(trainInsuranceBean.insureUnitPrice));
				allPrice = allPrice + trainInsuranceBean.getInsureUnitPrice() * trainTicketCount;
				price2Tv.setText(CommonUtils.formatDecimalTrimmed((trainInsuranceBean
						.getInsureUnitPrice() * trainTicketCount) + ""));
				countTv.setText(trainTicketCount + "");
				linearLayout.addView(item);
			}
		}
		// Total of all tickets, with air discounts subtracted, plus insurance. It is 0 when
		// nothing applies.
		return allPrice;
	}

}
