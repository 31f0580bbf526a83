// Stand-in for RongCloud IMKit's conversation screen: the conversation's kept messages, through the
// registered providers, above the input bar.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Locale;

import io.rong.imkit.R;
import io.rong.imkit.RongExtension;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.adapter.MessageListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageListAdapter adapter;
    private RongExtension extension;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            refreshMessages();
        }
    };

    /** rong://{package}/conversation/{type}?targetId={id} */
    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        if (extension != null) {
            extension.setConversation(conversationType, targetId);
        }
        refreshMessages();
    }

    public MessageListAdapter onResolveAdapter(Context context) {
        return new MessageListAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rc_fr_conversation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view.findViewById(R.id.rc_list);
        extension = (RongExtension) view.findViewById(R.id.rc_extension);
        extension.setFragment(this);
        adapter = onResolveAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                IContainerItemProvider.MessageProvider provider = adapter.getProvider(position);
                if (provider != null) {
                    provider.onItemClick(v, position, adapter.getItem(position).getContent(), adapter.getItem(position));
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                IContainerItemProvider.MessageProvider provider = adapter.getProvider(position);
                if (provider != null) {
                    provider.onItemLongClick(v, position, adapter.getItem(position).getContent(), adapter.getItem(position));
                }
                return true;
            }
        });
        if (conversationType != null) {
            extension.setConversation(conversationType, targetId);
        }
        RongIMClient.getInstance().addMessageObserver(refresh);
        refreshMessages();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.getInstance().removeMessageObserver(refresh);
        super.onDestroyView();
    }

    private void refreshMessages() {
        if (adapter == null || conversationType == null) {
            return;
        }
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId);
        adapter.removeAll();
        // Every change reloads the whole conversation from the client, unlike IMKit, which loads
        // history in pages as the user scrolls up.
        for (Message message : RongIMClient.getInstance().getMessages(conversationType, targetId)) {
            adapter.add(UIMessage.obtain(message));
        }
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount() - 1);
    }
}
