package com.alratec.module.selfstore.activity;

import com.alratec.module.framework.bean.MyParams;

/**
 * 上传企业开店资料（2/2）: the legal person's ID card, as the individual second step asks for it,
 * registered with the enterprise's first step (EnterpriseUploadS1Activity's extras: licence, legal
 * person, bank card, licence and store photos).
 */
public class EnterpriseUploadS2Activity extends IndividualUploadS2Activity {

    @Override
    protected String getStepTitle() {
        return "开通海星店（2/2）";
    }

    /**
     * This replaces the individual step's fields: there are no contact, address or bank-region
     * fields, and licence and store photos are added instead.
     */
    @Override
    protected void putStepOneParams(MyParams params) {
        params.put("merchantName", getStringExtra("shopName"));
        params.put("bussAuthNum", getStringExtra("licenseCode"));
        params.put("bussAuthValidity", getStringExtra("licenseTime"));
        params.put("legalPerson", getStringExtra("faren"));
        params.put("bankCardNo", getStringExtra("bankCardNo"));
        params.put("headBankId", getStringExtra("branchCode"));
        params.put("headBankName", getStringExtra("bankCardName"));
        params.put("bankId", getStringExtra("branchBankCode"));
        params.put("bankName", getStringExtra("branchBankName"));
        params.put("licensePhoto", getStringExtra("licenseUrl"));
        params.put("licensePhotoId", getStringExtra("licenseId"));
        params.put("storeHeadPhoto", getStringExtra("storeHeadUrl"));
        params.put("storeHeadPhotoId", getStringExtra("storeHeadId"));
        params.put("storeViewPhoto", getStringExtra("storeViewUrl"));
        params.put("storeViewPhotoId", getStringExtra("storeViewId"));
        // "3" marks an enterprise where the individual step sends "1". The ID number and card
        // photos are still added by submitStore.
        params.put("merchantType", "3");
    }
}
