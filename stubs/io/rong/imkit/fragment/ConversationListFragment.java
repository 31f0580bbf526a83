// Stand-in for RongCloud IMKit's conversation list: one row per conversation of the kept messages,
// newest first, each opening its conversation.
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class ConversationListFragment extends Fragment {

    private Uri uri;
    private ArrayAdapter<String> adapter;
    private final List<Message> conversations = new ArrayList<>();

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshConversations();
        }
    };

    /** rong://{package}/conversationlist?{type name}={aggregated}...: the types to list. */
    public void setUri(Uri uri) {
        this.uri = uri;
        refreshConversations();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Message message = conversations.get(position);
                UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
                Uri conversationUri = Uri.parse("rong://" + getContext().getApplicationInfo().packageName).buildUpon()
                        .appendPath("conversation").appendPath(message.getConversationType().getName())
                        .appendQueryParameter("targetId", message.getTargetId())
                        .appendQueryParameter("title", userInfo != null ? userInfo.getName() : message.getTargetId()).build();
                startActivity(new Intent(Intent.ACTION_VIEW, conversationUri));
            }
        });
        RongIMClient.getInstance().addMessageObserver(refresh);
        refreshConversations();
        return listView;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeMessageObserver(refresh);
        super.onDestroyView();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void refreshConversations() {
        if (adapter == null) {
            return;
        }
        conversations.clear();
        List<Message> messages = RongIMClient.getInstance().getMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            // Only the presence of the type's query parameter counts; its value is ignored, so a
            // type marked aggregated still gets one row per conversation, unlike IMKit, which
            // folds such a type into a single row.
            boolean listed = uri == null || uri.getQueryParameter(message.getConversationType().getName()) != null;
            for (Message conversation : conversations) {
                listed &= !(conversation.getConversationType() == message.getConversationType()
                        && conversation.getTargetId().equals(message.getTargetId()));
            }
            if (listed) {
                conversations.add(message);
            }
        }
        adapter.clear();
        for (Message message : conversations) {
            UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(message.getTargetId());
            IContainerItemProvider.MessageProvider provider = RongContext.getInstance() == null ? null
                    : RongContext.getInstance().getMessageTemplate(message.getContent().getClass());
            // Rows are plain two-line text, with no portrait, time or unread count as in IMKit's
            // list.
            adapter.add((userInfo != null ? userInfo.getName() : message.getTargetId())
                    + "\n" + (provider != null ? provider.getContentSummary(message.getContent()) : ""));
        }
    }
}
