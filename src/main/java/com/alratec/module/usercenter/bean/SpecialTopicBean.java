package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * ClassName SpecialTopicBean
 * Description 专题管理列表的bean
 */

public class SpecialTopicBean extends ItemData {

    /**
     * "title": "string",
     * "subTitle": "string",
     * "imgURL": "string",
     * "url": "string",
     * "releaseTime": 0,
     * "guid": "string"
     */

    public String title;
    public String subTitle;
    public String imgURL;
    public String url;
    public String releaseTime;
    public String guid;
    public boolean isShare;
    public boolean isSelected;          //选中
}
