/*
 * Placeholder shown when a screen has nothing to display, made of a prompt text, an image and a
 * refresh button inflated from one layout. initView always runs first and loads the no-data text
 * and the general asset image through Glide. The convenience constructors then replace the text
 * and image only when a non-empty prompt or a non-zero resource is passed. setPrompt later swaps
 * the text, the button visibility and the asset image together. Clicks on the button go to
 * whichever OnRefreshClickListener is set when the click happens.
 */
package com.alratec.module.framework.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.alratec.module.framework.GlideApp;
import com.alratec.module.framework.R;
import com.alratec.module.framework.bean.ERROR;

public class EmptyView extends RelativeLayout {
    private TextView promptTextView;
    private ImageView emptyImageView;
    private Button refreshButton;

    private String prompt;
    /**
     * Read at click time, so a listener set after construction still receives clicks.
     */
    private OnRefreshClickListener refreshListener;

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, String prompt, @DrawableRes int imageRes, OnRefreshClickListener refreshListener) {
        this(context, (AttributeSet) null, 0);

        this.prompt = prompt;
        // An empty prompt keeps the default no-data text set in initView.
        if (!TextUtils.isEmpty(prompt)) {
            promptTextView.setText(prompt);
        }
        if (imageRes != 0) {
            // Cancels the Glide asset load started in initView, so it cannot finish later and
            // replace this resource image.
            GlideApp.with(getContext()).clear(emptyImageView);
            emptyImageView.setImageResource(imageRes);
        }
        this.refreshListener = refreshListener;
    }

    public EmptyView(Context context, String prompt, @DrawableRes int imageRes) {
        this(context, prompt, imageRes, null);
    }

    public EmptyView(Context context, String prompt, OnRefreshClickListener refreshListener) {
        this(context, prompt, 0, refreshListener);
    }

    public EmptyView(Context context, String prompt) {
        this(context, prompt, 0, null);
    }

    /**
     * The constructors below pass an empty prompt, a zero image or both, which keeps initView's
     * defaults for those parts.
     */
    public EmptyView(Context context, @DrawableRes int imageRes, OnRefreshClickListener refreshListener) {
        this(context, "", imageRes, refreshListener);
    }

    public EmptyView(Context context, @DrawableRes int imageRes) {
        this(context, "", imageRes, null);
    }

    public EmptyView(Context context, OnRefreshClickListener refreshListener) {
        this(context, "", 0, refreshListener);
    }

    public EmptyView(Context context) {
        this(context, "", 0, null);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_empty, this, true);
        emptyImageView = (ImageView) findViewById(R.id.common_empty_image);
        promptTextView = (TextView) findViewById(R.id.common_empty_prompt_text);
        // Default prompt, which the constructors and setPrompt may replace.
        promptTextView.setText(ERROR.NO_DATA.value());
        refreshButton = (Button) findViewById(R.id.common_empty_refresh_btn);
        GlideApp.with(getContext())
                .load("file:///android_asset/public/public_blank_page_general@2x.png")
                .dontAnimate()
                .into(emptyImageView);

        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The instrumentation enter and exit calls bracket the forwarded click; without a
                // listener the click does nothing else.
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (null != refreshListener) {
                    refreshListener.onClick(view);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        this.refreshListener = listener;
    }

    public ImageView getEmptyImageView() {
        return emptyImageView;
    }

    public void setEmptyImage(@DrawableRes int resID) {
        // Clears any pending Glide request first, as the constructor does, so a late asset load
        // cannot overwrite this resource.
        GlideApp.with(getContext()).clear(emptyImageView);
        emptyImageView.setImageResource(resID);
    }

    public Button getRefreshButton() {
        return refreshButton;
    }

    public void setRefreshText(String text) {
        refreshButton.setText(text);
    }

    public TextView getPromptTextView() {
        return promptTextView;
    }

    public void setPrompt(String content) {
        promptTextView.setText(content);
        // INVISIBLE hides the button for the no-data prompt but keeps its layout space, so the
        // prompt and image do not move.
        if (TextUtils.equals(ERROR.NO_DATA.value(), content)) {
            refreshButton.setVisibility(INVISIBLE);
        } else {
            refreshButton.setVisibility(VISIBLE);
        }

        // Picks the asset image by exact text match against the ERROR values and the no-order
        // message. Any other text, including null, falls back to the general image, which request
        // errors also use.
        if (TextUtils.equals(content, ERROR.NO_DATA.value())) {
            GlideApp.with(getContext())
                    .load("file:///android_asset/public/public_blank_page_no_data@2x.png")
                    .dontAnimate()
                    .into(emptyImageView);
        } else if (TextUtils.equals(content, ERROR.NO_NET.value())) {
            GlideApp.with(getContext())
                    .load("file:///android_asset/public/public_blank_page_no_wifi@2x.png")
                    .dontAnimate()
                    .into(emptyImageView);
        } else if (TextUtils.equals(content, ERROR.REQUEST_ERROR.value())) {
            GlideApp.with(getContext())
                    .load("file:///android_asset/public/public_blank_page_general@2x.png")
                    .dontAnimate()
                    .into(emptyImageView);
        } else if (TextUtils.equals(content, EmptyView.EmptyMessage.NO_ORDER.getMessage())) {
            GlideApp.with(getContext())
                    .load("file:///android_asset/public/public_blank_page_no_order@2x.png")
                    .dontAnimate()
                    .into(emptyImageView);
        } else {
            GlideApp.with(getContext())
                    .load("file:///android_asset/public/public_blank_page_general@2x.png")
                    .dontAnimate()
                    .into(emptyImageView);
        }
    }

    public interface OnRefreshClickListener {
        void onClick(View view);
    }

    /**
     * Fixed prompt strings. Within this class only NO_ORDER's message is matched, in setPrompt, to
     * choose the no-order image.
     */
    public enum EmptyMessage {

        NO_COUPON("暂无优惠券"),
        NO_DATA("暂无数据"),
        NO_FULI("暂无福利"),
        NO_MSG("暂无消息"),
        NO_ORDER("暂无订单"),
        NO_WIFI("没有网路");

        private String message;

        EmptyMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
