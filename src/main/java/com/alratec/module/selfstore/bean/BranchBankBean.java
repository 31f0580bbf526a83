/*
 * Holds a bank branch's code and name as a list item, plus match offsets used to highlight a
 * search keyword.
 */
package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

public class BranchBankBean extends ItemData {
    public String code;
    public String name;
    // 下面两个属性用来记录关键字匹配位置和匹配长度，便于搜索结果关键字高亮，没有搜索时无需关注！
    public int _keywordStartIndex = 0;
    public int _keywordLength = 0;
}
