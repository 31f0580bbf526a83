/*
 * A result payload that holds a list of MobileVipBean entries plus message guid, image, url and
 * share-flag strings.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.BaseResult;

import java.util.List;

public class MobileVipResult extends BaseResult {

    public List<MobileVipBean> mobileVipModels;

    public String msgGuid;
    public String miniatureFileName;
    public String url;
    public String isShare;
}
