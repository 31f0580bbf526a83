/*
 * One priced project within a quotation, with supplier, final, child, market and single-room
 * prices stored as strings, plus its cost detail lines. Every getter follows the same pattern. If
 * EmptyUtils sees a non-empty string, it is parsed with Double.parseDouble; a
 * NumberFormatException is printed and swallowed. As a result, null, empty or malformed prices all
 * read as 0, and display or arithmetic code can use the values directly.
 */
package com.alratec.module.order.bean;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;

import java.util.List;

public class QuotationProjectBean extends ItemData {

    public String guid;
    public String quotationGuid;
    public String code;
    public String supplierPrice;                //供应商报价
    public String supplierFinalPrice;               //供应商Final报价
    public String childPrice;                   //供应商儿童报价
    public String marketChildPrice;         //儿童市场报价

    public String marketPrice;              //市场报价
    public String singleRoomPrice;          //单房差

    public List<QuotationCostDetailBean> costDetails;

    public double getSupplierPrice(){

        if (EmptyUtils.isNotEmpty(supplierPrice)) {
            try {
                return Double.parseDouble(supplierPrice);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;

    }
    public double getSupplierFinalPrice(){
        if (EmptyUtils.isNotEmpty(supplierFinalPrice)) {
            try {
                return Double.parseDouble(supplierFinalPrice);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
    /**
     * 儿童报价
     * */
    public double getChildPrice(){
        if (EmptyUtils.isNotEmpty(childPrice)) {
            try {
                return Double.parseDouble(childPrice);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;

    }
    /**
     * Backed by the marketChildPrice field: "1280" returns 1280.0, and a dash or other non-numeric
     * text returns 0.
     */
    public double getChildMarketPrice(){

        if (EmptyUtils.isNotEmpty(marketChildPrice)) {
            try {
                return Double.parseDouble(marketChildPrice);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;

    }

    /***
     * 市场报价
     */
    public double getMarketPrice(){
        if (EmptyUtils.isNotEmpty(marketPrice)) {
            try {
                return Double.parseDouble(marketPrice);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Catches only NumberFormatException, unlike OrderSettleTitleBean.getSingleRoomPrice; an empty
     * or null string still yields 0 without parsing.
     */
    public double getSingleRoomPrice(){
        if (EmptyUtils.isNotEmpty(singleRoomPrice)) {
            try {
                return Double.parseDouble(singleRoomPrice);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

}
