/*
 * Response bean that adds an orderGuid string to BaseResult's fields.
 */
package com.alratec.module.visa.bean;

import com.alratec.module.framework.bean.BaseResult;

public class AddVisaResult extends BaseResult {

    public String orderGuid;

}
