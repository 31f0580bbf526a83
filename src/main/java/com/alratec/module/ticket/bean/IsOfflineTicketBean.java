/*
 * Wraps the server's paper ticket flag for one train; isOfflineTicket() is true only for the exact
 * string "true", and null gives false.
 */
package com.alratec.module.ticket.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

public class IsOfflineTicketBean extends ItemData {

    // isOfflineTicket	是否纸票车次  false true
    public String isOfflineTicket;


    public boolean isOfflineTicket() {
        if (TextUtils.equals(isOfflineTicket, "true")) {
            return true;
        } else {
            return false;
        }
    }
}
