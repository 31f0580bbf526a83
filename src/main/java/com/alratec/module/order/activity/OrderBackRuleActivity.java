/*
 * Builds the parent rule screen's list from the older extras: each rule found in the intent
 * becomes a ValuationBackRuleBean, and the finished list is put back into the same intent as
 * "rules". The put happens before super.onCreate, so the list is in place before any of the
 * parent's onCreate code runs.
 */
package com.alratec.module.order.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.alratec.module.order.bean.AirBackUpdateRuleBean;
import com.alratec.module.order.bean.AirTicketOrderInfo;
import com.alratec.module.order.bean.RouteBackUpdateRuleBean;
import com.alratec.module.order.bean.ValuationBackRuleBean;

import java.util.ArrayList;

/**
 * 退改规则 of an order of the older shape: the route's rule ("routeRule"), the rules of its
 * flights ("airRuleList") and a note when it holds train tickets ("hasTrainTicket"). They are
 * shown as the blocks of the newer rule page.
 */
public class OrderBackRuleActivity extends ValuationOrderBackRuleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Blocks are added in this order: the route, then one block per flight, then the train
        // note. A missing extra adds no block, so the list can be empty.
        ArrayList<ValuationBackRuleBean> rules = new ArrayList<>();
        RouteBackUpdateRuleBean routeRule = (RouteBackUpdateRuleBean) getIntent().getSerializableExtra("routeRule");
        if (routeRule != null) {
            ValuationBackRuleBean bean = new ValuationBackRuleBean();
            bean.type = "1";
            bean.desc = routeRule.cancelRule;
            bean.rules = routeRule.unsubscribeRules;
            rules.add(bean);
        }
        // Each flight adds one type "2" block, even when it has no airticketRuleModels. Its desc
        // is then just the flight number, or "" when that is empty.
        ArrayList<AirTicketOrderInfo> airInfos = (ArrayList<AirTicketOrderInfo>) getIntent().getSerializableExtra("airRuleList");
        if (airInfos != null) {
            for (AirTicketOrderInfo airInfo : airInfos) {
                AirBackUpdateRuleBean airRule = airInfo.airticketRuleModels;
                ValuationBackRuleBean bean = new ValuationBackRuleBean();
                bean.type = "2";
                // Example: flight "CA123" with a refund rule and a fee rule gives
                // "CA123\n<refund>\n<fee>". With no flight number, the first rule starts the text
                // with no leading newline.
                StringBuilder desc = new StringBuilder(TextUtils.isEmpty(airInfo.flightNo) ? "" : airInfo.flightNo);
                if (airRule != null) {
                    appendLine(desc, airRule.refundTicketRuleCn);
                    appendLine(desc, airRule.refundTicketFeeRule);
                    appendLine(desc, airRule.refundCashRuleCn);
                }
                bean.desc = desc.toString();
                rules.add(bean);
            }
        }
        if (getIntent().getBooleanExtra("hasTrainTicket", false)) {
            ValuationBackRuleBean bean = new ValuationBackRuleBean();
            bean.type = "3";
            bean.desc = "火车票按铁路部门的退改规定办理";
            rules.add(bean);
        }
        // The list is stored in this activity's own intent, so the parent reads it like any other
        // extra.
        getIntent().putExtra("rules", rules);
        super.onCreate(savedInstanceState);
    }

    /**
     * A null or empty line is skipped. A newline is added only when text already holds something,
     * so lines are separated but never led by a newline.
     */
    private static void appendLine(StringBuilder text, String line) {
        if (!TextUtils.isEmpty(line)) {
            text.append(text.length() > 0 ? "\n" : "").append(line);
        }
    }
}
