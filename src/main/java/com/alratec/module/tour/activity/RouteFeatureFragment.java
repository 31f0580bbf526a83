/*
 * Shows an HTML "content" string from the fragment arguments in one text view, which hideContent
 * and showContent switch off and on. Both methods do nothing until onViewCreated has found the
 * view.
 */
package com.alratec.module.tour.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.tour.R;

public class RouteFeatureFragment extends BaseFragment {
    private TextView contentText;
    private String content;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tour_route_feature_fragment);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      initView();
      showContent();
    }

    private void initView(){
        if(getArguments()!=null) {
            content = getArguments().getString("content");
        }
        contentText = (TextView)findView(R.id.content_text);
        // A missing or empty argument is rendered as empty text instead of passing null to
        // Html.fromHtml.
        contentText.setText(Html.fromHtml(!TextUtils.isEmpty(content)?content:""));
    }


    public void hideContent() {
        if (contentText != null) {
            contentText.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        if (contentText != null) {
            contentText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
