// Stand-in for the IM kit's conversation screen: the messages of the conversation named by the
// hosting activity's rong:// address, each with its sender, and a line to send text.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

public class ConversationView extends LinearLayout {
    private final Conversation.ConversationType type;
    private final String targetId;
    private final LinearLayout list;
    private final EditText input;

    public ConversationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        Uri data = ((Activity) context).getIntent().getData();
        targetId = data.getQueryParameter("targetId");
        type = Conversation.ConversationType.valueOf(data.getLastPathSegment().toUpperCase(Locale.US));

        ScrollView scroll = new ScrollView(getContext());
        list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        scroll.addView(list);
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(getContext());
        input = new EditText(getContext());
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getContext());
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (text.trim().length() > 0) {
                    send(text);
                }
            }
        });
        bar.addView(send);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    //回到界面时重读消息（清空消息等操作之后）
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            refresh();
        }
    }

    private void send(String text) {
        RongIMClient.getInstance().sendMessage(type, targetId, TextMessage.obtain(text), new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                input.setText("");
                refresh();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getContext(), "发送失败：" + errorCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Messages that arrive are shown only on this reload, when the window becomes visible or after
     * a send; the kit's conversation screen adds them as they arrive.
     */
    private void refresh() {
        final RongIM kit = RongIM.getInstance();
        //群组、讨论组的成员信息先放入缓存
        if (type != Conversation.ConversationType.PRIVATE && kit.groupMembersProvider != null) {
            kit.groupMembersProvider.getGroupMembers(targetId, new RongIM.IGroupMemberCallback() {
                @Override
                public void onGetGroupMembersResult(List<UserInfo> members) {
                    for (UserInfo member : members) {
                        kit.refreshUserInfoCache(member);
                    }
                }
            });
        }
        RongIMClient.getInstance().getHistoryMessages(type, targetId, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                list.removeAllViews();
                for (Message message : messages) {
                    list.addView(row(kit, message));
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Toast.makeText(getContext(), "消息读取失败：" + errorCode, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //一条消息：发送者（点按、长按交给应用的监听，登记的模板决定是否显示）和由该模板显示的内容
    private View row(RongIM kit, final Message message) {
        final UserInfo user = kit.getUserInfo(message.getSenderUserId());
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(VERTICAL);
        // The sender is shown as a text name here; the kit shows the sender's portrait image.
        TextView portrait = new TextView(getContext());
        portrait.setText(user.getName());
        portrait.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.behaviorListener.onUserPortraitClick(getContext(), type, user);
            }
        });
        portrait.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return RongIM.behaviorListener.onUserPortraitLongClick(getContext(), type, user);
            }
        });
        // Every message goes through the TextMessage template here, whatever its content; the kit
        // picks the template registered for each message's content class.
        TextMessageItemProvider template = kit.templates.get(TextMessage.class);
        //模板声明名称随摘要显示时，消息上方不再显示发送者
        if (!template.getClass().getAnnotation(ProviderTag.class).showSummaryWithName()) {
            row.addView(portrait);
        }
        View content = template.newView(getContext(), message.getContent());
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Matcher link = Patterns.WEB_URL.matcher(message.getContent().getContent());
                if (!RongIM.behaviorListener.onMessageClick(getContext(), v, message) && link.find()) {
                    RongIM.behaviorListener.onMessageLinkClick(getContext(), link.group());
                }
            }
        });
        content.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return RongIM.behaviorListener.onMessageLongClick(getContext(), v, message);
            }
        });
        row.addView(content);
        return row;
    }
}
