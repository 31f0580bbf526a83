/*
 * Binds the store summary card: team count, order total, income, cashout balance and frozen
 * amount. It also wires the card's buttons to the channel (mini-program shop) currently chosen. At
 * each bind the channel is resolved from the saved preference "choseChannelBeanShopGuid" against
 * data._channelBeans and kept in fields. The click listeners read those fields when tapped.
 * Changing channel does not touch the fields directly: the dialog posts a ChooseChannelEventModel
 * on EventBus. The new channel applies only when updateView runs again and reads the preference.
 */
package com.alratec.module.selfstore.adapter2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.utils.SPUtils;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.dialog.ConfirmDialog;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.UserSession;
import com.alratec.module.selfstore.R;
import com.alratec.module.selfstore.activity.MyTeamActivity;
import com.alratec.module.selfstore.activity.StoreHomeFreezeExplanationActivity;
import com.alratec.module.selfstore.bean.ChooseChannelEventModel;
import com.alratec.module.selfstore.bean.MiniProgramShopBean;
import com.alratec.module.selfstore.bean.StoreMyBaseData;
import com.alratec.module.selfstore.dialog.MiniProgramShopDialog;
import com.alratec.module.share.WxUtil;
import com.skocken.efficientadapter.lib.viewholder.EfficientViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyStoreHolder extends EfficientViewHolder<StoreMyBaseData> {
    /**
     * The channel that the click handlers act on. It is reassigned on every bind and is read when
     * a listener fires, not when the listener is attached.
     */
    MiniProgramShopBean selectedChannel;
    /**
     * The saved guid, kept only while it matches a channel. It is cleared to "" when it matched
     * none, and in that case the first-channel fallback is used. It is sent as the
     * "selectedChannel" extra and as the order appType.
     */
    String selectedChannelGuid="";

    public MyStoreHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void updateView(Context c, final StoreMyBaseData data) {
        selectedChannelGuid= UserSession.INSTANCE.getPrefValue("choseChannelBeanShopGuid");
        if(TextUtils.isEmpty(selectedChannelGuid)){
            // With no saved guid, the first channel is taken, so _channelBeans must hold at least
            // one element here.
            selectedChannel=data._channelBeans.get(0);
        }else {
            // If no shopGuid matches, the first-channel default is used, as with no saved guid. The
            // loop does not stop early, so the last match wins.
            selectedChannel=null;
            for(MiniProgramShopBean crm:data._channelBeans){
                if(crm.shopGuid.equals(selectedChannelGuid)){
                    selectedChannel=crm;
                }
            }
            if(selectedChannel==null&&!data._channelBeans.isEmpty()){
                selectedChannelGuid="";
                selectedChannel=data._channelBeans.get(0);
            }
        }
        setText(R.id.my_team_tv, !TextUtils.isEmpty(data.captaionCount)?data.captaionCount:"");
        setText(R.id.total_orders_tv, !TextUtils.isEmpty(data.orderSum)?data.orderSum:"");

        String termDeposit = getResources().getString(R.string.symbol_rmb);
        // formatTwoDecimals is expected to give two decimal places, and "0.00" stands in when the
        // field is empty. The spans below depend on the last three characters being the point and
        // two digits.
        String termDepositNumStr = !TextUtils.isEmpty(data.commissionAmountOfStoreSum)?CommonUtils.formatTwoDecimals(data.commissionAmountOfStoreSum):"0.00";
        SpannableStringBuilder totalIncomeText = new SpannableStringBuilder(termDeposit +termDepositNumStr);
        // Example: symbol "¥" plus "12.50" gives "¥12.50" (length 6). Here 0..1 gets
        // fontSize_STitle, 1..6 gets fontSize_XLarge, and the span added next covers 3..6 (".50")
        // with fontSize_STitle.
        totalIncomeText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_STitle), false), 0, termDeposit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        totalIncomeText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_XLarge), false), termDeposit.length(), totalIncomeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //将保留小数位设置为小字体
        totalIncomeText.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_STitle), false), totalIncomeText.length() - 3, totalIncomeText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(R.id.my_earn_tv, totalIncomeText);

        String cashoutRmbStr=!TextUtils.isEmpty(data.yiBaoAccountBalance)?CommonUtils.formatTwoDecimals(data.yiBaoAccountBalance):"0.00";
        // The cashout text has no currency symbol. The whole string gets fontSize_LHint, then the
        // span added after it puts the last three characters at fontSize_SHint.
        SpannableStringBuilder sb = new SpannableStringBuilder(cashoutRmbStr);
        sb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_LHint), false), 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //将保留小数位设置为小字体
        sb.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_SHint), false), sb.length() - 3, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(R.id.cashout_tv, sb);

        // Same layout as cashout: "0.00" for an empty amount, large hint size overall and small
        // hint size for ".xx".
        String freezeRmbStr=!TextUtils.isEmpty(data.freezeAmountOfStoreSum)?CommonUtils.formatTwoDecimals(data.freezeAmountOfStoreSum):"0.00";
        SpannableStringBuilder sb2 = new SpannableStringBuilder(freezeRmbStr);
        sb2.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_LHint), false), 0, sb2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //将保留小数位设置为小字体
        sb2.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.fontSize_SHint), false), sb2.length() - 3, sb2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        setText(R.id.freeze_tv, sb2);

        // The invite button acts on the channel chosen at the last bind.
        findViewByIdEfficient(R.id.invite_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) return;
                // originalId is written to the "user_info" preferences before the enabled check,
                // so the write happens even when the disabled-channel dialog is shown instead.
                SPUtils spUtils = new SPUtils(AppContext.getContext(), "user_info");
                spUtils.putString("weixin_id",selectedChannel.originalId );
                // Only isEnabled exactly "1" allows inviting. Any other value, including null,
                // shows the channel's messageInfo instead.
                if(TextUtils.equals(selectedChannel.isEnabled,"1")){
                    // source "1" shares a captain invite to WeChat session, timeline or a saved
                    // poster. Any other source opens the mini program directly with a team-leader
                    // invite that carries the user's name and avatar.
                    if(selectedChannel.source.equals("1")){
                        String strUrl = "pages/index/index?type=inviteCaptain&guid=" + UserSession.INSTANCE.getStoreGuid()+"&originalId="+selectedChannel.originalId;
                        String encodeUrl = "";
                        try {
                            // The mini-program path is URL-encoded so that its own ?, & and =
                            // don't split the outer scheme's query. Example:
                            // "pages/index/index?type=x" becomes
                            // "pages%2Findex%2Findex%3Ftype%3Dx". Java treats charset names
                            // case-insensitively, so "Utf-8" is accepted.
                            encodeUrl = URLEncoder.encode(strUrl, "Utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String schemeStr="native://share/?act=share&platform=wxsession,wxtimeline,saveposters&wxmini=1&sp=1&title=热爱旅游，热爱生活，给您全新体验！&url="+encodeUrl;
                        NativeRouter.open(schemeStr, MyStoreHolder.this.getContext());
                    }else {
                        // userName and headImageUrl are joined in raw; encoding happens only once,
                        // when the whole path string is encoded below.
                        String strUrl = "pages/index/index?type=inviteTeamLeader&guid=" + UserSession.INSTANCE.getStoreGuid()+"&userName="+UserSession.INSTANCE.getName()+"&headImageUrl="+ UserSession.INSTANCE.getPrefValue("headImg");
                        String encodeUrl = "";
                        try {
                            encodeUrl = URLEncoder.encode(strUrl, "Utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String schemeStr="native://share/?act=openMiniP&url="+encodeUrl;
                        // The WeChat check is made only on this branch, after the URL is built. If
                        // WeChat is missing, a toast is shown through the bind context c and
                        // nothing is opened.
                        if (!WxUtil.getInstance().isWeixinInstalled(MyStoreHolder.this.getContext())) {
                            Toast.makeText(c, "您没有安装微信客户端", Toast.LENGTH_LONG).show();
                            return;
                        }

                        NativeRouter.open(schemeStr, MyStoreHolder.this.getContext());
                    }

                }else {
                    // Both listener callbacks are empty, so either button only closes the dialog
                    // by whatever ConfirmDialog does itself.
                    ConfirmDialog dialog = ConfirmDialog.newInstance("温馨提示", selectedChannel.messageInfo, "确定", "");
                    dialog.setListener(new ConfirmDialog.CommonDialogListener() {

                        @Override
                        public void onConfirm(View view) {

                        }

                        @Override
                        public void onCancel(View view) {

                        }
                    });
                    // getContext() must be a FragmentActivity for the dialog to be shown.
                    dialog.show((FragmentActivity) getContext());

                }

            }
        });
        findViewByIdEfficient(R.id.my_team_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) return;
                // The team page needs a mini-program name and a channel that is not disabled. This
                // test only rejects "0", while the invite button requires "1", so other values
                // pass here but not there.
                if(TextUtils.isEmpty(selectedChannel.mproName)||selectedChannel.isEnabled.equals("0")){return;}
                Intent intent = new Intent(MyStoreHolder.this.getContext(),MyTeamActivity.class);
                // The guid may be "" when the saved one matched no channel. The bean itself goes
                // along as a separate extra.
                intent.putExtra("selectedChannel",selectedChannelGuid);
                intent.putExtra("nowMiniProgramShopBean",selectedChannel);
                ((BaseActivity) getContext()).startActivity(intent);
            }
        });
        findViewByIdEfficient(R.id.total_orders_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) return;
                if(TextUtils.isEmpty(selectedChannel.mproName)||selectedChannel.isEnabled.equals("0")){return;}
                // The order list is filtered by the resolved guid, which is empty after a fallback
                // to the first channel.
                String schemeStr = "native://order/?act=octopusOrder&appType=" + selectedChannelGuid;
                NativeRouter.open(schemeStr, MyStoreHolder.this.getContext());
            }
        });
        // This listener has no double-click guard, unlike the others on this card. It sends the
        // yiBaoAccount of the data bound at this time to the explanation screen.
        findViewByIdEfficient(R.id.freeze_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(new Intent(MyStoreHolder.this.getContext(), StoreHomeFreezeExplanationActivity.class));
                intent.putExtra("account", data.yiBaoAccount);

                ((BaseActivity) getContext()).startActivity(intent);
            }
        });
        // The dialog lists all channels. Picking one posts the chosen shopGuid and shopName, and
        // selectedChannel here stays unchanged until the next bind.
        findViewByIdEfficient(R.id.store_channel_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isDoubleClick()) return;
                MiniProgramShopDialog shopDialog = MiniProgramShopDialog.newInstance(data._channelBeans);
                shopDialog.setListener(new MiniProgramShopDialog.ShopSelectListener() {
                    @Override
                    public void onShopSelected(int position) {
                        MiniProgramShopBean channelChoose = data._channelBeans.get(position);
                        ChooseChannelEventModel eventModel = new ChooseChannelEventModel();
                        eventModel.channelType = channelChoose.shopGuid;
                        eventModel.channelName = channelChoose.shopName;
                        EventBus.getDefault().post(eventModel);
                    }
                });
                shopDialog.showDialog((FragmentActivity) getContext());

            }
        });
    }

    /**
     * Shows a dialog whose confirm button opens the mini program with a captain invite for the
     * current store guid. Unlike the invite button, it does not check that WeChat is installed.
     */
    private void showOpenSuccessDialog(){
        ConfirmDialog dialog = ConfirmDialog.newInstance("","恭喜您，海星店已开通！\n快去小程序成为第一个团长吧。", "前往小程序", "");
        dialog.setListener(new ConfirmDialog.CommonDialogListener() {
            @Override
            public void onConfirm(View view) {
                String strUrl = "pages/index/index?type=inviteCaptain&guid=" + UserSession.INSTANCE.getStoreGuid();
                String encodeUrl = "";
                try {
                    // On an encoding failure encodeUrl stays "", and the scheme is opened with an
                    // empty url.
                    encodeUrl = URLEncoder.encode(strUrl, "Utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String schemeStr = "native://share/?act=openMiniP&url=" + encodeUrl;
                NativeRouter.open(schemeStr, MyStoreHolder.this.getContext());
            }

            @Override
            public void onCancel(View view) {

            }
        });
        dialog.show((FragmentActivity) getContext());
    }
}
