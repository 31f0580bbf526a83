/*
 * List item carrying a line guid and a group guid, with no logic of its own.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class DesPickServiceData extends ItemData{

    public String lineGuid;

    public String groupGuid;

}
