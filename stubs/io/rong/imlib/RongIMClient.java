// Stand-in for the IM kit's client library and its cloud: the signed-in user, conversations,
// discussions and messages kept in this process's memory; callbacks come on the main thread.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RongIMClient {
    private static final RongIMClient instance = new RongIMClient();
    private Handler handler;
    private String currentUserId;
    //会话列表，最新的在前
    private final List<Conversation> conversations = new ArrayList<>();
    private final Map<String, Discussion> discussions = new HashMap<>();
    //按 类型/目标id 存放的消息，按发送先后
    private final Map<String, List<Message>> messages = new HashMap<>();

    public static void init(Context context) {
        instance.handler = new Handler(context.getMainLooper());
    }

    public static RongIMClient getInstance() {
        return instance;
    }

    /**
     * The user id is the token's text before its first ';' (the whole token when it has none);
     * an empty token, or one starting with ';', is refused.
     */
    public static void connect(String token, final ConnectCallback callback) {
        // Any token whose text before the first ';' is non-empty is accepted here, and that text
        // becomes the user id; the IM kit instead sends the token to its cloud, which checks it.
        final String userId = token == null ? "" : token.split(";", 2)[0];
        if (userId.isEmpty()) {
            instance.handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return;
        }
        instance.currentUserId = userId;
        instance.deliver(callback, userId, null);
    }

    /**
     * Only the user id is cleared: conversations, discussions and messages stay in memory, and
     * sendMessage and createDiscussion answer NOT_CONNECTED until connect runs again.
     */
    public void disconnect() {
        currentUserId = null;
    }

    public void getConversationList(ResultCallback<List<Conversation>> callback) {
        deliver(callback, new ArrayList<>(conversations), null);
    }

    //打开会话时记下它，移到列表最前
    public void recordConversation(Conversation.ConversationType type, String targetId, String title) {
        int i = indexOf(type, targetId);
        if (i >= 0) {
            conversations.remove(i);
        }
        conversations.add(0, Conversation.obtain(type, targetId, title));
    }

    /**
     * The message is only appended to this process's list and is never delivered to other users or
     * devices. The conversation moves to the front only if recordConversation added it earlier, so
     * a first send adds nothing to the list.
     */
    public void sendMessage(Conversation.ConversationType type, String targetId, TextMessage content, ResultCallback<Message> callback) {
        if (currentUserId == null) {
            deliver(callback, null, ErrorCode.NOT_CONNECTED);
            return;
        }
        String key = type.getName() + "/" + targetId;
        if (!messages.containsKey(key)) {
            messages.put(key, new ArrayList<Message>());
        }
        Message message = new Message(currentUserId, content);
        messages.get(key).add(message);
        int i = indexOf(type, targetId);
        if (i >= 0) {
            conversations.add(0, conversations.remove(i));
        }
        deliver(callback, message, null);
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, ResultCallback<List<Message>> callback) {
        List<Message> list = messages.get(type.getName() + "/" + targetId);
        deliver(callback, list == null ? new ArrayList<Message>() : new ArrayList<>(list), null);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId) {
        messages.remove(type.getName() + "/" + targetId);
    }

    //创建者是当前用户，也是第一个成员
    public void createDiscussion(String name, List<String> userIdList, CreateDiscussionCallback callback) {
        if (currentUserId == null) {
            deliver(callback, null, ErrorCode.NOT_CONNECTED);
            return;
        }
        List<String> members = new ArrayList<>();
        members.add(currentUserId);
        for (String id : userIdList) {
            if (!members.contains(id)) {
                members.add(id);
            }
        }
        String id = UUID.randomUUID().toString();
        discussions.put(id, new Discussion(id, name, currentUserId, members));
        deliver(callback, id, null);
    }

    public void getDiscussion(String discussionId, ResultCallback<Discussion> callback) {
        Discussion discussion = joined(discussionId);
        deliver(callback, discussion, discussion == null ? ErrorCode.NOT_IN_DISCUSSION : null);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, OperationCallback callback) {
        Discussion discussion = joined(discussionId);
        if (discussion != null) {
            List<String> members = discussion.getMemberIdList();
            for (String id : userIdList) {
                if (!members.contains(id)) {
                    members.add(id);
                }
            }
            discussions.put(discussionId, new Discussion(discussionId, discussion.getName(), discussion.getCreatorId(), members));
        }
        deliver(callback, null, discussion == null ? ErrorCode.NOT_IN_DISCUSSION : null);
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        Discussion discussion = joined(discussionId);
        if (discussion != null) {
            List<String> members = discussion.getMemberIdList();
            members.remove(userId);
            discussions.put(discussionId, new Discussion(discussionId, discussion.getName(), discussion.getCreatorId(), members));
        }
        deliver(callback, null, discussion == null ? ErrorCode.NOT_IN_DISCUSSION : null);
    }

    //改名后会话列表中的标题随之改变
    public void setDiscussionName(String discussionId, String name, OperationCallback callback) {
        Discussion discussion = joined(discussionId);
        if (discussion != null) {
            discussions.put(discussionId, new Discussion(discussionId, name, discussion.getCreatorId(), discussion.getMemberIdList()));
            int i = indexOf(Conversation.ConversationType.DISCUSSION, discussionId);
            if (i >= 0) {
                conversations.set(i, Conversation.obtain(Conversation.ConversationType.DISCUSSION, discussionId, name));
            }
        }
        deliver(callback, null, discussion == null ? ErrorCode.NOT_IN_DISCUSSION : null);
    }

    //退出后该会话从列表中移除，没有成员的讨论组不再保留
    public void quitDiscussion(String discussionId, OperationCallback callback) {
        Discussion discussion = joined(discussionId);
        if (discussion != null) {
            List<String> members = discussion.getMemberIdList();
            members.remove(currentUserId);
            if (members.isEmpty()) {
                discussions.remove(discussionId);
            } else {
                discussions.put(discussionId, new Discussion(discussionId, discussion.getName(), discussion.getCreatorId(), members));
            }
            int i = indexOf(Conversation.ConversationType.DISCUSSION, discussionId);
            if (i >= 0) {
                conversations.remove(i);
            }
        }
        deliver(callback, null, discussion == null ? ErrorCode.NOT_IN_DISCUSSION : null);
    }

    //当前用户所在的讨论组，不在其中时为null
    private Discussion joined(String discussionId) {
        Discussion discussion = discussions.get(discussionId);
        return discussion != null && discussion.getMemberIdList().contains(currentUserId) ? discussion : null;
    }

    private int indexOf(Conversation.ConversationType type, String targetId) {
        for (int i = 0; i < conversations.size(); i++) {
            if (conversations.get(i).getConversationType() == type && conversations.get(i).getTargetId().equals(targetId)) {
                return i;
            }
        }
        return -1;
    }

    private <T> void deliver(final ResultCallback<T> callback, final T value, final ErrorCode error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onSuccess(value);
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * Only two codes exist here, with no numeric values; the IM kit's ErrorCode has many more,
     * each carrying a number.
     */
    public enum ErrorCode {
        NOT_CONNECTED, NOT_IN_DISCUSSION
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback extends ResultCallback<Void> {
        public abstract void onSuccess();

        @Override
        public final void onSuccess(Void v) {
            onSuccess();
        }
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }
}
