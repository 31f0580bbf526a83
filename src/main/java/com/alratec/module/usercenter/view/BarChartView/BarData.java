package com.alratec.module.usercenter.view.BarChartView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bars of a ScrollBarPic, drawn left to right in list order.
 */
public class BarData {
    /**
     * Starts as an empty list rather than null.
     */
    public List<BarItem> items = new ArrayList<>();
}
