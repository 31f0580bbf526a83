/*
 * Loads a welfare explanation and renders its infoContent as rich text into the content TextView.
 * Loading shows a spinner and failure shows an empty view whose retry repeats the request. Rich
 * text resources are released in onDestroy.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.FuliExplanationBean;
import com.alratec.module.framework.base.BaseActivity;
import com.alratec.module.framework.config.AppConstants;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.view.EmptyView;
import com.zzhoujay.richtext.RichTextLoader;
import com.zzhoujay.richtext.RichText;

/**
 * 福利说明
 */

public class WelfareExplanationActivity extends BaseActivity {
    private DarenApi darenApi = new DarenApi();
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_welfare_explanation_activity);
        setSecondToolbar("福利说明");
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingView();
                loadExplanation();
            }
        });
        showLoadingView();
        loadExplanation();
    }

    private void loadExplanation() {
        darenApi.getWelfareExplanation(TAG, "5", new RequestCallback<FuliExplanationBean>() {
            @Override
            public void onSuccess(FuliExplanationBean fuliExplanationBean) {
                TextView contentText = (TextView) findViewByIdEfficient(R.id.content);
                // Null or empty content is replaced with an empty string before loading.
                // AppConstants.webBaseUrl and the default_ad drawable are passed along with the
                // text.
                new RichTextLoader().load(getContext(), AppConstants.webBaseUrl, contentText, !TextUtils.isEmpty
                        (fuliExplanationBean.infoContent) ? fuliExplanationBean.infoContent : "", R.drawable.default_ad);
                dismissLoadingAndEmptyView();
            }

            @Override
            public void onFailure(RequestError error) {
                // The server's error message becomes the prompt; tapping retry shows loading and
                // requests again.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears what RichText holds for this activity once the screen is gone.
        RichText.clear(this);
    }
}
