/*
 * Reuses the login tab's news loading and rendering, and overrides only which lines are built: one
 * per invite message, naming the user and the invite time.
 */
package com.alratec.module.darenbang.activity;

import com.blankj.utilcode.utils.EmptyUtils;
import com.alratec.module.darenbang.bean.InviteMessageBean;
import com.alratec.module.darenbang.bean.NewsData;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态: the experts invited lately.
 */
public class DarenStatusFragment extends LoginStatusFragment {

    @Override
    protected List<String> lines(NewsData news) {
        List<String> lines = new ArrayList<>();
        // A null or empty invite list gives no lines, and the parent then shows its no-data
        // prompt.
        if (EmptyUtils.isNotEmpty(news.inviteMessages)) {
            for (InviteMessageBean message : news.inviteMessages) {
                lines.add(message.userName + " 于 " + message.inviteTime + " 成为达人");
            }
        }
        return lines;
    }
}
