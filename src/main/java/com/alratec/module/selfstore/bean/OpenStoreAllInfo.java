package com.alratec.module.selfstore.bean;

import com.alratec.module.framework.bean.ItemData;

/**
 * Flat form holding all open-store data; the ...Local fields hold device paths and their plain
 * twins hold uploaded addresses.
 */
public class OpenStoreAllInfo extends ItemData {
    public String shortName;//商户商箱公司名称
    public String fullName;//商户经营名称
    public String quaFileType;//商户注册证件类型
    public String quaFileCard;//商户注册证件号
    public String legalName;//法人姓名
    public String legalPersonId;//法人身份证
    public String province;//经营省份
    public String provinceId;//经营省份id
    public String city;//经营城市
    public String cityId;//经营城市id
    public String address;//经营详细地址
    public String contactPhone;//联系人手机号
    public String contactEmail;//联系人邮箱
    public String customerRequestNo;//请求流水号
    public String customerNo;//商户编号
    public String failReason;//审核不通过原因
    public String iSVAccountType;//商户ISV账户类型
    public String level1No;//渠道商商户子分类号
    public String level2No;//渠道商商户孙分类号
    public String bankName;//开户行名称
    public String bankProvince;//开户行省份
    public String bankProvinceId;//开户行省份ID
    public String bankCity;//开户行城市
    public String bankCityId;//开户行城市ID
    public String bankCardNo;//收款银行卡
    public String headBankName;//总行名称
    public String headBankId;//总行代号
    public String district;
    public String districtId;

    /**
     * customerNo : 第三方接口调用：市域/接口/第三方生成的唯一标识
     * scope : 经营范围
     * quaFileCard : 统一社会信用代码
     * quaFileType : 证件类型
     * contactPhone : 联系人手机号
     * contactEmail : 联系人邮箱
     * corpImg : 大图；数据1：身份证正面；2：身份证反面；3：营业执照；
     * bankCardNo:银行卡号
     * cardBackImg:身份证图片地址 - 反面
     * handIdCardImg:手持身份证地址
     * handIdCardImgLocal:手持身份证本地地址
     * cardFrontImg:身份证图片地址 - 正面
     * cardBackImgLocal:身份证图片本地地址 - 反面
     * bankId:银行卡所在支行的ID
     * cardFrontImgLocal:身份证图片本地地址 - 正面
     * settleBankCardImg:结算银行卡照片
     */


    public String buyerStoreGuid;
    /**
     * Fields below are described by the block comment above.
     */
    public String guid;
    public String scope;
    /**
     * corpImg and corpImgLocal pair like the card images; the numbers 1 to 3 in the block comment
     * name which picture is which.
     */
    public String corpImg;
    public String corpImgLocal;
    public String settleBankCardImgLocal;
    public String cardBackImg;
    public String handIdCardImg;
    public String handIdCardImgLocal;
    public String cardFrontImg;
    public String cardBackImgLocal;
    public String bankId;
    public String cardFrontImgLocal;
    public String settleBankCardImg;

}
