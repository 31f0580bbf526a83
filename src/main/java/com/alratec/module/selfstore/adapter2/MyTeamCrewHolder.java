/*
 * Binds one team-member row and wires its actions. Display fields come straight from the bean,
 * with empty or null values shown as blank. Each button then gets a fresh click listener that
 * captures the current item, so a recycled row acts on the member it now shows. Handlers skip
 * rapid repeat taps, and they cast the row's context to BaseActivity or MyTeamActivity, so the
 * list must live in such an activity. Selection toggles are written into the bean and reported to
 * MyTeamActivity; other buttons open member screens, two of them for results with request codes
 * 101 and 102.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.utils.PhoneUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.activity.AdjustCommissionActivity;
import com.alratec.module.selfstore.activity.MyTeamActivity;
import com.alratec.module.selfstore.activity.MyTeammateActiveActivity;
import com.alratec.module.selfstore.activity.RecentWatchListActivity;
import com.alratec.module.selfstore.activity.TeamCrewSettingActivity;
import com.alratec.module.selfstore.bean.MyTeamCrewBean;

public class MyTeamCrewHolder extends com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder<MyTeamCrewBean> {
    public MyTeamCrewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void updateView(Context context, final MyTeamCrewBean item) {
        // The checkbox appears only in edit mode, but its icon is still set from _isSelected so it
        // is correct once shown.
        if (item._isEdit) {
            setVisibility(R.id.checked_image, View.VISIBLE);
        } else {
            setVisibility(R.id.checked_image, View.GONE);
        }
        if (item._isSelected) {
            setImageResource(R.id.checked_image, R.drawable.line_icon_checked);
        } else {
            setImageResource(R.id.checked_image, R.drawable.line_icon_unchecked);
        }
        ImageView head = findViewByIdEfficient(R.id.head);
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), head, item.headImg, R.drawable.icon_avatar);
        // Leader tag visibility uses isDefaultLeader(), the same test that blocks selecting this
        // member below.
        if (item.isDefaultLeader()) {
            setVisibility(R.id.leader_tag_text, View.VISIBLE);
        } else {
            setVisibility(R.id.leader_tag_text, View.GONE);
        }
        String name = "";
        if (!TextUtils.isEmpty(item.nickname)) {
            name = item.nickname;
        }
        // Names longer than 8 characters are cut to 8 plus an ellipsis, e.g. a 10-character
        // nickname becomes its first 8 characters followed by "..."; this truncated string is also
        // what the settings screen receives.
        if (name.length() > 8) {
            name = name.substring(0, 8) + "...";
        }
        setText(R.id.name_text, name);

        String tel = "";
        if (!TextUtils.isEmpty(item.phone)) {
            tel = item.phone;
        }
        setText(R.id.tel_text, tel);


        String wechat = "";
        if (!TextUtils.isEmpty(item.weiXiId)) {
            // The WeChat label is added only when there is an id, so a missing id leaves the line
            // empty rather than showing a bare label.
            wechat = "微信号：" + item.weiXiId;
        }
        setText(R.id.wechat_text, wechat);

        String orderCount = "";
        if (!TextUtils.isEmpty(item.orderCount)) {
            orderCount = item.orderCount;
        }
        // Unlike the WeChat line, the order and fan labels are always shown, with an empty value
        // when the count is missing; the fan count gets its person-unit suffix only when present.
        setText(R.id.order_count_text, "累计订单：" + orderCount);

        String teamFen = "";
        if (!TextUtils.isEmpty(item.colonelFansCount)) {
            teamFen = item.colonelFansCount + "人";
        }
        setText(R.id.team_fen_text, "团粉：" + teamFen);


        String totalMoney = "";
        if (!TextUtils.isEmpty(item.commissionAmount)) {
            // The currency symbol comes from resources and is prepended only when an amount
            // exists.
            totalMoney = getResources().getString(R.string.symbol_rmb) + item.commissionAmount;
        }
        SpannableStringBuilder totalMoneyStrBuilder = new SpannableStringBuilder("累计返佣：" + totalMoney);
        // The fixed label prefix gets Hint size and colour, and the rest (symbol and amount) gets
        // List size and Main colour; false means the sizes are pixels, matching
        // getDimensionPixelSize. With no amount, the second pair of spans is zero-length at the
        // end.
        totalMoneyStrBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_Hint), false), 0, "累计返佣：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalMoneyStrBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Hint)), 0, "累计返佣：".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalMoneyStrBuilder.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), "累计返佣：".length(), totalMoneyStrBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        totalMoneyStrBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Main)), "累计返佣：".length(), totalMoneyStrBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(R.id.total_money_text, totalMoneyStrBuilder);


        // Dials only when a phone number is present; any exception from the dialer is printed and
        // swallowed.
        findViewByIdEfficient(R.id.tel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Every handler returns early on a rapid repeat tap, calling onClickEventExit
                // before each return so it pairs with the enter call.
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (!TextUtils.isEmpty(item.phone)) {
                    try {
                        PhoneUtils.dial(getContext(), item.phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        // Toggles the member for unbinding. The default leader cannot be selected and gets a toast
        // instead. The flag is written into the bean so it survives rebinding, the icon is updated
        // in place without a rebind, and MyTeamActivity is then told to refresh its unbind button.
        findViewByIdEfficient(R.id.checked_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                if (item.isDefaultLeader()) {
                    ((BaseActivity) getContext()).showToast("不能解绑默认团长");
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                item._isSelected = !item._isSelected;
                if (item._isSelected) {
                    setImageResource(R.id.checked_image, R.drawable.line_icon_checked);
                } else {
                    setImageResource(R.id.checked_image, R.drawable.line_icon_unchecked);
                }
                ((MyTeamActivity) getContext()).updateUnbindButton();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The recent-watch and activity screens both receive the member's guid under the key guid.
        findViewByIdEfficient(R.id.recent_look_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(getContext(), RecentWatchListActivity.class);
                intent.putExtra("guid", item.guid);
                ((BaseActivity) getContext()).startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewByIdEfficient(R.id.active_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                Intent intent = new Intent(getContext(), MyTeammateActiveActivity.class);
                intent.putExtra("guid", item.guid);
                ((BaseActivity) getContext()).startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });


        findViewByIdEfficient(R.id.order_list_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // An empty guid would give a route with no id, so the tap is ignored; the route
                // also carries the activity's currently selected channel as appType.
                if (CommonUtils.isDoubleClick() || TextUtils.isEmpty(item.guid)) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                NativeRouter.open("native://order/?act=octopusOrder&id=" + item.guid + "&appType=" + ((MyTeamActivity) getContext()).selectedChannel, getContext());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        /**
         * 调整商品利润比
         */
        findViewByIdEfficient(R.id.adjust_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }

                Intent intent = new Intent(getContext(), AdjustCommissionActivity.class);
                // The commission screen is keyed by buyerStoreColonelGuid, not guid, and receives
                // both commission ratios as scale1 and scale2; its result returns to the activity
                // under request code 101.
                intent.putExtra("guid", item.buyerStoreColonelGuid);
                intent.putExtra("scale1", item.commissionRatio1);
                intent.putExtra("scale2", item.commissionRatio2);
                ((BaseActivity) getContext()).startActivityForResult(intent, 101);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        /**
         * 团队成员详情(设置)
         */
        final String displayName = name;
        findViewByIdEfficient(R.id.setting_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (CommonUtils.isDoubleClick()) {
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // The settings screen receives the truncated display name captured above, the join
                // time, and the leader and hidden-supplier flags; its result returns under request
                // code 102.
                Intent intent = new Intent(getContext(), TeamCrewSettingActivity.class);
                intent.putExtra("guid", item.guid);
                intent.putExtra("avatar", item.headImg);

                intent.putExtra("name", displayName);
                intent.putExtra("time", item.joinDate);
                intent.putExtra("isLeader", item.isDefaultLeader());
                intent.putExtra("hideSupplier", item.isHiddenSupplier());
                ((BaseActivity) getContext()).startActivityForResult(intent, 102);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }
}
