/*
 * One account-activity entry, all strings; accountType holds the codes that
 * AccountActiveViewHolder maps to labels and artwork.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 *
 * 账户活跃度统计
 */

public class AccountActiveModel extends ItemData {
    public String accountType;// 账户类型
    public String accountCount;// 数量
    public String accountActiveOfPc; // PC活跃度
    public String accountActiveOfApp; // APP活跃度
}
