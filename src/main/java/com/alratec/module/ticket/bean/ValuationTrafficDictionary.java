/*
 * A name and code pair, held in the selectable departure and arrival port lists.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class ValuationTrafficDictionary extends ItemData {
    public String name;
    public String code;

}
