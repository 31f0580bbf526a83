/*
 * A list of SubMobileModule entries that starts empty rather than null, plus an isRefresh flag.
 */
package com.alratec.module.homepage.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.ArrayList;
import java.util.List;

public class HeaderDepartureBean extends ItemData {

    public List<SubMobileModule> mobileModules = new ArrayList<>();

    public boolean isRefresh;

}
