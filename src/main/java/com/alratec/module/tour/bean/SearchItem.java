/*
 * Represents one search suggestion: the typed keyword, the result text, an image id, a result code
 * and an optional guid.
 */
package com.alratec.module.tour.bean;

public class SearchItem {
    /**
     * 搜索关键字
     */
    public String keyword;

    /**
     * 搜索结果字符串
     */
    public String result;

    /**
     * 搜索结果标志图片ID
     */
    public String drawableId;

    /**
     * 搜索结果的code编码
     */
    public String code;

    public String guid;


    /**
     * Sets four fields; guid is not taken here and stays null until assigned.
     */
    public SearchItem(String keyword, String result, String drawableId, String code) {
        this.keyword = keyword;
        this.result = result;
        this.drawableId = drawableId;
        this.code = code;
    }

}
