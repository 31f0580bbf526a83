package com.alratec.module.tour.bean;

import android.text.TextUtils;

import com.alratec.module.framework.bean.ItemData;

/**
 * title：线路海报模型类
 */
public class LinePosterBean extends ItemData {

    private String price;    // 海报价    例:1256
    public String title;    // DestinationName + N晚 + slogan   例:泰国4晚曼谷芭提雅 情定旅拍8大热门景点尽玩
    public String subName;  // 线路subname, subName为空用slogan
    public String coverImage;   // 海报图
    public String journeyDays;  // 行程天数 例:4
    public String[] tags;   // 标注tag例如"6h急速出签", "逛街", "摄影", "暖心团友"，显示多个
    public String createMode;   // 线路创建模式 "0":"普通线路 " ,"1":"快速建线 ", "2":"后台导入线路" ,"3":"模板批量创建 " "4":"自由行"
    public String themes[];   // 线路模板

    /**
     * Returns a boxed Double that is never null. Empty or malformed text gives 0.0.
     */
    public Double getPrice() {
        double price = 0;
        if (!TextUtils.isEmpty(this.price)) {
            try {
                price = Double.parseDouble(this.price);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return price;
    }

}
