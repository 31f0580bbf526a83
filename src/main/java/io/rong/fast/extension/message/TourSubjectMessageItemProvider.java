/*
 * Renders a tour-subject message inside a chat conversation. newView inflates the item layout and
 * stores its title, image and container views in a ViewHolder tag. bindView reads that tag back to
 * fill in the title and the image, with a placeholder, and to pick the bubble side.
 * getContentSummary supplies a fixed label for conversation previews. A tap opens the message's
 * app URL through NativeRouter after query parameters describing the user and device are appended.
 * A long press offers delete and, only under time, sender and conversation-type rules, recall.
 */
package io.rong.fast.extension.message;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.DeviceUtils;
import com.alratec.module.framework.AppContext;
import com.alratec.module.framework.router.NativeRouter;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.DeviceInfo;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.framework.util.UserSession;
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

import java.util.HashMap;

/**
 * 融云消息模块 -- 专题消息单独处理类
 */
@ProviderTag(messageContent = TourSubjectMessage.class, showReadState = true, showSummaryWithName = false, showProgress = false)
public class TourSubjectMessageItemProvider extends IContainerItemProvider.MessageProvider<TourSubjectMessage> {

    private static final String TAG = "TourSubjectMessageItemProvider";

    /**
     * Caches the looked-up child views so bindView avoids repeated findViewById calls; one
     * instance is attached to each inflated item view.
     */
    private static class ViewHolder {
        TextView mName;
        ImageView mImage;
        RelativeLayout mLayout;
    }

    /**
     * 绑定数据的类型
     *
     * @param v       绘制的View
     * @param p       位置
     * @param content 内容
     * @param message 消息内容
     */
    @Override
    public void bindView(View v, int p, TourSubjectMessage content, UIMessage message) {
        // The cast assumes the view came from newView, which is the only place that sets this tag;
        // any other view would fail here.
        ViewHolder holder = (ViewHolder) v.getTag();
        holder.mName.setText(content.getSubjectTitle());
        ImageLoader.getInstance().displayUrlWithPlaceholder(v.getContext(), holder.mImage, content.getSubjectImageSrc(), R.drawable.default_ad);

        // Received messages get the left bubble and every other direction gets the right one, so
        // sent messages appear on the right.
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left_file);
        } else {
            holder.mLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right_file);
        }
    }

    /**
     * 生成item布局View
     *
     * @param context 上下文
     */
    @Override
    public View newView(Context context, ViewGroup p) {
        View view = LayoutInflater.from(context).inflate(R.layout.rc_message_tour_subject, null);

        ViewHolder holder = new ViewHolder();
        holder.mImage = (ImageView) view.findViewById(R.id.rc_img);
        holder.mName = (TextView) view.findViewById(R.id.rc_name);
        holder.mLayout = (RelativeLayout) view.findViewById(R.id.rc_layout);

        // Storing the holder as the tag is what lets bindView reuse these references when the view
        // is recycled.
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
    public Spannable getContentSummary(TourSubjectMessage data) {
        return new SpannableString("[专题]");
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
    public void onItemClick(View v, int p, TourSubjectMessage content, UIMessage message) {
        // Nothing happens on a tap when the message has no app URL, so an empty URL never reaches
        // the router.
        if (!TextUtils.isEmpty(content.getAppUrl())) {
            HashMap<String, String> paramsMap = new HashMap<>();
            // The flag is "1" only when the stored preference equals the exact string "true"; a
            // missing or differently spelled value gives "0".
            if (TextUtils.equals(UserSession.INSTANCE.getPrefValue("isBindExpert"), "true")) {
                paramsMap.put("isCanOperate", "1");
            } else {
                paramsMap.put("isCanOperate", "0");
            }
            paramsMap.put("share_source", "3");
            // deviceId is added only when a global application context exists, so the URL may lack
            // that parameter.
            if (AppContext.getContext() != null) {
                String deviceId = DeviceUtils.getUniqueID(AppContext.getContext());
                paramsMap.put("deviceId", deviceId);
            }
            String operateSystemVersion = DeviceInfo.getInstance().getOsVersion();//添加系统版本号
            paramsMap.put("systemVersion", operateSystemVersion);//添加系统版本号

            String deviceName = DeviceInfo.getInstance().getDeviceModel();//添加机型
            // Spaces are removed from the model name, so "A B 1" becomes "AB1"; an empty or null
            // model is left out entirely.
            if (!TextUtils.isEmpty(deviceName)) {
                deviceName = deviceName.replace(" ", "");
                paramsMap.put("deviceName", deviceName);//添加机型
            }

            String url = content.getAppUrl();
            // The separator depends on whether the URL already has a query. "x/y?id=5" becomes
            // "x/y?id=5&isCanOperate=0&...", while "x/y" becomes "x/y?isCanOperate=0&...".
            if (url.contains("?")) {
                url = url + "&" + CommonUtils.buildQueryString(paramsMap);
            } else {
                url = url + "?" + CommonUtils.buildQueryString(paramsMap);
            }

            NativeRouter.open(url, v.getContext());
        }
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
    public void onItemLongClick(final View v, int p, TourSubjectMessage content, final UIMessage message) {
        boolean isEnableMessageRecall = false;
        int messageRecallInterval;

        long nowTime = System.currentTimeMillis();

        long deltaTime = RongIM.getInstance().getDeltaTime();

        // Subtracts the offset that RongIM reports from the local clock, so the recall window is
        // measured on the corrected time and not the raw device time.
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
        // Recall is offered only for a sent message from the current user, with recall enabled and
        // outside the five excluded conversation types, that is young enough. With an interval of
        // 120, the limit is 120000 ms, so a message sent 90 s ago (90000) qualifies.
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
                // The indices match the items array order: 0 is delete and 1 is recall, which
                // exists only in the two-item case. Delete first cancels any pending media send,
                // then removes the message by its id.
                if (which == 0) {
                    RongIM.getInstance().cancelSendMediaMessage(message.getMessage(), null);
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (which == 1) {
                    RongIM.getInstance().recallMessage(message.getMessage(), getPushContent(v.getContext(), message));
                }
            }
        }).show();
    }

}
