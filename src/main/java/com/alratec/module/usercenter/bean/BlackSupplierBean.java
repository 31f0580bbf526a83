package com.alratec.module.usercenter.bean;

import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.line.bean.LineTagBean;

import java.io.Serializable;
import java.util.List;

/**
 * Supplier entry; isSelected and isEdit are local list state, the other fields follow the payload
 * shape shown above.
 */
public class BlackSupplierBean extends ItemData implements Serializable {
    /**
     * guid : string
     * supplierName : string
     * image : string
     * levelName : string
     * contactsName : string
     * contactsPhone : string
     * isBlack : true
     * praises : ["string"]
     * tagItems : [{"iconUrl":"string","title":"string"}]
     */

    public String guid;
    public boolean isSelected;      //选中
    public boolean isEdit;          // 是否是编辑状态
    public String supplierName;
    public String image;
    public String levelName;
    public String contactsName;
    public String contactsPhone;
    public boolean isBlack;
    public List<String> praises;
    public List<LineTagBean> tagItems;

}
