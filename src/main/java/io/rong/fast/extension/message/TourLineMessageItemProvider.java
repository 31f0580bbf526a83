/*
 * Renders a tour-line chat message as a bubble with an image, a name and a styled price, and
 * handles taps and long presses on it in the RongIM conversation list. The kit calls newView to
 * inflate the layout and cache its child views in a ViewHolder tag. It then calls bindView for
 * each message shown in that view. bindView chooses between the retail and installment price
 * builders, and both cut decimals through removeDot. A tap opens the line's detail route, while a
 * long press offers delete, plus recall when the message is the user's own, sent, and still inside
 * the configured recall window.
 */
package io.rong.fast.extension.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.message.R;

import io.rong.common.RLog;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/**
 * 融云消息模块 -- 线路消息单独处理类
 */
@ProviderTag(messageContent = TourLineMessage.class, showReadState = true, showSummaryWithName = false, showProgress = false)
public class TourLineMessageItemProvider extends IContainerItemProvider.MessageProvider<TourLineMessage> {
    private static final String TAG = "TourLineMessageItemProvider";

    /**
     * Caches the views found once in newView so bindView never repeats findViewById; it lives in
     * the root view's tag.
     */
    private static class ViewHolder {
        TextView mName;
        TextView mSettlePrice;
        ImageView mImage;
        RelativeLayout mLayout;
    }

    /**
     * 绑定数据的操作
     *
     * @param v       绘制的View
     * @param p       位置
     * @param content 内容
     * @param message 消息内容
     */
    @Override
    public void bindView(View v, int p, TourLineMessage content, UIMessage message) {
        // The tag is set only in newView, so this cast depends on the view having been created by
        // this provider.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.mName.setText(content.getLineName());
        SpannableStringBuilder stringBuilder ;
        // Only the exact string "1" selects installment pricing; any other value, including null,
        // falls back to the retail price.
        if (TextUtils.equals(content.getIsInstallment(),"1")){
            stringBuilder = getPriceInstallmentSpannable(v.getContext(),
                    content.getInstallmentPrice(), content.getInstallmentCount());
        } else {
            stringBuilder = getPriceMenshiSpannable(v.getContext(),
                    content.getRetailPrice());
        }
        holder.mSettlePrice.setText(stringBuilder);

        ImageLoader.getInstance().displayUrlWithPlaceholder(v.getContext(), holder.mImage, content.getLineImageSrc(), R.drawable.default_list_small);

        // Received messages get the left-hand bubble, all others the right-hand one.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    /**
     * 正常款
     * @param context      上下文
     * @param sellingPrice 价格
     */
    @NonNull
    private SpannableStringBuilder getPriceMenshiSpannable(Context context, String sellingPrice) {
        String sellingPriceLocal;
        // Null becomes an empty string so the span offsets below stay valid, and decimals are
        // dropped, e.g. "1999.50" becomes "1999".
        sellingPrice = removeDot(sellingPrice == null ? "" : sellingPrice);
        final String price_str = "价格";
        // For price "1999" the text is "价格 ¥1999 起": the label plus space is 3 chars, so ¥ sits at
        // index 3 and the digits occupy 4 to 8.
        sellingPriceLocal = price_str + " " + "¥" + sellingPrice + " 起";
        SpannableStringBuilder ssbPrefer = new SpannableStringBuilder(sellingPriceLocal);
        // The larger font covers only the digits, starting after the ¥ sign; the false flag makes
        // the dimension be read as pixels, not dips.
        ssbPrefer.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), (price_str + " ").length() + "¥".length(), (price_str + " ").length() + "¥".length() + sellingPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Colour and bold both start at the ¥ sign, so the currency sign and digits stand out
        // while the label and the trailing " 起" do not.
        ssbPrefer.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), (price_str + " ").length(), (price_str + " ").length() + "¥".length() + sellingPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ssbPrefer.setSpan(new StyleSpan(Typeface.BOLD), (price_str + " ").length(), (price_str + " ").length() + "¥".length() + sellingPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssbPrefer;
    }

    /**
     * 分期款
     * @param context          上下文
     * @param instalmentPrice  分期价格
     * @param installmentCount 分期数
     */
    @NonNull
    private SpannableStringBuilder getPriceInstallmentSpannable(Context context, String instalmentPrice, String installmentCount) {
        // Both the price and the count are cut at the decimal point before being placed in the
        // text.
        instalmentPrice = removeDot(instalmentPrice);
        installmentCount = removeDot(installmentCount);
        StringBuilder instolment = new StringBuilder("*" + installmentCount + "期");

        StringBuilder sllPrice = new StringBuilder("免息");

        // With price "300" and count "12" the text is "免息 ¥300*12期 起"; the label plus space is 3
        // chars, so the digits occupy 4 to 7 and the "*12期" suffix 7 to 11.
        SpannableStringBuilder spb = new SpannableStringBuilder(sllPrice + " " + "¥" + instalmentPrice + instolment + " 起");

        // Only the price digits are enlarged; the installment suffix keeps the normal size.
        spb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), (sllPrice + " ").length() + "¥".length(), (sllPrice + " ").length() + "¥".length() + instalmentPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Colour and bold run from the ¥ sign through the "*N期" suffix, leaving only the label and
        // " 起" unstyled.
        spb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.Prominent)), (sllPrice + " ").length(), (sllPrice + " ").length() + "¥".length() + instalmentPrice.length() + instolment.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spb.setSpan(new StyleSpan(Typeface.BOLD), (sllPrice + " ").length(), (sllPrice + " ").length() + "¥".length() + instalmentPrice.length() + instolment.toString().length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spb;
    }

    /**
     * 截取小数点前部分
     *
     * @param price 价格
     */
    private String removeDot(String price) {
        // Null and empty input are returned unchanged.
        if (!TextUtils.isEmpty(price)) {
            int number = price.toString()
                    .indexOf(".");
            // The dot must follow at least one character: "12.80" becomes "12", while ".5" and
            // values without a dot come back as they were.
            if (number > 0)
                price = price.toString()
                        .substring(0, number);
        }
        return price;
    }

    /**
     * 生成Item布局的View
     *
     * @param context 上下文
     */
    @Override
    public View newView(Context context, ViewGroup p) {
        // Inflated without a parent, so the root view is returned unattached.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_message_tour_line, null);
        ViewHolder holder = new ViewHolder();
        holder.mImage = (ImageView) view.findViewById(R.id.rc_img);
        holder.mName = (TextView) view.findViewById(R.id.rc_name);
        holder.mSettlePrice = (TextView) view.findViewById(R.id.settle_price_text);
        holder.mLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);
        // bindView reads this tag back, so it must be set before the view is returned.
        view.setTag(holder);
        return view;
    }

    /**
     * 消息列表中的消息摘要
     *
     * @param data 消息内容
     * @return 消息摘要
     */
    @Override
    public Spannable getContentSummary(TourLineMessage data) {
        // Every tour-line message shows the same fixed summary in the conversation list, whatever
        // its content.
        return new SpannableString("[线路]");
    }

    /**
     * 点击事件
     *
     * @param v       点击事件View
     * @param p       位置
     * @param content 内容
     * @param message 消息内容
     */
    @Override
    public void onItemClick(View v, int p, TourLineMessage content, UIMessage message) {
        // Builds the tour detail route from the line's guid and product type and opens it with the
        // view's context.
        NativeRouter.open("native://tour/?act=detail&id=" + content.getLineGuid() + "&productType=" + content.getProductType(), v.getContext());
    }

    /**
     * 长按事件
     *
     * @param v       View
     * @param p       位置
     * @param content 内容
     * @param message 消息内容
     */
    @Override
    public void onItemLongClick(View v, int p, TourLineMessage content, final UIMessage message) {
        // Recall stays off unless the resource lookup below succeeds and returns true.
        boolean isEnableMessageRecall = false;
        int messageRecallInterval;

        long nowTime = System.currentTimeMillis();

        long deltaTime = RongIM.getInstance().getDeltaTime();

        // normalTime is the local clock adjusted by the kit's delta; it is compared with the
        // message's sent time below.
        long normalTime = nowTime - deltaTime;

        try {
            isEnableMessageRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            messageRecallInterval = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e(TAG, "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
            messageRecallInterval = -1;
        }


        // A message still sending with progress below 100 gets no menu at all.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING)) {
            if (message.getProgress() < 100) {
                return;
            }
        }
        String[] items;
        // Recall needs the user's own sent message inside the interval and outside
        // customer-service, public-service, system and chatroom conversations; with an interval of
        // 120, a message sent 90000 ms ago qualifies and one sent 150000 ms ago does not.
        if (message.getSentStatus().equals(Message.SentStatus.SENT) && isEnableMessageRecall
                && normalTime - message.getSentTime() <= messageRecallInterval * 1000
                && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.SYSTEM)
                && !message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
            items = new String[]{v.getContext().getResources().getString(R.string.rc_dialog_item_message_delete), v.getContext().getResources().getString(R.string.rc_dialog_item_message_recall)};
        } else {
            items = new String[]{v.getContext().getResources().getString(R.string.rc_dialog_item_message_delete)};
        }

        OptionsPopupDialog.newInstance(v.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                // Index 0 is always delete and index 1 exists only when recall was added, so these
                // branches must follow the order of the items array.
                if (which == 0) {
                    // Any pending media send is cancelled before the message is deleted by its id.
                    RongIM.getInstance().cancelSendMediaMessage(message.getMessage(), null);
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (which == 1) {
                    // The push content comes from the inherited getPushContent for this message.
                    RongIM.getInstance().recallMessage(message.getMessage(), getPushContent(v.getContext(), message));
                }
            }
        }).show();
    }
}
