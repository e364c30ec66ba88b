/*
 * Shows the IM conversations in a two-line list and opens the tapped one in the IM kit. The
 * adapter is backed by the data list itself. onResume refreshes the view by replacing that list's
 * contents and notifying the adapter. This relies on onCreateView having made the adapter first,
 * which holds because views are created before resume.
 */
package com.dorsalix.powerm3.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 消息页：IM 中的会话列表（最新的在前），点击重新打开该会话
 */
public class Message extends BaseFragment {

    /**
     * This list is shared with the adapter, so follow each change to it with notifyDataSetChanged.
     */
    private final List<Conversation> data = new ArrayList<>();
    private ArrayAdapter<Conversation> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.message, container, false);
        ListView listView = (ListView) v.findViewById(R.id.lv_conversation);
        listView.setEmptyView(v.findViewById(R.id.tv_conversation_empty));
        adapter = new ArrayAdapter<Conversation>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Replaces the text the base class put in text1 with the title, and gives every
                // type other than PRIVATE the group label.
                Conversation c = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(title(c));
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        c.getConversationType() == Conversation.ConversationType.PRIVATE ? "单聊" : "群聊");
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list has no header views, so the click position indexes data directly.
                Conversation c = data.get(i);
                RongIM.getInstance().startConversation(getActivity(), c.getConversationType(), c.getTargetId(), c.getConversationTitle());
            }
        });
        return v;
    }

    /** 每次回到页面都重新读取会话（IM 中已是最新的在前） */
    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                data.clear();
                data.addAll(conversations);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // On failure the previous list stays on screen and a toast reports the error code.
                showText("会话读取失败：" + errorCode);
            }
        });
    }

    private static String title(Conversation c) {
        // Falls back to the target id when the title is null or empty.
        return c.getConversationTitle() == null || c.getConversationTitle().isEmpty() ? c.getTargetId() : c.getConversationTitle();
    }
}
