/*
 * Composes one broadcast, text with at most one attachment (an image, a tour line card or a
 * subject card), and sends it as private messages to every recipient picked on a selection screen.
 * The recipient lists, the image, and the line and subject values all arrive through result
 * callbacks, and each callback updates shared fields and the sendType state. A send tap turns the
 * current state into SendBean entries, text first and then the attachment, for each recipient.
 * sendAll hands each entry to MessageSender and closes the screen at once. A second path sends
 * entries one by one through RongIM, with a Handler that steps the index 100 ms after each send
 * callback and a sentCount total that decides when to close.
 */
package com.alratec.module.message.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.NetworkUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.cache.CacheManager;
import com.alratec.module.framework.util.CommonUtils;
import com.alratec.module.framework.util.ImageLoader;
import com.alratec.module.message.R;
import com.alratec.module.message.MessageSender;
import com.alratec.module.message.bean.CustomerBean;
import com.alratec.module.message.bean.SendBean;
import com.alratec.module.message.dialog.SelectPhotoDialog;
import com.yalantis.ucrop.UCrop;

import io.rong.fast.extension.message.TourLineMessage;
import io.rong.fast.extension.message.TourSubjectMessage;
import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The screen's state builds up in whatever order the user acts: recipients come from request 1100,
 * an image from the picker or crop results, and a line or subject card from onRouteSelected or
 * onSubjectSelected. Each attachment callback shows its own card, hides the add layout and sets
 * sendType, so the last attachment to arrive decides what is sent.
 */
public class MessageSendGroupActivity extends BaseActivity implements View.OnClickListener, SelectPhotoDialog.SelectListener, me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerCallback {

    /**
     * Serves as both the button that opens the recipient selection screen and the summary of the
     * current recipients, rewritten after each selection result.
     */
    private Button groupsButton;
    private EditText messageEdit;
    private ImageView sendImage, subjectImage, routeImage;
    private RelativeLayout sendImageLayout;

    /**
     * The send type decides which beans are built on send. LINE, SUBJECT and IMAGE are never
     * replaced by typed text.
     */
    private SendType sendType = SendType.NONE;
    /**
     * Only selectedCustomers is created up front. The other three lists stay null until the first
     * selection result and are passed back to the selection screen as they are.
     */
    private ArrayList<CustomerBean> personalCustomers, groupCustomers, tagCustomers, selectedCustomers = new ArrayList<>();
    /**
     * Both lists are rebuilt on every send tap. Their combined size is the total that sentCount is
     * compared with in every per-bean send callback.
     */
    private ArrayList<SendBean> primarySendList, secondarySendList;

    /**
     * Set by onSubjectSelected, where each blank value is replaced with an empty string, and
     * copied into subject beans on send.
     */
    private String isShare;
    /**
     * Read from the picker result with a default of false. A crop result leaves it at its earlier
     * value. It is passed along with every image send.
     */
    private boolean sendOrigin;
    private String webUrl, appUrl;
    private String subjectGuid, subjectTitle, subjectImageSrc;
    /**
     * Only the first element is ever read. It holds either the picker's returned list or a single
     * crop output.
     */
    private ArrayList<Uri> imageUris;
    /**
     * Reset to zero before each batch, then raised by one in every success and every error
     * callback, so a failed send still counts toward completion.
     */
    private int sentCount;

    /**
     * Filled by onRouteSelected. lineGuid and lineName default to an empty string and retailPrice
     * to "0", while lineImageSrc is stored as received and may be null.
     */
    private String lineGuid, lineName, retailPrice, lineImageSrc;
    /**
     * isInstallment, installmentPrice and installmentCount default to "0", and only an
     * isInstallment of exactly "1" selects the installment price text. productType is stored as
     * received.
     */
    private String isInstallment, installmentPrice, installmentCount, productType;

    /**
     * Drives the one-bean-at-a-time chain. arg1 picks the list (1 primary, 2 secondary) and arg2
     * the index. An index at or past the list's end, or any other arg1, is dropped, and that ends
     * the chain. The no-argument constructor binds the handler to the looper of the thread that
     * builds the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int type = msg.arg1;
            int index = msg.arg2;
            if (type == 1 && index < primarySendList.size()) {
                SendBean bean = primarySendList.get(index);
                sendBean(bean, index);
            } else if (type == 2 && index < secondarySendList.size()) {
                SendBean bean = secondarySendList.get(index);
                sendBean(bean, index);
            }
        }
    };

    /**
     * Numbers are 0, 1, 2, 4 and 5, with nothing at 3. getValue and getCode return the same
     * number.
     */
    public enum SendType {
        NONE(0), TEXT(1), IMAGE(2), LINE(4), SUBJECT(5);

        private int value;

        SendType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public int getCode() {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every view lookup there depends on it.
        setContentView(R.layout.message_send_group_activity);
        setSecondToolbar("群发消息");

        initViews();
    }

    private void initViews() {
        routeImage = findViewByIdEfficient(R.id.route_img);
        messageEdit = findViewByIdEfficient(R.id.message_edt);
        subjectImage = findViewByIdEfficient(R.id.subject_image);
        // The subject banner spans the screen minus 30 dp at a fixed 710:245 ratio. For example, a
        // 1080 px wide screen at density 3 gives 1080 - 90 = 990 px wide and 990 * 245 / 710 = 341
        // px high, with integer division dropping the fraction.
        int imageWidth = ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30);
        subjectImage.getLayoutParams().width = imageWidth;
        subjectImage.getLayoutParams().height = imageWidth * 245 / 710;
        sendImage = findViewByIdEfficient(R.id.send_img);
        groupsButton = findViewByIdEfficient(R.id.groups_btn);
        sendImageLayout = findViewByIdEfficient(R.id.send_image_layout);
        findViewByIdEfficient(R.id.groups_btn).setOnClickListener(this);
        findViewByIdEfficient(R.id.add_image).setOnClickListener(this);
        findViewByIdEfficient(R.id.line_close_image).setOnClickListener(this);
        findViewByIdEfficient(R.id.subject_close_image).setOnClickListener(this);
        findViewByIdEfficient(R.id.send_image_close_image).setOnClickListener(this);
        findViewByIdEfficient(R.id.send_btn).setOnClickListener(this);
        // Only onTextChanged does anything. The other two callbacks are empty.
        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a line or subject card or an image is attached, typing leaves the type as
                // it is, so the attachment still goes out with the text in front of it.
                if (sendType == SendType.LINE || sendType == SendType.SUBJECT || sendType == SendType.IMAGE) {

                } else {
                    // Text of only spaces leaves the type unchanged. Deleting all text after
                    // typing also leaves TEXT in place, and a later send then builds no text
                    // beans, because a text bean is only added for non-empty trimmed input.
                    if (s.toString().trim().length() > 0) {
                        sendType = SendType.TEXT;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (R.id.groups_btn == v.getId()) {
            // The current three lists go out as data1 to data3, and onActivityResult reads the
            // same keys back under request 1100.
            Intent intent = new Intent(getContext(), MessageSendGroupSelectActivity.class);
            intent.putExtra("data1", personalCustomers);
            intent.putExtra("data2", groupCustomers);
            intent.putExtra("data3", tagCustomers);
            startActivityForResult(intent, 1100);
        } else if (R.id.add_image == v.getId()) {
            SelectPhotoDialog dialog = new SelectPhotoDialog();
            Bundle data = new Bundle();
            // count is 1, which matches the rest of the screen: only the first image uri is ever
            // used.
            data.putInt("count", 1);
            data.putInt("type", 0);
            dialog.setArguments(data);
            dialog.show(getSupportFragmentManager(), "message_send_select_photo");
        } else if (R.id.line_close_image == v.getId()) {
            // Closing a card only hides it and works out the type again from the text box. The
            // stored line, subject and image values stay in their fields, but sendType no longer
            // selects them.
            findViewById(R.id.line_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.add_layout).setVisibility(View.VISIBLE);
            if (messageEdit.getText().toString().trim().length() > 0) {
                sendType = SendType.TEXT;
            } else {
                sendType = SendType.NONE;
            }
        } else if (R.id.subject_close_image == v.getId()) {
            findViewById(R.id.subject_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.add_layout).setVisibility(View.VISIBLE);
            if (messageEdit.getText().toString().trim().length() > 0) {
                sendType = SendType.TEXT;
            } else {
                sendType = SendType.NONE;
            }
        } else if (R.id.send_image_close_image == v.getId()) {
            findViewById(R.id.send_image_layout).setVisibility(View.GONE);
            findViewByIdEfficient(R.id.add_layout).setVisibility(View.VISIBLE);
            if (messageEdit.getText().toString().trim().length() > 0) {
                sendType = SendType.TEXT;
            } else {
                sendType = SendType.NONE;
            }
        } else if (R.id.send_btn == v.getId()) {
            // The guards run in order: repeated tap, network, recipients, content. Every guard
            // except the repeated-tap one shows a toast before returning.
            if (CommonUtils.isDoubleClick()) {
                return;
            }

            if (!NetworkUtils.isConnected(getContext())) {
                showToast(ERROR.NO_NET.value());
                return;
            }

            if (EmptyUtils.isEmpty(selectedCustomers)) {
                showToast("请选择群发对象");
                return;
            }

            // NONE means that nothing non-blank was typed and nothing is attached.
            if (sendType != SendType.NONE) {
                showDialog("消息发送中");
                primarySendList = new ArrayList<>();
                secondarySendList = new ArrayList<>();

                // Trimmed once and reused unchanged for every recipient.
                String sendMessage = messageEdit.getText().toString().trim();
                // Each recipient gets an optional text bean followed by the attachment bean, so
                // the text arrives first. For example, three recipients with text and an image
                // give six beans: text, image, text, image, text, image.
                for (int i = 0; i < selectedCustomers.size(); i++) {
                    if (i < selectedCustomers.size()) {
                        CustomerBean bean = selectedCustomers.get(i);
                        // The image bean carries no payload. sendAll sets its uri from imageUris
                        // at send time.
                        if (sendType == SendType.IMAGE) {
                            if (!EmptyUtils.isEmpty(sendMessage)) {
                                SendBean textSendBean = new SendBean();
                                textSendBean.msg = sendMessage;
                                textSendBean.listtype = 1;
                                textSendBean.type = SendType.TEXT;
                                textSendBean.customerBean = bean;
                                primarySendList.add(textSendBean);
                            }
                            SendBean imageSendBean = new SendBean();
                            imageSendBean.listtype = 1;
                            imageSendBean.type = SendType.IMAGE;
                            imageSendBean.customerBean = bean;
                            primarySendList.add(imageSendBean);
                        } else if (sendType == SendType.LINE) {
                            if (!EmptyUtils.isEmpty(sendMessage)) {
                                SendBean textSendBean = new SendBean();
                                textSendBean.msg = sendMessage;
                                textSendBean.listtype = 1;
                                textSendBean.type = SendType.TEXT;
                                textSendBean.customerBean = bean;
                                primarySendList.add(textSendBean);
                            }
                            // The line bean copies the line fields as they are at tap time. The
                            // installment fields and productType are not copied.
                            SendBean lineSendBean = new SendBean();
                            lineSendBean.listtype = 1;
                            lineSendBean.lineGuid = lineGuid;
                            lineSendBean.lineName = lineName;
                            lineSendBean.lineImageSrc = lineImageSrc;
                            lineSendBean.retailPrice = retailPrice;
                            lineSendBean.type = SendType.LINE;
                            lineSendBean.customerBean = bean;
                            primarySendList.add(lineSendBean);
                        } else if (sendType == SendType.SUBJECT) {
                            if (!EmptyUtils.isEmpty(sendMessage)) {
                                SendBean textSendBean = new SendBean();
                                textSendBean.msg = sendMessage;
                                textSendBean.listtype = 1;
                                textSendBean.type = SendType.TEXT;
                                textSendBean.customerBean = bean;
                                primarySendList.add(textSendBean);
                            }
                            // The subject bean copies all six subject fields as they are at tap
                            // time.
                            SendBean subjectSendBean = new SendBean();
                            subjectSendBean.listtype = 1;
                            subjectSendBean.subjectGuid = subjectGuid;
                            subjectSendBean.subjectTitle = subjectTitle;
                            subjectSendBean.subjectImageSrc = subjectImageSrc;
                            subjectSendBean.isShare = isShare;
                            subjectSendBean.webUrl = webUrl;
                            subjectSendBean.appUrl = appUrl;
                            subjectSendBean.type = SendType.SUBJECT;
                            subjectSendBean.customerBean = bean;
                            primarySendList.add(subjectSendBean);
                        } else {
                            // The TEXT branch. If the trimmed text is empty, this recipient adds
                            // nothing, and the list can end up empty.
                            if (!EmptyUtils.isEmpty(sendMessage)) {
                                SendBean textSendBean = new SendBean();
                                textSendBean.msg = sendMessage;
                                textSendBean.listtype = 1;
                                textSendBean.type = SendType.TEXT;
                                textSendBean.customerBean = bean;
                                primarySendList.add(textSendBean);
                            }
                        }
                    }
                }

                // Must be reset before sending, so that callbacks from this batch count from zero.
                sentCount = 0;
                sendAll(primarySendList);
            } else {
                showToast("请编辑发送内容");
            }
        }
    }

    /**
     * Sends each bean in its own one-element list to MessageSender as a PRIVATE conversation
     * addressed to the customer's guid. Only image beans pass sendOrigin; every other type passes
     * false. The method does not wait for results before closing the screen.
     */
    private void sendAll(List<SendBean> primarySendList) {
        for (int index = 0; index < primarySendList.size(); index++) {
            SendBean text = primarySendList.get(index);
            // Null beans, or beans without a customer, are skipped, and the loop goes on.
            if (text == null || text.customerBean == null) {
                continue;
            }

            if (text.type == SendType.TEXT) {
                if (!TextUtils.isEmpty(text.msg)) {
                    List<SendBean> sendBeans = new ArrayList<>();
                    sendBeans.add(text);
                    MessageSender.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, text.customerBean.guid, sendBeans, false);
                }
            } else if (text.type == SendType.IMAGE) {
                if (EmptyUtils.isNotEmpty(imageUris) && (imageUris.get(0) != null)) {
                    List<SendBean> sendBeans = new ArrayList<>();
                    text.uri = Uri.parse("file://" + imageUris.get(0).getPath());
                    sendBeans.add(text);
                    MessageSender.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, text.customerBean.guid, sendBeans, sendOrigin);
                }
            } else if (text.type == SendType.LINE) {
                List<SendBean> sendBeans = new ArrayList<>();
                sendBeans.add(text);
                MessageSender.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, text.customerBean.guid, sendBeans, false);
            } else if (text.type == SendType.SUBJECT) {
                List<SendBean> sendBeans = new ArrayList<>();
                sendBeans.add(text);
                MessageSender.getInstance().sendMessage(Conversation.ConversationType.PRIVATE, text.customerBean.guid, sendBeans, false);
            }
        }

        // Fewer than 50 beans, with the activity still alive, gives an immediate success toast.
        // Otherwise a toast gives the estimated seconds. Both branches close the screen.
        if (primarySendList.size() < 50 && getActivity() != null && !getActivity().isFinishing()) {
            dismissDialog();
            showToast("发送成功！");
            viewBack();
        } else {
            // Seconds are the bean count divided by five, rounded up. For example, 53 beans give
            // 10 + 1 = 11, and 50 beans give exactly 10.
            int count = primarySendList.size() % 5 == 0 ? primarySendList.size() / 5 : primarySendList.size() / 5 + 1;
            dismissDialog();
            showToast("预计发送完成时间：" + count + "秒");
            viewBack();
        }
    }

    /**
     * Line and subject sends take their values from the activity's current fields, not from the
     * copies in the bean. listtype is passed on as the handler list type, so the chain stays in
     * the same list.
     */
    private void sendBean(SendBean sendBean, int index) {
        if (sendBean == null || sendBean.customerBean == null) {
            return;
        }

        if (sendBean.type == SendType.TEXT) {
            sendTextMessage(sendBean.customerBean.guid, sendBean.msg, sendBean.listtype, index);
        } else if (sendBean.type == SendType.IMAGE) {
            sendImageMessage(sendBean.customerBean.guid, sendBean.listtype, index);
        } else if (sendBean.type == SendType.LINE) {
            sendLineMessage(sendBean.customerBean.guid, lineGuid, lineName, retailPrice, lineImageSrc, sendBean.listtype, index);
        } else if (sendBean.type == SendType.SUBJECT) {
            sendSubjectMessage(sendBean.customerBean.guid, subjectGuid, subjectTitle, subjectImageSrc, appUrl, webUrl, isShare, sendBean.listtype, index);
        }
    }

    /**
     * 发送文字消息
     */
    private void sendTextMessage(String targetId, String content, int type, int index) {
        // Empty content returns before any callback is set up, so sentCount is not raised and no
        // next index is posted.
        if (TextUtils.isEmpty(content))
            return;
        TextMessage textMessage = TextMessage.obtain(content);
        final io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, textMessage);
        // onSuccess and onError do the same thing, so one failed recipient neither stops the chain
        // nor keeps the batch from finishing.
        RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                sentCount++;
                // The screen closes once the callbacks reach the total of both lists. For example,
                // six primary beans and an empty secondary list close on the sixth callback.
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                // Posts index + 1 after 100 ms. For example, the last index 5 of six beans posts
                // 6, which the handler drops.
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                sentCount++;
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }
        });
    }

    /**
     * 发送图片
     */
    private void sendImageMessage(String targetId, int type, int index) {
        // With no image, this returns before sending, so, as with empty text, no callback fires
        // and the chain stops here.
        if (EmptyUtils.isEmpty(imageUris) || (imageUris.get(0) == null)) {
            return;
        }

        Uri file = Uri.parse("file://" + imageUris.get(0).getPath());
        // The same file uri is given as both image arguments, and sendOrigin as the third
        // argument.
        ImageMessage imageMessage = ImageMessage.obtain(file, file, sendOrigin);
        // Progress updates are ignored. Only the success and error callbacks count toward
        // completion and move the chain on.
        RongIMClient.getInstance().sendImageMessage(Conversation.ConversationType.PRIVATE, targetId, imageMessage, null, null, new RongIMClient.SendImageMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode code) {
                sentCount++;
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                sentCount++;
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onProgress(io.rong.imlib.model.Message message, int i) {

            }
        });
    }

    /**
     * // 发送线路
     */
    private void sendLineMessage(String targetId, String lineGuid, String routeName, String routePrice, String routeImage, int type, int index) {
        // Combines the passed line values with the installment fields and productType, which are
        // read straight from the activity.
        TourLineMessage tourLineMessage = TourLineMessage.obtain(lineGuid, routeName, routePrice, routeImage, isInstallment, installmentPrice, installmentCount, productType);
        // Attaches the stored user info for the current user id, so the card carries the sender's
        // info.
        tourLineMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId()));
        // The line name is passed as the second argument of sendMessage, the push content.
        RongIM.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, tourLineMessage), tourLineMessage.getLineName(), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                sentCount++;
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                sentCount++;
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }
        });
    }

    /**
     * // 发送专题
     */
    private void sendSubjectMessage(String targetId, String subjectGuid, String subjectTitle, String subjectImageSrc,
                                    String appUrl, String webUrl, String isShare, int type, int index) {
        // Built only from the passed arguments. The activity's subject fields are not read here.
        TourSubjectMessage tourSubjectMessage = TourSubjectMessage.obtain(subjectGuid, subjectTitle, subjectImageSrc, appUrl, webUrl, isShare);
        tourSubjectMessage.setUserInfo(RongUserInfoManager.getInstance().getUserInfo(RongIMClient.getInstance().getCurrentUserId()));
        // The subject title is passed as the second argument of sendMessage, the push content.
        RongIM.getInstance().sendMessage(io.rong.imlib.model.Message.obtain(targetId, Conversation.ConversationType.PRIVATE, tourSubjectMessage), tourSubjectMessage.getSubjectTitle(), null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {
                sentCount++;
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                sentCount++;
                if (sentCount >= primarySendList.size() + secondarySendList.size() && getActivity() != null && !getActivity().isFinishing()) {
                    dismissDialog();
                    showToast("发送成功！");
                    viewBack();
                }
                android.os.Message msg = android.os.Message.obtain();
                msg.arg1 = type;
                msg.arg2 = index + 1;
                messageHandler.sendMessageDelayed(msg, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Masking keeps only the low eight bits, so any request code whose low byte is 23 matches
        // this branch.
        if (resultCode == RESULT_OK && (requestCode & 0xff) == 23) {
            sendOrigin = data.getBooleanExtra("sendOrigin", false);
            // A non-empty list shows its first image and switches the type to IMAGE. An empty or
            // null list leaves the screen as it was.
            imageUris = data.getParcelableArrayListExtra("android.intent.extra.RETURN_RESULT");
            if (EmptyUtils.isNotEmpty(imageUris)) {
                File sourceFile = new File(imageUris.get(0).getPath());
                // The current time, in milliseconds as a string, is passed as the signature
                // argument, so it differs on every call.
                ImageLoader.getInstance().displayFileWithPlaceholderAndSignature(getContext(), sendImage, sourceFile, R.drawable.default_list_small, System.currentTimeMillis() + "");
                findViewById(R.id.send_image_layout).setVisibility(View.VISIBLE);
                findViewByIdEfficient(R.id.add_layout).setVisibility(View.GONE);
                sendType = SendType.IMAGE;
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // A crop result replaces imageUris with just its output uri. A null output shows a
            // failure toast and keeps the previous image.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                imageUris = new ArrayList<>();
                imageUris.add(resultUri);
                File sourceFile = new File(resultUri.getPath());
                ImageLoader.getInstance().displayFileWithPlaceholderAndSignature(getContext(), sendImage, sourceFile, R.drawable.default_list_small, System.currentTimeMillis() + "");
                findViewById(R.id.send_image_layout).setVisibility(View.VISIBLE);
                findViewByIdEfficient(R.id.add_layout).setVisibility(View.GONE);
                sendType = SendType.IMAGE;
            } else {
                showToast("裁剪失败");
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            final Throwable cropError = UCrop.getError(data);
            showToast(cropError.getMessage() + "");
        } else if (resultCode == RESULT_OK && requestCode == 1100) {
            if (data != null) {
                personalCustomers = (ArrayList<CustomerBean>) data.getSerializableExtra("data1");
                groupCustomers = (ArrayList<CustomerBean>) data.getSerializableExtra("data2");
                tagCustomers = (ArrayList<CustomerBean>) data.getSerializableExtra("data3");
                // The lists are cleared, then joined in the order personal, group, tag, with no
                // duplicate removal, so a customer present in two lists is sent every message
                // twice.
                selectedCustomers.clear();
                if (EmptyUtils.isNotEmpty(personalCustomers)) {
                    selectedCustomers.addAll(personalCustomers);
                }
                if (EmptyUtils.isNotEmpty(groupCustomers)) {
                    selectedCustomers.addAll(groupCustomers);
                }
                if (EmptyUtils.isNotEmpty(tagCustomers)) {
                    selectedCustomers.addAll(tagCustomers);
                }

                // The label shows up to three names, each followed by the separator unless it is
                // the last entry, then a count suffix from the fourth entry on. For example, two
                // recipients give two names with one separator, and five give three names, each
                // followed by the separator, and then the suffix with 5.
                if (EmptyUtils.isNotEmpty(selectedCustomers)) {
                    StringBuffer buffer = new StringBuffer();
                    for (int index = 0; index < selectedCustomers.size(); index++) {
                        CustomerBean chatInfo = selectedCustomers.get(index);
                        // A null entry among the first three is skipped but still counts toward
                        // the total shown in the suffix.
                        if (chatInfo != null && index < 3) {
                            buffer.append(chatInfo.name);
                            if (selectedCustomers.size() - 1 != index) {
                                buffer.append("、");
                            }
                        } else if (index == 3) {
                            buffer.append("等");
                            buffer.append(selectedCustomers.size() + "");
                            buffer.append("名用户");
                            break;
                        }
                    }

                    groupsButton.setText(buffer.toString());
                } else {
                    groupsButton.setText("群发对象");
                }
            }
        }
    }

    @Override
    public void onPhotosSelected(int requestCode, List<String> selectedPhotos, int type) {
        // Only the first path is used, and an empty path is ignored.
        if (EmptyUtils.isNotEmpty(selectedPhotos) && EmptyUtils.isNotEmpty(selectedPhotos.get(0))) {
            try {
                File sourceFile = new File(selectedPhotos.get(0));
                File destFile;
                // Album photos are cropped into crop.jpg in the picture cache directory,
                // overwritten on each pick. Any other source is cropped over its own file.
                if (me.iwf.photopicker.fragment.PhotoPickerFragment.PhotoPickerType.ALBUM.getValue() == type) {
                    destFile = new File(CacheManager.getCachePath(getContext(), Environment.DIRECTORY_PICTURES) + "/crop.jpg");
                } else {
                    destFile = sourceFile;
                }
                // The crop is 1:1, at most 100 x 100 pixels. Its result returns under
                // UCrop.REQUEST_CROP to onActivityResult.
                UCrop.of(Uri.fromFile(sourceFile), Uri.fromFile(destFile))
                        .withAspectRatio(1, 1)
                        .withMaxResultSize(100, 100)
                        .start(getActivity());
            } catch (Exception e) {
                // A failure is only printed. No toast is shown and no state changes.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRouteSelected(HashMap<String, Object> params) {
        // Each value is cast to String, so a non-String entry throws ClassCastException here.
        lineGuid = (String) params.get("lineGuid");
        lineName = (String) params.get("lineName");
        retailPrice = (String) params.get("retailPrice");
        lineImageSrc = (String) params.get("lineImageSrc");
        isInstallment = (String) params.get("isInstallment");
        installmentPrice = (String) params.get("installmentPrice");
        installmentCount = (String) params.get("installmentCount");
        productType = (String) params.get("productType");

        // Blank values become an empty string or "0", so the price builders below never get null
        // for these.
        lineGuid = !TextUtils.isEmpty(lineGuid) ? lineGuid : "";
        lineName = !TextUtils.isEmpty(lineName) ? lineName : "";
        retailPrice = !TextUtils.isEmpty(retailPrice) ? retailPrice : "0";
        isInstallment = !TextUtils.isEmpty(isInstallment) ? isInstallment : "0";
        installmentPrice = !TextUtils.isEmpty(installmentPrice) ? installmentPrice : "0";
        installmentCount = !TextUtils.isEmpty(installmentCount) ? installmentCount : "0";

        ImageLoader.getInstance().displayUrl(getContext(), routeImage, lineImageSrc);
        setText(R.id.route_name, lineName);

        SpannableStringBuilder priceSpannableStringBuilder;
        // Only the exact string "1" selects installment text. Any other value, including the
        // default "0", shows the retail price.
        if (TextUtils.equals(isInstallment, "1")) {
            priceSpannableStringBuilder = buildInstallmentPriceText(installmentPrice, installmentCount);
        } else {
            priceSpannableStringBuilder = buildPriceText(retailPrice);
        }

        ((TextView) findViewByIdEfficient(R.id.settle_price_text)).setText(priceSpannableStringBuilder);

        // The line card is shown and the add layout hidden, with no change to the subject or image
        // cards.
        findViewById(R.id.line_layout).setVisibility(View.VISIBLE);
        findViewByIdEfficient(R.id.add_layout).setVisibility(View.GONE);
        sendType = SendType.LINE;
    }

    /**
     * 构建普通价格信息
     */
    private @NonNull
    SpannableStringBuilder buildPriceText(String productPrice) {
        // Example: "1999.00" is trimmed to "1999", giving a label of 2 characters, a space and the
        // currency sign, then the digits. The size span covers characters 4 to 8, the digits only.
        // The color and bold spans cover 3 to 8, the sign through the digits.
        productPrice = trimPrice(productPrice);
        // The second trimPrice finds no dot left and returns the same value, so the span offsets
        // computed from productPrice stay correct.
        String priceText = "价格" + " " + "¥" +trimPrice(productPrice) + " " + "起";
        SpannableStringBuilder priceSpannableStringBuilder = new SpannableStringBuilder(priceText);
        priceSpannableStringBuilder.setSpan(new AbsoluteSizeSpan(
                getResources().getDimensionPixelSize(R.dimen.fontSize_List), false), "价格".length() + " ".length() + "¥".length(), "价格".length() + " ".length() +"¥".length() + productPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "价格".length() + " ".length(), "价格".length() + " ".length() +"¥".length() + productPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), "价格".length() + " ".length(), "价格".length() + " ".length() +"¥".length() + productPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return priceSpannableStringBuilder;
    }

    /**
     * 构建分期价格信息
     */
    private @NonNull
    SpannableStringBuilder buildInstallmentPriceText(String installmentPrice, String installmentMonth) {
        // Example: price "333.33" with count "12" becomes "333" and "*12期". The size span covers
        // characters 4 to 7, the digits only. The color and bold spans cover 3 to 11, from the
        // currency sign through the period suffix.
        installmentPrice = trimPrice(installmentPrice);
        installmentMonth = trimPrice(installmentMonth);

        // The count is wrapped after trimming, so its length here includes the added prefix and
        // suffix characters used in the span ends below.
        installmentMonth = "*" + installmentMonth + "期";

        String installmentText = "免息" + " " + "¥" + installmentPrice + installmentMonth + " " + "起";
        SpannableStringBuilder priceSpannableStringBuilder = new SpannableStringBuilder(installmentText);
        priceSpannableStringBuilder.setSpan(new AbsoluteSizeSpan(getResources()
                .getDimensionPixelSize(R.dimen.fontSize_List), false), "免息".length() + " ".length() + "¥".length(), "免息".length() + " ".length() + "¥".length() + installmentPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.Prominent)), "免息".length() + " ".length(), "免息".length() + " ".length() + "¥".length() + installmentPrice.length() + installmentMonth.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        priceSpannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), "免息".length() + " ".length(), "免息".length() + " ".length() + "¥".length() + installmentPrice.length() + installmentMonth.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return priceSpannableStringBuilder;
    }

    /**
     * Cuts at the first dot, so "12.50" becomes "12" and "12" is unchanged. A dot at position 0,
     * as in ".5", is kept. Empty and null input are returned as they are.
     */
    private String trimPrice(String price) {
        if (!TextUtils.isEmpty(price)) {
            int loc = price.toString().indexOf(".");
            if (loc > 0) {
                price = price.toString().substring(0, loc);
            }
        }
        return price;
    }

    @Override
    public void onSubjectSelected(HashMap<String, Object> params) {
        // Each value is cast to String, so a non-String entry throws ClassCastException here.
        subjectGuid = (String) params.get("subjectGuid");
        subjectTitle = (String) params.get("subjectTitle");
        subjectImageSrc = (String) params.get("subjectImageSrc");
        appUrl = (String) params.get("appUrl");
        webUrl = (String) params.get("webUrl");
        isShare = (String) params.get("isShare");

        // Every subject value is replaced with an empty string when blank, so none is null after
        // this.
        subjectGuid = !TextUtils.isEmpty(subjectGuid) ? subjectGuid : "";
        subjectTitle = !TextUtils.isEmpty(subjectTitle) ? subjectTitle : "";
        subjectImageSrc = !TextUtils.isEmpty(subjectImageSrc) ? subjectImageSrc : "";
        appUrl = !TextUtils.isEmpty(appUrl) ? appUrl : "";
        webUrl = !TextUtils.isEmpty(webUrl) ? webUrl : "";
        isShare = !TextUtils.isEmpty(isShare) ? isShare : "";

        // Shows the banner with a placeholder image and sets the title text before the card
        // appears.
        ImageLoader.getInstance().displayUrlWithPlaceholder(getContext(), subjectImage, subjectImageSrc, R.drawable.default_ad);
        setText(R.id.subject_name, subjectTitle);

        // The subject card is shown and the add layout hidden, with no change to the line or image
        // cards.
        findViewById(R.id.subject_layout).setVisibility(View.VISIBLE);
        findViewByIdEfficient(R.id.add_layout).setVisibility(View.GONE);
        sendType = SendType.SUBJECT;
    }
}
