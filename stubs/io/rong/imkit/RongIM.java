// Stand-in for the IM kit's entry point: hands cloud work on to RongIMClient, keeps the app's
// providers, listeners, message templates and user info cache, and opens the conversation screen.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final RongIM instance = new RongIM();
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    static ConversationBehaviorListener behaviorListener;
    IGroupMembersProvider groupMembersProvider;
    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    //消息内容类 -> 显示它的模板
    final Map<Class<?>, TextMessageItemProvider> templates = new HashMap<>();

    private RongIM() {
        registerMessageTemplate(new TextMessageItemProvider());
    }

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public void disconnect() {
        RongIMClient.getInstance().disconnect();
    }

    //按模板类上 ProviderTag 声明的消息内容类登记，后登记的替换先前的
    public void registerMessageTemplate(TextMessageItemProvider provider) {
        // The kit accepts any message item provider here. This stub takes only
        // TextMessageItemProvider and its subclasses, so templates of any other type cannot be
        // registered.
        templates.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setGroupMembersProvider(IGroupMembersProvider provider) {
        groupMembersProvider = provider;
    }

    //缓存中没有时问应用的 UserInfoProvider，仍没有则以id作名称
    UserInfo getUserInfo(String userId) {
        // The kit fetches from the UserInfoProvider asynchronously. This stub calls the provider
        // at once, on the calling thread, and always returns a UserInfo, never null.
        UserInfo userInfo = userInfoCache.get(userId);
        if (userInfo == null && userInfoProvider != null) {
            userInfo = userInfoProvider.getUserInfo(userId);
            if (userInfo != null && cacheUserInfo) {
                userInfoCache.put(userId, userInfo);
            }
        }
        return userInfo != null ? userInfo : new UserInfo(userId, userId, null);
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    //记下会话并以 rong://<包名>/conversation/<类型>?targetId=&title= 打开会话界面
    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        RongIMClient.getInstance().recordConversation(type, targetId, title);
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation").appendPath(type.getName())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void getDiscussion(String discussionId, RongIMClient.ResultCallback<Discussion> callback) {
        RongIMClient.getInstance().getDiscussion(discussionId, callback);
    }

    public void addMemberToDiscussion(String discussionId, List<String> userIdList, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().addMemberToDiscussion(discussionId, userIdList, callback);
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeMemberFromDiscussion(discussionId, userId, callback);
    }

    public void setDiscussionName(String discussionId, String name, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setDiscussionName(discussionId, name, callback);
    }

    public void quitDiscussion(String discussionId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().quitDiscussion(discussionId, callback);
    }

    public void clearMessages(Conversation.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearMessages(type, targetId);
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface IGroupMemberCallback {
        void onGetGroupMembersResult(List<UserInfo> members);
    }

    public interface IGroupMembersProvider {
        void getGroupMembers(String groupId, IGroupMemberCallback callback);
    }

    //返回 true 表示应用已处理该点击
    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }
}
