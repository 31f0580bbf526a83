/*
 * Extends the Rong IM conversation fragment with overrides that each delegate to the parent. It
 * therefore behaves like ConversationFragment while giving hook points for choosing the adapter,
 * creating the view and setting it up afterwards.
 */
package io.rong.fast.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alratec.module.message.R;

import io.rong.imkit.RongExtension;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.widget.adapter.MessageListAdapter;

/**
 * 聊天Fragment的扩展
 */

public class ConversationFragmentEx extends ConversationFragment {

    @Override
    public MessageListAdapter onResolveAdapter(Context context) {
        // Returning the parent's result keeps the default message adapter.
        return super.onResolveAdapter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //获取加号绑定的view
        final RongExtension extension = (RongExtension) view.findViewById(R.id.rc_extension);
        // The parent's setup still runs on every view creation, after the extension lookup.
        super.onViewCreated(view, savedInstanceState);
    }
}
