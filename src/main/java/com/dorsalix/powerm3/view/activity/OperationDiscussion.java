/*
 * Settings page for one chat discussion. The launching intent supplies the member IDs, discussion
 * ID, creator ID and name. A background thread looks each member up in the local database, and
 * mHandler hands the growing list to OperationDiscussionAdapter on the UI thread. The adapter
 * calls back here for member taps, the add and remove tiles, rename, clearing history, leaving and
 * the show-names switch. Add, remove and rename open child screens whose RESULT_OK makes this page
 * finish with code "refresh". Leaving finishes with code "end", and one shared confirm dialog is
 * re-labelled and re-wired for each action.
 */
package com.dorsalix.powerm3.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.ChatSetting;
import com.dorsalix.powerm3.bean.DBMessageSettingBean;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.adapter.OperationDiscussionAdapter;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 讨论组管理页面
 */

public class OperationDiscussion extends SwipeBackActivity implements OperationDiscussionAdapter.OnItemClickListener {
    private static final String TAG = "OperationDiscussion";
    /**
     * Shared by the add, remove and rename screens, so onActivityResult treats a success from any
     * of the three the same way.
     */
    private static final int REQUESTCODE_UserOperation = 0x00001224;    //添加或删除成员返回重刷数据
    /**
     * Posted by the loading thread; mHandler answers it by pushing userListData and the display
     * settings into the adapter.
     */
    private static final int DataReadyCode = 0X00000001;
    private Dialog ConfirmDialog;    //对话框
    private TextView TextDialog_tv_text, TextDialog_btn_no, TextDialog_btn_ok;
    private ArrayList<String> data = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private OperationDiscussionAdapter adapter;
    private String discussionId;//该群聊聊天id
    private String discussionCreaterId;
    private String discussionName;  //群聊名称
    private UserBean userBean;
    /**
     * Holds the query result for one member ID and is reused by the loading thread on every pass.
     */
    private List<DBUserListBean> dbListUser;    //数据库查询结果暂存
    /**
     * Members found in the database, in the order of the intent's ID list. IDs with no matching
     * row are skipped, so indexes here can differ from indexes in the ID list.
     */
    private List<DBUserListBean> userListData = new ArrayList<>();

    private String MyUserId;
    /**
     * Stored per-discussion setting row, or null when none exists yet; the handler treats null as
     * "show user names".
     */
    private DBMessageSettingBean dbMessageSettingBean;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because window features cannot be
        // requested once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operation_discussion);

        iniView();
        iniTextDialog();
        setlistener();
    }

    private void iniView() {
        data = getIntent().getExtras().getStringArrayList("data");
        discussionId = getIntent().getExtras().getString("discussionId");
        discussionCreaterId = getIntent().getExtras().getString("discussionCreaterId");
        discussionName = getIntent().getExtras().getString("discussionName");
        initTitleBar("返回", discussionName, null, OperationDiscussion.this);
        // The row with id 1 is taken as the signed-in user, and its human ID fills MyUserId.
        userBean = dbHelper.searchOne(UserBean.class, 1);
        // The same settings query runs up to three times: once to test for null, once for size,
        // and once to take the first match.
        if (dbHelper.search_condition(DBMessageSettingBean.class, "targetId", discussionId) != null && dbHelper.search_condition(DBMessageSettingBean.class, "targetId", discussionId).size() > 0) {
            dbMessageSettingBean = dbHelper.search_condition(DBMessageSettingBean.class, "targetId", discussionId).get(0);
        }
        MyUserId = userBean.getHumanid();
        // With no member list, no thread starts and the adapter is never filled.
        if (data != null) {
            //启动线程
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A message is posted after every ID, whether or not a row was found, so the
                    // list redraws step by step; for 3 IDs the adapter is refreshed three times.
                    for (int i = 0; i < data.size(); i++) {
                        dbListUser = dbHelper.search_condition(DBUserListBean.class, "userID", data.get(i));
                        if(dbListUser!=null && dbListUser.size()>0){
                            userListData.add(dbListUser.get(0));
                            dbListUser.clear();
                        }
                        sendMessage(DataReadyCode);
                    }
                }
            });
            thread.start();
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        //创建默认的线性LayoutManager
        mLayoutManager = new LinearLayoutManager(this);
        // 首先第一个参数代表在横向还是竖向滚动列表.VERTICAL为竖向.HORIZONTAL为横向.
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        // The handler only touches the adapter when a posted message is handled on the UI thread,
        // which happens after onCreate has assigned it.
        adapter = new OperationDiscussionAdapter(OperationDiscussion.this);

        adapter.setOnItemClickListener(OperationDiscussion.this);
        recyclerView.setAdapter(adapter);
    }

    private void setlistener() {

    }

    private void iniTextDialog() {
        if (ConfirmDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
            TextDialog_tv_text = (TextView) view.findViewById(R.id.tv_text);
            // Placeholder text; each click handler below sets its own wording before showing the
            // dialog.
            TextDialog_tv_text.setText("您确定退出该讨论组吗?");
            TextDialog_btn_no = (TextView) view.findViewById(R.id.btn_no);
            TextDialog_btn_ok = (TextView) view.findViewById(R.id.btn_Jump);
            TextDialog_btn_ok.setText("确定");
            ConfirmDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            ConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ConfirmDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ConfirmDialog.setCanceledOnTouchOutside(false);
        }
        TextDialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog.dismiss();
            }
        });
        // This default listener is replaced by onCleanMessageClick or onExitViewClick before the
        // dialog is ever shown.
        TextDialog_btn_ok.setOnClickListener(this);
    }

    @Override
    public void onCleanMessageClick() {
        TextDialog_tv_text.setText("您确定清空" + discussionName + "讨论组的消息记录吗?");
        // Rebinding the OK button on each open means the dialog runs whichever action opened it
        // most recently.
        TextDialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RongIM.getInstance().clearMessages(Conversation.ConversationType.DISCUSSION, discussionId);
                ConfirmDialog.dismiss();
                // Clearing history closes the page without setting a result.
                finish();
            }
        });
        ConfirmDialog.show();
    }

    @Override
    public void onExitViewClick() {
        TextDialog_tv_text.setText("您确定退出该讨论组吗?");
        TextDialog_btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed as soon as the request is sent, not when it completes;
                // on error only a log line is written and the page stays open.
                RongIM.getInstance().quitDiscussion(discussionId, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        MyLog.e(TAG,"退出讨论组成功");
                        showText("退出讨论组"+discussionName+"成功");
                        Intent intent = new Intent();
                        intent.putExtra("code", "end");
                        // "end" tells the caller that the user has left this discussion.
                        setResult(RESULT_OK, intent);
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        MyLog.e(TAG,"退出讨论组失败");
                    }
                });
                ConfirmDialog.dismiss();
            }
        });
        ConfirmDialog.show();
    }

    @Override
    public void onGridViewItemClick(int position) {
        // The adapter puts members first, then an add tile at index size and a remove tile at
        // size+1. With 4 members, position 4 adds, 5 removes, and 0–3 open a private chat.
        if (position == userListData.size()) {
            //添加人
            Intent in = new Intent(OperationDiscussion.this, OperationDiscussionAddUser.class);
            Bundle b = new Bundle();
            // The member list is passed on so the child screen knows who is already in the
            // discussion.
            b.putSerializable("data", (Serializable) userListData);
            b.putString("type", "add");
            b.putString("discussionId", discussionId);
            b.putString("discussionCreaterId", discussionCreaterId);
            b.putString("discussionName", discussionName);
            in.putExtras(b);
            startActivityForResult(in, REQUESTCODE_UserOperation);
        } else if (position == (userListData.size() + 1)) {
            //删除人
            Intent in = new Intent(OperationDiscussion.this, OperationDiscussionDeleteUser.class);
            Bundle b = new Bundle();
            b.putSerializable("data", (Serializable) userListData);
            b.putString("type", "delete");
            b.putString("discussionId", discussionId);
            b.putString("discussionCreaterId", discussionCreaterId);
            b.putString("discussionName", discussionName);
            in.putExtras(b);
            startActivityForResult(in, REQUESTCODE_UserOperation);
        } else {
            //跳至该人员私聊
            RongIM.getInstance().startPrivateChat(OperationDiscussion.this, adapter.getData().get(position).getUserID() ,adapter.getData().get(position).getNAME());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen leaves this page open with its current data.
        if (resultCode == RESULT_OK) {  //正确结果
            switch (requestCode) {
                case REQUESTCODE_UserOperation:
                    Intent intent = new Intent();
                    intent.putExtra("code", "refresh");
                    // A success from add, remove or rename closes this page, so the caller can
                    // rebuild with fresh membership.
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onReNameViewClick() {
        Intent in = new Intent(OperationDiscussion.this, ReInfo.class);
        Bundle b = new Bundle();
        b.putSerializable("data", (Serializable) userListData);
        b.putString("discussionId", discussionId);
        b.putString("discussionCreaterId", discussionCreaterId);
        b.putString("discussionName", discussionName);
        in.putExtras(b);
        startActivityForResult(in, REQUESTCODE_UserOperation);
    }

    @Override
    public void onShowUserNameViewClick(boolean isShow) {
        // The first toggle creates and saves a settings row with isShow and false. Later toggles
        // update the same row.
        if(dbMessageSettingBean==null){
            dbMessageSettingBean = new DBMessageSettingBean(discussionId,isShow,false);
            dbHelper.save(dbMessageSettingBean);
        }else{
            dbMessageSettingBean.setShowUserName(isShow);
            dbHelper.update(dbMessageSettingBean);
        }
        // ChatSetting receives 0 to show names and 1 to hide them.
        if(isShow){
            ChatSetting.setTextMessageItemProvider(0);
        }else {
            ChatSetting.setTextMessageItemProvider(1);
        }
    }

    /**
     * Routes worker-thread signals through mHandler, so adapter changes happen on the thread that
     * created the handler.
     */
    private void sendMessage(int what) {
        Message message = new Message();
        message.what = what;
        mHandler.sendMessage(message);
    }

    /**
     * Built with the no-argument constructor during activity construction, so messages are handled
     * on the main thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DataReadyCode:
                    adapter.setData(userListData);
                    // No stored setting means names are shown by default.
                    if(dbMessageSettingBean==null){
                        adapter.setShowUserName(true);
                    }else {
                        adapter.setShowUserName(dbMessageSettingBean.isShowUserName());
                    }
                    adapter.setDiscussionName(discussionName);
                    adapter.setDiscussionId(discussionId);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
