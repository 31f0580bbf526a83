package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

public class StatisticsDateBean extends ItemData {
    // 0、今天 1、昨天 2、本周 3、本月  0、今天 1、前7天 2、前30天
    public String code;
    public String name;
    public boolean isSelected = false;
}
