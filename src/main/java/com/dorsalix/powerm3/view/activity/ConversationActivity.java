/*
 * Opens a RongIM conversation screen, reading the target ID, the title and the conversation type
 * from the intent's data URI. iniView picks the text message template from the stored message
 * setting and then branches. For a private chat it asks Contacts_Presenter for fresh contact data
 * when the local copy is more than thirty minutes old, and the answer comes back through
 * setListData. For a discussion it loads the members asynchronously, builds their UserInfo list
 * from the local database, and opens OperationDiscussion from the header icon. onActivityResult
 * reacts to that screen's end or refresh code, and portrait clicks open UserDetails from the local
 * contact table.
 */
package com.dorsalix.powerm3.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.DBMessageSettingBean;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.presenter.Contacts_Presenter;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IContactsView;
import com.dorsalix.powerm3.view.activity.chat.MyTextMessageItemProvider;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.TextMessageItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//聊天
public class ConversationActivity extends BaseActivity implements IContactsView, RongIM.ConversationBehaviorListener {

    //刷新code
    public static final String RefreshCode = "refresh";
    //声明退出消息
    public static final String EndCode = "end";

    private static final String TAG = "ConversationActivity";
    /**
     * Created once with the activity, so every later "now" in this class is the moment the
     * activity was constructed, not the moment of the call. That covers both the staleness check
     * and the stamp written by setListData.
     */
    private Date date = new Date();

    //跳转请求码
    private static final int REQUESTCODE_Operation = 0x1234;
    //聊天标题
    private TextView tv_title;
    //讨论组头像
    private ImageView tv_right_img;
    //聊天对象ID
    private String targetId;
    //单个用户对象
    private DBUserListBean dbUserBean;
    //聊天对象名称
    private String ToUserName;
    //消息类型：单聊、讨论组
    private String conversationType;
    //讨论组中用户id集合
    private List<String> targetUserIds = new ArrayList<>();

    /**
     * Loaded from record 1 in iniView; its site URL is the prefix of every avatar URL built in
     * this class.
     */
    private CodeSiteUrl codeSiteUrl;//默认访问站点数据
    //查询消息设置
    private DBMessageSettingBean dbMessageSettingBean;

    //获取用户信息
    private Contacts_Presenter presenter;

    //讨论组标识
    private String discussionId;
    //讨论组创建者ID
    private String discussionCreaterId;
    //讨论组名称
    private String discussionName;
    //讨论组用户集合
    private List<UserInfo> userInfos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conversation);

        iniView();

    }

    //初始化控件
    private void iniView() {
        // The activity works only when opened through a URI that carries targetId and title query
        // parameters, with the conversation type as its last path segment.
        targetId = getIntent().getData().getQueryParameter("targetId");
        ToUserName = getIntent().getData().getQueryParameter("title");
        //消息类型
        conversationType = getIntent().getData().getLastPathSegment();

        tv_title = (TextView) findViewById(R.id.tv_title);

        //获取默认站点信息
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);

        // 设置用户头像、昵称点击事件
        RongIM.setConversationBehaviorListener(this);

        //查询当前会话的消息设置
        if (dbHelper.search_condition(DBMessageSettingBean.class, "targetId", targetId) != null) {//判断数据库中消息设置是否含有这人
            // A setting record is taken only when the query returns a non-empty list; otherwise
            // dbMessageSettingBean stays null.
            if (dbHelper.search_condition(DBMessageSettingBean.class, "targetId", targetId).size() > 0) {
                dbMessageSettingBean = dbHelper.search_condition(DBMessageSettingBean.class, "targetId", targetId).get(0);
            }
        }
        // Only an existing setting with isShowUserName false switches to
        // MyTextMessageItemProvider. A missing setting falls back to the standard
        // TextMessageItemProvider.
        if (dbMessageSettingBean != null && !dbMessageSettingBean.isShowUserName()) {//是否显示用户名
            RongIM.getInstance().registerMessageTemplate(new MyTextMessageItemProvider());
        } else {
            RongIM.getInstance().registerMessageTemplate(new TextMessageItemProvider());
        }
        // The path segment is compared with RongIM's name for each conversation type; any type
        // other than private or discussion gets only the title bar.
        if (conversationType.equals(io.rong.imlib.model.Conversation.ConversationType.PRIVATE.getName())) {
            List<DBUserListBean> dbUserListBean = dbHelper.search_condition(DBUserListBean.class, "userID", targetId); //获取联系人信息
            //查询好友
            if (dbUserListBean != null && dbUserListBean.size() > 0) {
                // dbUserBean is assigned only here, so setListData stores server data only for
                // contacts already in the local table.
                dbUserBean = dbUserListBean.get(0);
                //判断刷新时间间隔
                if ((date.getTime() - dbUserListBean.get(0).getBaseDate()) / 1000 > 60*30) {//限定刷新数据的时间，单位：秒
                    MyLog.e(TAG, "当前时间：" + date.getTime());
                    MyLog.e(TAG, "上次更新时间：" + dbHelper.search_condition(DBUserListBean.class, "userID", targetId).get(0).getBaseDate());
                    MyLog.e(TAG, "刷新间隔大于三十分钟则刷新数据");
                    presenter = new Contacts_Presenter(this);
                    presenter.getUserListById(targetId); //根据当前用户的ID查询用户信息
                } else {
                    MyLog.e(TAG, "距离上次刷新数据时间不足三十分钟则不刷新数据");
                }
            }
        } else if (conversationType.equals(Conversation.ConversationType.DISCUSSION.getName())) {
            //获取聊天详情
            tv_right_img = (ImageView) findViewById(R.id.tv_right_img);
            tv_right_img.setVisibility(View.VISIBLE);
            tv_right_img.setImageResource(R.mipmap.icon_user_group);
            //获取当前会话信息
            RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                @Override
                public void onSuccess(Discussion discussion) {
                    // This callback runs after iniView has returned. Until it fires, targetUserIds
                    // stays the empty list, and tapping the header icon shows the no-data message.
                    targetUserIds = discussion.getMemberIdList(); //获取讨论组中所有成员ID集合
                    discussionId = discussion.getId();  //获取当前会话标识符
                    discussionCreaterId = discussion.getCreatorId(); //获取会话创建人ID
                    discussionName = discussion.getName();  //会话名称

                    //获取所有用户信息
                    userInfos = new ArrayList<>();
                    for (int i = 0; i < targetUserIds.size(); i++) {
                        // Members not found in the local contact table are skipped, so userInfos
                        // can be shorter than targetUserIds.
                        List<DBUserListBean> userListBean = dbHelper.search_condition(DBUserListBean.class,
                                "userID", targetUserIds.get(i));
                        if (userListBean != null && userListBean.size() > 0) {
                            // The avatar URL is the site URL, then "/APPAccount/GetHumanHead?id=",
                            // then the stored HEADSMALL value; setListData builds it the same way.
                            userInfos.add(new UserInfo(
                                    userListBean.get(0).getUserID(),  //用户id
                                    userListBean.get(0).getNAME(),   //用户名称
                                    Uri.parse(codeSiteUrl.getSiteUrl() + "/APPAccount/GetHumanHead?id=" + userListBean.get(0).getHEADSMALL())));//用户头像

                        }
                    }
                    // The provider returns the userInfos built above for any group ID it is asked
                    // about; the argument s is not used.
                    RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
                        @Override
                        public void getGroupMembers(String s, final RongIM.IGroupMemberCallback iGroupMemberCallback) {
                            iGroupMemberCallback.onGetGroupMembersResult(userInfos);
                        }
                    });
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    showText("讨论组数据获取出错");
                }
            });

            tv_right_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the management screen only after the discussion callback has filled in
                    // the members.
                    if (targetUserIds != null && targetUserIds.size() > 0) {
                        Intent in = new Intent(ConversationActivity.this, OperationDiscussion.class);
                        Bundle b = new Bundle();
                        // The bundle carries the member IDs along with the ID, creator and name of
                        // the discussion. The request code ties the reply to onActivityResult.
                        b.putStringArrayList("data", (ArrayList<String>) targetUserIds);
                        b.putString("discussionId", discussionId);
                        b.putString("discussionCreaterId", discussionCreaterId);
                        b.putString("discussionName", discussionName);
                        in.putExtras(b);
                        startActivityForResult(in, REQUESTCODE_Operation);
                    } else {
                        showText("没有获取到讨论组数据信息");
                    }
                }
            });
        }
        //初始化标题
        initTitleBar("消息", ToUserName, "", this);
    }

    /**
     * 单聊：更新本地存储用户信息
     */
    @Override
    public void setListData(List<UserListBean> data) {
        // Only the first returned user is used; a null or empty list leaves the local record
        // untouched.
        if (data != null && data.size() > 0) {
            if (dbUserBean != null) {//数据库中已有该用户信息时更新
                //本地数据库中存储聊天人信息

                dbUserBean.setUserID(data.get(0).getID());
                dbUserBean.setACCOUNT(data.get(0).getACCOUNT());
                dbUserBean.setNAME(data.get(0).getNAME());
                dbUserBean.setHEADSMALL(data.get(0).getHEADSMALL());
                // Stamping the refresh time restarts the thirty-minute window checked in iniView.
                dbUserBean.setBaseDate(date.getTime());
                System.out.println("本次更新时间：" + date.getTime());
                // A null query result saves the bean as a new record. Otherwise the record is
                // updated, and RongIM's cached name and avatar for that user are replaced.
                if (dbHelper.search_condition(DBUserListBean.class, "userID", targetId) == null) {
                    dbHelper.save(dbUserBean);
                    MyLog.e(TAG, "新增一条联系人数据：userId=" + targetId);

                } else {
                    dbHelper.update(dbUserBean);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(dbUserBean.getUserID(), dbUserBean.getNAME(), Uri.parse(codeSiteUrl.getSiteUrl() + "/APPAccount/GetHumanHead?id=" + dbUserBean.getHEADSMALL())));
                    MyLog.e(TAG, "更新一条联系人数据：userId=" + targetId);
                }
            }
        }

    }

    /**
     * 返回操作动作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_Operation:
                    // The OperationDiscussion result is expected to carry a "code" extra, which is
                    // compared with EndCode and RefreshCode.
                    String code = data.getStringExtra("code");
                    if (code.equals(EndCode)) {//结束该聊天
                        //结束Activity
                        finish();
                        // Passing 0 for both animations closes the screen without a transition.
                        overridePendingTransition(0, 0);
                    } else if (code.equals(RefreshCode) && conversationType.equals(Conversation.ConversationType.DISCUSSION.getName())) { //刷新聊天
                        //获取当前会话信息
                        RongIM.getInstance().getDiscussion(targetId, new RongIMClient.ResultCallback<Discussion>() {
                            // Only the discussion fields and the title are refreshed here.
                            // userInfos and the members provider set in iniView keep the earlier
                            // member list.
                            @Override
                            public void onSuccess(Discussion discussion) {
                                //更新数据
                                targetUserIds = discussion.getMemberIdList(); //获取讨论组中所有成员ID集合
                                discussionId = discussion.getId();  //获取当前会话标识符
                                discussionCreaterId = discussion.getCreatorId(); //获取会话创建人ID
                                discussionName = discussion.getName();  //会话名称

                                //标题
                                ToUserName = discussionName;
                                tv_title.setText(discussionName);
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                    }
                    break;
            }
        }
    }

    // 用户头像、用户昵称点击事件
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        //显示用户信息
        List<DBUserListBean> dbUserListBean = dbHelper.search_condition(DBUserListBean.class, "userID", userInfo.getUserId());
        // Looks up the tapped user in the local contact table and passes the stored record to
        // UserDetails; a user not stored locally gets an error message instead.
        if (dbUserListBean != null && dbUserListBean.size() > 0) {
            Intent in = new Intent(ConversationActivity.this, UserDetails.class);
            Bundle b = new Bundle();
            b.putSerializable("data", dbUserListBean.get(0));
            in.putExtras(b);
            startActivity(in);
        } else {
            showText("获取用户信息出错");
        }
        return false;
    }

    //用户头像长按事件
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        // This callback and the remaining behaviour callbacks take no action and return false.
        return false;
    }

    //消息单击事件
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        return false;
    }

    //消息长按事件
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    //消息链接点击事件
    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }
}
