/*
 * Row for the cancellation and change rules of an order; tapping it collects rule data from the
 * host activity and opens a rules screen. In a DestinationOrderDetailActivity, an order with
 * valuation traffic models goes to ValuationOrderBackRuleActivity with one ValuationBackRuleBean
 * per rule source. Any other destination order goes to OrderBackRuleActivity with its route rule,
 * the flights gathered from two lists, and a train flag. In a BigTrafficOrderDetailActivity, the
 * single traffic order feeds OrderBackRuleActivity in the same way. The hasTrainTicket flag is
 * shared by all branches and is always sent to OrderBackRuleActivity.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.utils.EmptyUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.activity.BigTrafficOrderDetailActivity;
import com.alratec.module.order.activity.DestinationOrderDetailActivity;
import com.alratec.module.order.activity.OrderBackRuleActivity;
import com.alratec.module.order.activity.ValuationOrderBackRuleActivity;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.IncludeTrafficInfoBean;
import com.alratec.module.order.bean.SkOrderDetailBean;
import com.alratec.module.order.bean.TrafficOrderInfoBean;
import com.alratec.module.order.bean.ValuationBackRuleBean;
import com.alratec.module.order.bean.ValuationTrafficInfoBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import java.util.ArrayList;

/**
 * 退改规则
 */

public class BackRuleViewHolder extends EfficientViewHolder<ItemData> {

    public BackRuleViewHolder(View view) {
        super(view);
    }

    @Override
    protected void updateView(final Context context, ItemData data) {

        findViewByIdEfficient(R.id.outer_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);

                // Starts false on every click and becomes true if any checked transport entry has
                // transportType "2".
                boolean hasTrainTicket = false;

                if (getContext() instanceof DestinationOrderDetailActivity) {
                    // Whether the order has valuation traffic models decides which rules screen
                    // opens, so the newer data takes priority over the older lists.
                    SkOrderDetailBean orderDetail = ((DestinationOrderDetailActivity) getContext()).getOrderDetail();

                    //判断目的地订单详情是否为全新接口返回，如果是，则调用全新交通退改规则
                    if (EmptyUtils.isNotEmpty(orderDetail.valuationTrafficModels)) {

                        //全新退改规则页面
                        Intent intent = new Intent(context, ValuationOrderBackRuleActivity.class);
                        // The route rule, when present, goes first (type "1") and each traffic
                        // model follows in its list order, so the screen receives them in that
                        // sequence.
                        ArrayList<ValuationBackRuleBean> beans = new ArrayList<>();

                        if (EmptyUtils.isNotEmpty(orderDetail.routeCancelRule)) {
                            ValuationBackRuleBean bean = new ValuationBackRuleBean();
                            //路线退改规则
                            bean.type = "1";
                            bean.desc = orderDetail.routeCancelRule.cancelRule;
                            bean.rules = orderDetail.routeCancelRule.unsubscribeRules;
                            beans.add(bean);
                        }

                        // Every traffic model gets a bean, even with an unknown transport type.
                        for (ValuationTrafficInfoBean infoBean : orderDetail.valuationTrafficModels) {
                            ValuationBackRuleBean bean = new ValuationBackRuleBean();
                            bean.desc = infoBean.cancelRuleInfo;
                            bean.rules = infoBean.unsubscribeRules;
                            // transportType "1" (flight) becomes type "2" and "2" (train) becomes
                            // type "3"; any other value leaves type unset while desc and rules are
                            // still filled in.
                            if (TextUtils.equals("1", infoBean.transportType)) {
                                //飞机
                                bean.type = "2";
                            } else if (TextUtils.equals("2", infoBean.transportType)) {
                                //火车
                                bean.type = "3";
                            }
                            beans.add(bean);
                        }

                        //存储数据
                        intent.putExtra("rules", beans);
                        context.startActivity(intent);

                    } else {
                        // Older rules screen: the route rule header, flight rules and a train flag
                        // are passed as separate extras.
                        Intent intent = new Intent(context, OrderBackRuleActivity.class);

                        if (EmptyUtils.isNotEmpty(orderDetail.routeCancelRule)) {
                            //头部需要显示的退改规则
                            intent.putExtra("routeRule", orderDetail.routeCancelRule);
                        }

                        //一个页面处理机票和火车票
                        ArrayList<AirTicketOrderInfo> airInfos = new ArrayList<>();
                        //判断订单是否包含机票和火车票（引用卡片）
                        //引用卡片获取航班退改规则(引用卡片)
                        if (EmptyUtils.isNotEmpty(orderDetail.transportModels)) {
                            // Inside transportModels each entry holds a single flight; one with
                            // transportType "1" but no flight adds nothing and leaves the train
                            // flag unchanged.
                            for (IncludeTrafficInfoBean includeInfoBean : orderDetail.transportModels) {
                                //机票处理
                                if (TextUtils.equals("1", includeInfoBean.transportType)
                                        && EmptyUtils.isNotEmpty(includeInfoBean.airTicketFlight)) {
                                    airInfos.add(includeInfoBean.airTicketFlight);
                                } else if (TextUtils.equals("2", includeInfoBean.transportType)) {//有车票存在
                                    hasTrainTicket = true;
                                }

                            }
                        }
                        // airTicketFlights entries each hold a list of flights, so the flights are
                        // flattened into the same airInfos list after those from transportModels,
                        // with empty ones skipped.
                        if (EmptyUtils.isNotEmpty(orderDetail.airTicketFlights)) {
                            for (TrafficOrderInfoBean infoBean : orderDetail.airTicketFlights) {
                                //机票处理
                                if (TextUtils.equals("1", infoBean.transportType)) {
                                    if (EmptyUtils.isNotEmpty(infoBean.airTicketFlights)) {
                                        for (AirTicketOrderInfo airInfo : infoBean.airTicketFlights) {
                                            if (EmptyUtils.isNotEmpty(airInfo)) {
                                                airInfos.add(airInfo);
                                            }
                                        }
                                    }
                                } else if (TextUtils.equals("2", infoBean.transportType)) {
                                    hasTrainTicket = true;
                                }

                            }
                        }
                        // Flight extras are sent only when at least one flight was found; for a
                        // train-only order the screen receives just the train flag.
                        if (EmptyUtils.isNotEmpty(airInfos)) {
                            intent.putExtra("airRuleList", airInfos);
                            // In the destination-order path this flag is always true whenever
                            // flights exist, unlike the big-traffic path below.
                            intent.putExtra("isTrafficOrderEnter", true);
                        }
                        intent.putExtra("hasTrainTicket", hasTrainTicket);
                        context.startActivity(intent);
                    }

                } else if (getContext() instanceof  BigTrafficOrderDetailActivity) {

                    // The big-traffic screen supplies a single TrafficOrderInfoBean rather than a
                    // full order, and it may be null.
                    TrafficOrderInfoBean infoBean = ((BigTrafficOrderDetailActivity) getContext()).getOrderInfo();

                    Intent intent = new Intent(context, OrderBackRuleActivity.class);

                    ArrayList<AirTicketOrderInfo> airInfos = new ArrayList<>();
                    //判断订单是否包含机票和火车票（引用卡片）
                    //引用卡片获取航班退改规则(引用卡片)
                    if (infoBean != null) {
                        // A single order is either a flight ("1") or a train ("2"), so at most one
                        // of airInfos and hasTrainTicket gets filled.
                        if (TextUtils.equals("1", infoBean.transportType)) {
                            if (EmptyUtils.isNotEmpty(infoBean.airTicketFlights)) {
                                for (AirTicketOrderInfo airInfo : infoBean.airTicketFlights) {
                                    if (EmptyUtils.isNotEmpty(airInfo)) {
                                        airInfos.add(airInfo);
                                    }
                                }
                            }
                        } else if (TextUtils.equals("2", infoBean.transportType)) {//有车票存在
                            hasTrainTicket = true;
                        }
                    }

                    if (EmptyUtils.isNotEmpty(airInfos)) {
                        // airInfos can be non-empty only when infoBean was non-null, so the
                        // ticketProp read below is reached only with a real bean.
                        intent.putExtra("airRuleList", airInfos);
                        //普票
                        if(!TextUtils.equals("1", infoBean.ticketProp)) {
                            // isTrafficOrderEnter is set only when ticketProp is not "1"; a
                            // ticketProp of "1" leaves the extra absent.
                            intent.putExtra("isTrafficOrderEnter", true);
                        }
                    }
                    // Sent even when infoBean is null, in which case it is false and no flight
                    // extras are added.
                    intent.putExtra("hasTrainTicket", hasTrainTicket);
                    context.startActivity(intent);
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

}
