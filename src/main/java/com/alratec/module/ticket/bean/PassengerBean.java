/*
 * Holds one passenger's name, ID card type and number, passenger type and status.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

public class PassengerBean extends ItemData {

    public String passengerName;
    public String cardType;
    public String cardNo;

    public String passengerType;
    public String status;

}
