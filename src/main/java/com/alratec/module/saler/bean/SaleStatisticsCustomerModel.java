/*
 * Groups the account-activity statistics as one AccountActiveModel per account category, the type
 * that AccountActiveViewHolder rows bind.
 */
package com.alratec.module.saler.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 *
 * 账户统计
 */

public class SaleStatisticsCustomerModel extends ItemData {
    public AccountActiveModel mainAccount;// 主账号
    public AccountActiveModel masterAccount;// 大师账号
    public AccountActiveModel expertAccount;// 达人账号
    public AccountActiveModel childAccount;// 子账号
    public AccountActiveModel fullAccount;// 全部账号
}
