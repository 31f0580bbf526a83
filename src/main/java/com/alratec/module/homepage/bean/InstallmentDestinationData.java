/*
 * Three separate DestinationBean lists carried together as one list item.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class InstallmentDestinationData extends ItemData {
    public List<DestinationBean> longDes;
    public List<DestinationBean> cruiseDes;
    public List<DestinationBean> outBoundDes;
}
