/*
 * An adjustment entry with amount, subject and linked guid, all kept as text.
 */
package com.alratec.module.order.bean;

import com.alratec.module.framework.bean.ItemData;

public class DesOrderBuchaBean extends ItemData {
    public String amount;//amount（金额）
    public String subject;//subject（标识）
    public String guid;//guid（关联guid）
}
