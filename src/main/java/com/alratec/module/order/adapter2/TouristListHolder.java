/*
 * Renders every tourist in a TouristTitleBean's list as a stack of inflated rows inside one
 * LinearLayout. Each bind clears the layout and rebuilds one row per tourist, filling name, ID
 * type and number, phone, outbound and return pickup sites and remark. A section with no data is
 * hidden and its flag cleared, and a row whose six flags are all false also loses its divider. The
 * item must be a TouristTitleBean, or the cast throws.
 */
package com.alratec.module.order.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.framework.bean.ItemData;
import com.alratec.module.order.R;
import com.alratec.module.order.bean.TouristTitleBean;

public class TouristListHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<ItemData> {

    public TouristListHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, ItemData item) {
        final TouristTitleBean bean = (TouristTitleBean) item;

        LinearLayout contentLayout = (LinearLayout) findViewByIdEfficient(R.id.tourist_list_layout);

        // Clearing first means a recycled holder never shows rows from an earlier bean and
        // repeated binds do not stack duplicates; afterwards the child count is zero, so the block
        // below runs on every bind.
        contentLayout.removeAllViews();

        if (contentLayout.getChildCount() == 0) {
            // A null or empty list leaves the layout empty.
            if (EmptyUtils.isNotEmpty(bean.list)) {
                // One row is inflated per tourist with a null parent and attached only by addView
                // at the end of the loop, so rows keep list order.
                for (int i = 0; i < bean.list.size(); i++) {
                    //游玩人list
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.order_detail_tourist_content_layout, null);

                    ImageView dividerLine = (ImageView) view.findViewById(R.id.divider_line);
                    LinearLayout touristNameLayout = (LinearLayout) view.findViewById(R.id.tourist_name_layout);
                    LinearLayout phoneLayout = (LinearLayout) view.findViewById(R.id.phone_layout);
                    LinearLayout qucheng_layout = (LinearLayout) view.findViewById(R.id.qucheng_layout);
                    LinearLayout fancheng_layout = (LinearLayout) view.findViewById(R.id.fancheng_layout);
                    LinearLayout idCardLayout = (LinearLayout) view.findViewById(R.id.idcard_layout);
                    LinearLayout remarkLayout = (LinearLayout) view.findViewById(R.id.remark_layout);

                    TextView nameText = (TextView) view.findViewById(R.id.tourist_name_text);//游客姓名
                    TextView idcardTypeName = (TextView) view.findViewById(R.id.idcard_type_name);//证件类型
                    TextView idcardTextView = (TextView) view.findViewById(R.id.idcard_text);//证件号码
                    TextView phoneText = (TextView) view.findViewById(R.id.phone_text);//联系电话
                    TextView qucheng_text = (TextView) view.findViewById(R.id.qucheng_info_text);//去程信息
                    TextView fancheng_text = (TextView) view.findViewById(R.id.fancheng_info_text);//返程信息
                    TextView remark_text = (TextView) view.findViewById(R.id.remark_text);//备注说明

                    // Each flag starts true and turns false where its section is hidden; the flags
                    // only decide whether the divider is hidden.
                    boolean hasName = true, hasIdCard = true, hasPhone = true, hasGoSite = true, hasBackSite = true, hasRemark = true;

                    if (!TextUtils.isEmpty(bean.list.get(i).name)) {//游客姓名
                        nameText.setText(bean.list.get(i).name);
                    } else {
                        touristNameLayout.setVisibility(View.GONE);
                        hasName = false;
                    }

                    if (!TextUtils.isEmpty(bean.list.get(i).iDCardTypeName)) {//证件类型
                        String cardTypeName = bean.list.get(i).iDCardTypeName;
                        if (cardTypeName.length() == 2) {
                            cardTypeName = cardTypeName.substring(0, 1) + "　　" + cardTypeName.substring(1);
                        } else if (cardTypeName.length() == 3) {
                            cardTypeName = cardTypeName.substring(0, 1) + "  " + cardTypeName.substring(1, 2) + "  " + cardTypeName.substring(2);
                        }
                        idcardTypeName.setText(cardTypeName + "：");
                    } else {
                        // Without a type name, iDCardType "1", "2" and "9" get fixed labels; any
                        // other code keeps the label text from the layout.
                        if (TextUtils.equals("1", bean.list.get(i).iDCardType)) {
                            idcardTypeName.setText("身份证号：");
                        } else if (TextUtils.equals("2", bean.list.get(i).iDCardType)) {
                            idcardTypeName.setText("护　　照：");
                        } else if (TextUtils.equals("9", bean.list.get(i).iDCardType)) {
                            idcardTypeName.setText("其　　它：");
                        } else {
                            if (TextUtils.isEmpty(bean.list.get(i).iDNumber)) {
                                idCardLayout.setVisibility(View.GONE);
                                hasIdCard = false;
                            }
                        }
                    }
                    // Whatever happened above, a missing ID number hides the whole ID section, so
                    // a type label is never shown on its own.
                    if (TextUtils.isEmpty(bean.list.get(i).iDNumber)) {
                        idCardLayout.setVisibility(View.GONE);
                        hasIdCard = false;
                    } else {//证件号码
                        idcardTextView.setText(bean.list.get(i).iDNumber);
                    }

                    if (!TextUtils.isEmpty(bean.list.get(i).phone)) {//联系电话
                        phoneText.setText(bean.list.get(i).phone);
                    } else {
                        phoneLayout.setVisibility(View.GONE);
                        hasPhone = false;
                    }

                    if (!TextUtils.isEmpty(bean.list.get(i).pickSiteNameGo)) {//去程信息
                        qucheng_text.setText(bean.list.get(i).pickSiteNameGo);
                    } else {
                        qucheng_layout.setVisibility(View.GONE);
                        hasGoSite = false;
                    }
                    if (!TextUtils.isEmpty(bean.list.get(i).pickSiteNameBack)) {//返程信息
                        fancheng_text.setText(bean.list.get(i).pickSiteNameBack);
                    } else {
                        fancheng_layout.setVisibility(View.GONE);
                        hasBackSite = false;
                    }
                    if (!TextUtils.isEmpty(bean.list.get(i).remark)) {//备注说明
                        remark_text.setText(bean.list.get(i).remark);
                    } else {
                        remarkLayout.setVisibility(View.GONE);
                        hasRemark = false;
                    }

                    // Only when all six sections are hidden is the divider hidden too; one present
                    // field keeps it.
                    if (hasName == false && hasIdCard == false && hasPhone == false && hasGoSite == false && hasBackSite == false && hasRemark == false) {
                        dividerLine.setVisibility(View.GONE);
                    }

                    // The row is added even when all its sections are hidden, so after a bind the
                    // child count equals the list size.
                    contentLayout.addView(view);
                }
            }
        }
    }
}
