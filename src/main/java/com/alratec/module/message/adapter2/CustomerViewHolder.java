/*
 * Binds one CustomerBean to a customer row in a list built with the efficient-adapter library,
 * which calls updateView each time a row is shown or reused. Text fields fall back to empty or
 * zero, the account badge is chosen from accountType, and the check icon follows the bean's select
 * flag.
 */
package com.alratec.module.message.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.message.R;
import com.alratec.module.message.bean.CustomerBean;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

public class CustomerViewHolder extends EfficientViewHolder<CustomerBean> {

	public CustomerViewHolder(View itemView) {
		super(itemView);
	}

	@Override
	protected void updateView(Context context, CustomerBean item) {
		//初始化头像
		ImageView avatarImage = (ImageView) findViewByIdEfficient(R.id.avatar_image);
		// icon_avatar is passed as the placeholder drawable for the headFace URL load.
		ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), avatarImage, item.headFace, R.drawable.icon_avatar);
		//初始化账户名称
		String name = "";
		// TextUtils.isEmpty treats null and "" alike, so either one keeps the empty default.
		// Calling setText every time also clears text left over from a reused row.
		if (!TextUtils.isEmpty(item.name)) {
			name = item.name;
		}
		setText(R.id.name_text, name);
		//初始化账号身份
		String accountTypeName = "";
		if (!TextUtils.isEmpty(item.accountTypeName)) {
			accountTypeName = item.accountTypeName;
		}
		setText(R.id.account_type, accountTypeName);
		//初始化店铺名称
		String storeName = "";
		if (!TextUtils.isEmpty(item.buyerStoreName)) {
			storeName = item.buyerStoreName;
		}
		setText(R.id.store_name_text,storeName);
		//初始化app访问次数
		String appTime = "0";
		if (!TextUtils.isEmpty(item.appLoginTime)) {
			appTime = item.appLoginTime;
		}
		setText(R.id.mobile_visit_text, appTime);
		//初始化pc访问次数
		String pcTime = "0";
		if (!TextUtils.isEmpty(item.pcLoginTime)) {
			pcTime = item.pcLoginTime;
		}
		setText(R.id.pc_visit_text, pcTime);
		//初始化订单数量
		String orderCount = "0";
		if (!TextUtils.isEmpty(item.orderCount)) {
			orderCount = item.orderCount;
		}
		setText(R.id.order_visit_text, orderCount);
		//设置账号身份标志
		if (TextUtils.equals(item.accountType, UserSession.INSTANCE.ACCOUNT_TYPE_4)) {
			if (item.isSystemAccount) { // 主账号
				setImageResource(R.id.account_icon,R.drawable.message_account_main_img);
			} else { // 子账号
				setImageResource(R.id.account_icon,R.drawable.message_account_child_img);
			}
		}else if (TextUtils.equals(item.accountType,UserSession.INSTANCE.DISTRIBUTOR_MASTER_TYPE)) {
			setImageResource(R.id.account_icon,R.drawable.message_account_master_img);
		}else if (TextUtils.equals(item.accountType, UserSession.INSTANCE.DISTRIBUTOR_TYPE)) {
			setImageResource(R.id.account_icon,R.drawable.message_account_daren_img);
		} else { // 其他账号
			setImageResource(R.id.account_icon,R.drawable.message_account_main_img);
		}
		//设置选择标记
		ImageView checkedImage = (ImageView) findViewByIdEfficient(R.id.checked_image);
		// Both branches set an image, so a reused row never keeps the previous item's check state.
		if (item.select) {
			checkedImage.setImageResource(R.drawable.message_icon_filter_selected);
		}else {
			checkedImage.setImageResource(R.drawable.message_icon_filter_disable);
		}

	}
}
