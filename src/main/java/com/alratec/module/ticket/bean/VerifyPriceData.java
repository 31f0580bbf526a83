/*
 * Request data for a price check on one flight, with adult, child and infant counts each
 * defaulting to "1", plus product identifiers.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * 自定义
 */

public class VerifyPriceData extends ItemData {
    public String adt = "1";
    public String chd = "1";
    public String inf = "1";
    public String productId;
    public String productType;
    public String id;
    public VerifyPriceAirFlightBean pflightInfo;
}
