/*
 * Full quotation detail: trip places and dates, head counts, descriptive texts, the day-by-day
 * journeys and the priced projects. The two count getters parse manCount and childCount to double
 * and return 0 when the text is null, empty or not numeric. A sum such as getManCount() +
 * getChildCount() therefore works even when one count is missing.
 */
package com.alratec.module.order.bean;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

/**
 * 报价详情
 */
public class QuotationInfoBean extends ItemData {
    public String guid;
    public String code;
    public String title;
    public String demandCode;
    public String demandGuid;
    public String childCount;
    public String manCount;
    public String intoGroupAddress;
    public String departGroupAddress;
    public String departure;
    public String destination;
    public String departureDate;
    public String returnDate;
    public String journeyDays;
    public String nightDays;
    public String lineCharacteristic;

    public String costDescription;
    public String bookNotice;
    public String deadlineQuoteDate;

    public List<LineJourneyModel> lineJourneys;
    public List<QuotationProjectBean> quotationProject;


    public double getManCount(){
        if (EmptyUtils.isNotEmpty(manCount)) {
            try {
                return Double.parseDouble(manCount);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * With childCount "1" and manCount "", the getters give 1.0 and 0.0, so their sum is 1.0.
     */
    public double getChildCount(){
        if (EmptyUtils.isNotEmpty(childCount)) {
            try {
                return Double.parseDouble(childCount);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
}
