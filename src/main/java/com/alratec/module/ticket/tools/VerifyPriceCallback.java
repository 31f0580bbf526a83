/*
 * Receives VerifyPriceService results: valuation data for valuation-traffic items, or the list of
 * air price check results. The service skips these calls when the callback is null.
 */
package com.alratec.module.ticket.tools;

import com.alratec.module.ticket.bean.ValuationTrafficData;
import com.alratec.module.ticket.bean.VerifyPriceResult;

import java.util.List;

public interface VerifyPriceCallback {

    /**
     * 计价交通数据
     * @param retData
     *            成功返回的数据
     */
    void onValuationResult(ValuationTrafficData retData);

    /**
     * 机票验价结果
     * 
     * @param retData
     *            成功返回的数据
     */
    void onPriceResults(List<VerifyPriceResult> retData);

}
