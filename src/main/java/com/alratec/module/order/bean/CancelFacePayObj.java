/*
 * Holds a single boolean flag, isExist, which defaults to false.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 预约上门点
 */
public class CancelFacePayObj extends ItemData {
    public boolean isExist;
}
