/*
 * Replaces the IM kit's image bubble provider so that long-pressing an image adds a QR-code
 * recognition option next to delete and, when allowed, recall. A long press records the view's
 * context, and the QR path later relies on it. Choosing recognition shows a progress HUD, decodes
 * the image's local file or thumbnail on a background task, then dismisses the HUD and acts on the
 * decoded text. Recognised text is routed in-app, opened as a native or http link, or shown in an
 * alert.
 */
package io.rong.fast.extension.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.utils.EmptyUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.blankj.utilcode.utils.SizeUtils;
import com.google.zxing.Result;
import com.google.zxing.client.android.decode.QRDecode;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.alratec.module.framework.router.NativeRouter;

import io.rong.common.RLog;
import io.rong.imkit.R;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utilities.OptionsPopupDialog;
import io.rong.imkit.widget.provider.ImageMessageItemProvider;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

/**
 * The tag binds this provider to ImageMessage content, so it is used for image bubbles in place of
 * the kit's default registration.
 */
@ProviderTag(
        messageContent = ImageMessage.class,
        showProgress = false,
        showReadState = true
)
public class MyImageMessageItemProvider extends ImageMessageItemProvider {

    /**
     * The HUD is cached with the context that built it, so repeated scans in the same screen reuse
     * one dialog.
     */
    private KProgressHUD mProgressHUD;
    private Context mProgressHUDContext;
    private Bitmap bitmap;
    /**
     * This field is set on every long press and read by parsLocalPic, the background task and
     * handleResult, so a scan always reports to the screen of the latest long press.
     */
    private Context context;

    /**
     * Builds the long-press menu. The option order decides what each index means in the click
     * handler below.
     */
    @Override
    public void onItemLongClick(View view, int position, final ImageMessage content, final UIMessage message) {
        context = view.getContext();
        // Subtracting the SDK's delta time converts the local clock into the time base of message
        // sent times before the recall window is measured.
        long delta = RongIM.getInstance().getDeltaTime();
        long normalTime = System.currentTimeMillis() - delta;
        boolean isShowDelete = true;
        boolean isShowRecall = false;
        int time = -1;

        // Messages still sending or already failed cannot be deleted from this menu. Because
        // recall requires isShowDelete, they cannot be recalled either.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) ||
                message.getSentStatus().equals(Message.SentStatus.FAILED)) {
            isShowDelete = false;
        }

        // If the recall flag resource is missing, isShowRecall stays false. If only the interval
        // is missing, time stays -1, and the window check then fails for any message sent in the
        // past.
        try {
            isShowRecall = RongContext.getInstance().getResources().getBoolean(R.bool.rc_enable_message_recall);
            time = RongContext.getInstance().getResources().getInteger(R.integer.rc_message_recall_interval);
        } catch (Resources.NotFoundException e) {
            RLog.e("ImageMessageItemProvider", "rc_message_recall_interval not configure in rc_config.xml");
            e.printStackTrace();
        }

        // Recall is offered only to the sender, within the configured window, and outside service,
        // system and chatroom conversations. Example: an interval of 120 gives 120000 ms, and a
        // message sent 90000 ms ago passes.
        if (isShowDelete && isShowRecall && (normalTime - message.getSentTime()) <= time * 1000 && message.getSenderUserId().equals(RongIM.getInstance().getCurrentUserId())
                && !message.getConversationType().equals(Conversation.ConversationType.CUSTOMER_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.APP_PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.PUBLIC_SERVICE)
                && !message.getConversationType().equals(Conversation.ConversationType.SYSTEM)
                && !message.getConversationType().equals(Conversation.ConversationType.CHATROOM)) {
            isShowRecall = true;
        } else {
            isShowRecall = false;
        }
        String[] items;

        // With recall the menu is delete, recall, QR scan. Without it the menu is delete, QR scan,
        // so index 1 changes meaning between the two layouts.
        if (isShowRecall) {
            items = new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete),
                    view.getContext().getResources().getString(R.string.rc_dialog_item_message_recall),
                    "二维码识别"};
        } else {
            items = new String[]{view.getContext().getResources().getString(R.string.rc_dialog_item_message_delete),
                    "二维码识别"};
        }

        final boolean finalIsShowRecall = isShowRecall;
        OptionsPopupDialog.newInstance(view.getContext(), items).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
            @Override
            public void onOptionsItemClicked(int which) {
                if (which == 0) {
                    // Any upload still in progress for this image is cancelled before the local
                    // copy is deleted.
                    SendImageManager.getInstance().cancelSendingImage(message.getConversationType(), message.getTargetId(), message.getMessageId());
                    RongIM.getInstance().deleteMessages(new int[]{message.getMessageId()}, null);
                } else if (which == 1) {
                    // Index 1 means recall only when recall was shown. Otherwise index 1 is the QR
                    // entry and runs the same lookup as index 2.
                    if (finalIsShowRecall) {
                        RongIM.getInstance().recallMessage(message.getMessage(), getPushContent(view.getContext(), message));
                    } else {
                        String localPath = null;
                        // The full local file is preferred, and the thumbnail is the fallback. If
                        // neither URI is set, no scan starts and no HUD appears.
                        if (EmptyUtils.isNotEmpty(content.getLocalPath())) {
                            localPath = content.getLocalPath().getPath();
                        } else if (EmptyUtils.isNotEmpty(content.getThumUri())) {
                            localPath = content.getThumUri().getPath();
                        }
                        if (EmptyUtils.isNotEmpty(localPath)) {
                            parsLocalPic(localPath);
                        }
                    }
                } else if (which == 2) {
                    String localPath = null;
                    if (EmptyUtils.isNotEmpty(content.getLocalPath())) {
                        localPath = content.getLocalPath().getPath();
                    } else if (EmptyUtils.isNotEmpty(content.getThumUri())) {
                        localPath = content.getThumUri().getPath();
                    }
                    if (EmptyUtils.isNotEmpty(localPath)) {
                        parsLocalPic(localPath);
                    }
                }
            }
        }).show();
    }

    /**
     * 解析本地二维码
     */
    public void parsLocalPic(String path) {
        // The HUD is shown before the task starts and is dismissed in onPostExecute. The null
        // listener makes cancelling it a no-op.
        showDialog(context, "正在识别中…", null);
        new MyImageMessageItemProvider.BitmapTask().execute(path);
    }

    /**
     * Runs on the UI thread after decoding. A null result means no QR code was found in the image.
     */
    public void handleResult(String result) {
        if (result == null) {
            Toast.makeText(context, "未识别到二维码", Toast.LENGTH_LONG).show();
        } else {
            if (result.contains("line_mode/Detail.aspx")) {//线路详情
                Uri uri = Uri.parse(result);
                String Guid = uri.getQueryParameter("Guid");
                NativeRouter.open("native://tour/?act=detail&visitType=5&id=" + (TextUtils.isEmpty(Guid) ? "" : Guid), context);
            } else if (result.startsWith("native://") || result.startsWith("http://")) {
                NativeRouter.open(result, context);
            } else {
                // Any other decoded text is shown verbatim in a plain alert.
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                alertBuilder.setMessage(result);
                alertBuilder.show();
            }
        }
    }

    /**
     * Reuses or builds the shared spinner HUD, then applies this call's cancel listener and label.
     * A null context makes the call a no-op.
     */
    public void showDialog(Context context, String title, DialogInterface.OnCancelListener listener) {
        if (context == null) return;
        // A new HUD is built when none exists or the context changed, so a HUD is never shown on a
        // stale screen.
        if (mProgressHUD == null || mProgressHUDContext != context) {
            mProgressHUDContext = context;
            mProgressHUD = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }

        if (listener == null) {
            // The HUD stays cancellable, but cancelling only hides it. The scan task keeps running
            // and still calls handleResult.
            mProgressHUD.setCancellable(dialog -> {

            });
        } else {
            mProgressHUD.setCancellable(listener);
        }

        // An empty title clears the label so a label from a previous call does not linger on the
        // reused HUD.
        if (!TextUtils.isEmpty(title)) {
            mProgressHUD.setLabel(title);
        } else
            mProgressHUD.setLabel(null);

        mProgressHUD.show();
    }

    public void dismissDialog() {
        if (mProgressHUD != null) {
            mProgressHUD.dismiss();
        }
    }

    /**
     * Decodes the QR code off the UI thread and posts the text, or null, back for handling.
     */
    private class BitmapTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... path) {
            // The image is loaded scaled to about 200 dp square, for example 600 px on a 3x
            // screen, which limits memory use during decoding.
            int side = SizeUtils.dp2px(context, 200);
            bitmap = ImageUtils.getBitmap(path[0], side, side);
            Result rawResult = QRDecode.decodeQR(bitmap);
            // The bitmap is recycled as soon as decoding finishes, because only the decoded text
            // is needed afterwards.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            if (rawResult != null) {
                return rawResult.getText();
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The HUD is dismissed before the result is acted on, so any alert or routed screen is
            // not covered by the spinner.
            dismissDialog();
            handleResult(result);
        }
    }
}
