/*
 * Describes one welfare code with its type, value, activation time and receive status, all
 * strings.
 */
package com.alratec.module.darenbang.bean;

import com.alratec.module.framework.bean.ItemData;

public class DarenWelfareCode extends ItemData {
    public String codeType;
    public String code;
    public String activeTime;
    public String receiveStatus;
}
