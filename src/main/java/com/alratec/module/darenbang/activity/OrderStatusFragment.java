/*
 * Shares the login tab's news loading and rendering; only the lines differ, with one per order
 * message naming the user, the order time and the line booked.
 */
package com.alratec.module.darenbang.activity;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.bean.NewsData;
import com.alratec.module.darenbang.bean.OrderMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: the orders the leader's experts booked lately.
 */
public class OrderStatusFragment extends LoginStatusFragment {

    @Override
    protected List<String> lines(NewsData news) {
        List<String> lines = new ArrayList<>();
        // With no order messages the list stays empty and the parent shows the no-data prompt.
        if (EmptyUtils.isNotEmpty(news.orderMessages)) {
            for (OrderMessageBean message : news.orderMessages) {
                lines.add(message.userName + " 于 " + message.orderTime + " 预订了 " + message.lineName);
            }
        }
        return lines;
    }
}
