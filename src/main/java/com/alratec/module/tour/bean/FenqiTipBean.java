/*
 * Installment provider code with the tip text to show for it.
 */
package com.alratec.module.tour.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 分期数据
 */
public class FenqiTipBean extends ItemData {

    public String code; // 分期商code
    public String value; //tip
}
