/*
 * Channel type list item with an app type, its display name, a data status and a local selection
 * flag.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 获取我的频道详细信息的频道类型
 */
public class StoreChannelBean extends ItemData {

    /**
     * appType : 0
     * dataSatuts : 1
     */

    public String appType;
    public String appTypeName;
    public String dataSatuts;
    public boolean _selected;
}
