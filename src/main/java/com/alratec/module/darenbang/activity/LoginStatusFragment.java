/*
 * Fetches the news at creation and again on each refresh tap of the empty view, then rebuilds a
 * column of text rows from the strings that lines returns. Subclasses for the other tabs override
 * only lines, so loading, rendering, the no-data prompt and the error view are shared by all of
 * them.
 */
package com.alratec.module.darenbang.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.DarenApi;
import com.alratec.module.darenbang.R;
import com.alratec.module.darenbang.bean.LoginMessageBean;
import com.alratec.module.darenbang.bean.NewsData;
import com.alratec.module.framework.base.BaseFragment;
import com.alratec.module.framework.bean.ERROR;
import com.alratec.module.framework.http.RequestCallback;
import com.alratec.module.framework.http.RequestError;
import com.alratec.module.framework.view.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: who of the leader's experts logged in last; the order and expert tabs show their part of
 * the same news.
 */
public class LoginStatusFragment extends BaseFragment {
    private DarenApi api = new DarenApi();
    private EmptyView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bang_status_fragment);
        // Created before the first request so both callbacks can show it; its refresh shows the
        // loading state again before reloading.
        emptyView = new EmptyView(getContext(), new EmptyView.OnRefreshClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                loadNews();
            }
        });
        showLoading();
        loadNews();
    }

    /** the lines this tab shows of the news */
    protected List<String> lines(NewsData news) {
        // One row per login message; null or empty messages give an empty list.
        List<String> lines = new ArrayList<>();
        if (EmptyUtils.isNotEmpty(news.loginMessages)) {
            for (LoginMessageBean message : news.loginMessages) {
                lines.add(message.userName + " 登录于 " + message.lastLoginTime);
            }
        }
        return lines;
    }

    private void loadNews() {
        api.getNews(requestTag, new RequestCallback<NewsData>() {
            @Override
            public void onSuccess(NewsData news) {
                List<String> lines = lines(news);
                LinearLayout layout = findView(R.id.status_layout);
                // Old rows are cleared first, so a reload replaces the rows instead of appending
                // to them.
                layout.removeAllViews();
                for (String line : lines) {
                    TextView textView = new TextView(getContext());
                    textView.setText(line);
                    // setPadding takes raw pixels, so this spacing does not scale with screen
                    // density.
                    textView.setPadding(24, 16, 24, 16);
                    layout.addView(textView);
                }
                // An empty result shows the no-data prompt instead of only hiding the loading
                // state.
                if (lines.isEmpty()) {
                    emptyView.setPrompt(ERROR.NO_DATA.value());
                    showEmptyView(emptyView);
                } else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // On failure the request error's message becomes the prompt, and the refresh tap
                // retries the request.
                emptyView.setPrompt(error.getMessage());
                showEmptyView(emptyView);
            }
        });
    }
}
