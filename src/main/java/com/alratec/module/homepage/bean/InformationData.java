/*
 * A list of InformationBean entries plus a refresh flag.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class InformationData extends ItemData {
    public List<InformationBean> list;
    public boolean refresh;
}
