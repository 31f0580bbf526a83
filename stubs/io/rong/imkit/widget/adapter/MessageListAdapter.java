// Stand-in for RongCloud IMKit's message list adapter: each message shown through the provider of its content class.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongContext;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

public class MessageListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UIMessage> messages = new ArrayList<>();

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    public void add(UIMessage message) {
        messages.add(message);
    }

    public void removeAll() {
        messages.clear();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public UIMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return messages.get(position).getMessageId();
    }

    /** The provider registered for the message's content class, or null. */
    public IContainerItemProvider.MessageProvider<?> getProvider(int position) {
        RongContext rongContext = RongContext.getInstance();
        return rongContext == null ? null : rongContext.getMessageTemplate(getItem(position).getContent().getClass());
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public View getView(int position, View convertView, ViewGroup parent) {
        IContainerItemProvider.MessageProvider provider = getProvider(position);
        if (provider == null) {
            return new View(context);
        }
        // A new bare provider view is made on every call and convertView is ignored; no portrait,
        // name or bubble wraps the view as in IMKit.
        View view = provider.newView(context, parent);
        provider.bindView(view, position, getItem(position).getContent(), getItem(position));
        return view;
    }
}
