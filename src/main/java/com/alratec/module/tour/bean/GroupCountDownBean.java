/*
 * Countdown state for one group's sale date, holding the views it updates.
 */
package com.alratec.module.tour.bean;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 团期倒计时 数据
 */
public class GroupCountDownBean {
    /**
     * Starts empty, so views can be added right away.
     */
    public List<View> viewList = new ArrayList<>();
    public long salesDate;
    public String groudGuid; // 团期 guid
    public boolean checked;//是否找到了，找到了就删除

    public long diff;
    public LinearLayout countdownLayout;
    public TextView countText;

    /**
     * Only salesDate is set; diff, the views and checked keep their defaults until set.
     */
    public GroupCountDownBean(long salesDate) {
        this.salesDate = salesDate;
    }
}
