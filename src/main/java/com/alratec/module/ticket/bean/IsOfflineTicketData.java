/*
 * Holds a list of paper ticket flag results, one bean per entry.
 */
package com.alratec.module.ticket.bean;

import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class IsOfflineTicketData extends ItemData {

    public List<IsOfflineTicketBean> results;
}
