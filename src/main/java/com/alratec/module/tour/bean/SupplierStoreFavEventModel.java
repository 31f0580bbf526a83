package com.alratec.module.tour.bean;

/**
 * @desc: 供应商店铺收藏事件
 */
public class SupplierStoreFavEventModel {
}
