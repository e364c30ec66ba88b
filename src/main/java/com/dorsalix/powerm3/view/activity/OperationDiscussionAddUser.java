/*
 * Picker screen that adds contacts to an existing chat discussion. onReload reads every stored
 * user on a worker thread, turns each into a SortModel with a pinyin initial, sorts the list and
 * builds a checkbox adapter marked with the current members. It then signals mHandler to attach
 * the adapter on the UI thread. Row taps toggle selection, capped at 500, and the right title
 * button sends the chosen user IDs to RongIM. On success the screen returns RESULT_OK, which
 * OperationDiscussion turns into a "refresh" result.
 */
package com.dorsalix.powerm3.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.presenter.Group_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.tool.TextDialog;
import com.dorsalix.powerm3.tool.sortListView.CharacterParser;
import com.dorsalix.powerm3.tool.sortListView.PinyinComparator;
import com.dorsalix.powerm3.tool.sortListView.SideBar;
import com.dorsalix.powerm3.tool.sortListView.SortAdapterCheckbox;
import com.dorsalix.powerm3.tool.sortListView.SortModel;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群组管理界面 添加用户
 */

public class OperationDiscussionAddUser extends SwipeBackActivity {
    private static final String TAG = "OperationDiscussionAddUser";
    private TextDialog textDialog;
    private TextView TextDialog_tv_text, TextDialog_btn_no, TextDialog_btn_ok;
    private Dialog ConfirmDialog;//对话框
    private Speed_of_progress jd;
    private TextView tv_right;
    private PinyinComparator pinyinComparator;
    private ListView listView;
    private SideBar sideBar;
    private TextView dialog;
    private SortAdapterCheckbox adapter;
    private UserBean userBean;
    private List<DBUserListBean> data;
    /**
     * Sorted rows behind the adapter; the indexes stored in getIsSelected point into this list.
     */
    private List<SortModel> SourceDateList;
    private XRefreshView outView;
    private Group_Presenter presenter;
    private String discussionId;//该群聊聊天id
    private String discussionCreaterId;
    private String discussionName;  //群聊名称
    /**
     * Current members received from the caller; the adapter uses them to mark who is already in
     * the discussion.
     */
    private List<DBUserListBean> userListData = new ArrayList<>();
    /**
     * Reused for each submit and cleared first, so IDs from a failed attempt are not sent again.
     */
    private List<String> userIds = new ArrayList<>();
    private CharacterParser characterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_user_operation);
        iniView();
        iniTextDialog();
        setlistener();
    }

    private void iniView() {
        initTitleBar("返回", "选择添加成员", "确定", OperationDiscussionAddUser.this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // Hidden until at least one row is selected.
        tv_right.setVisibility(View.GONE);
        textDialog = new TextDialog(OperationDiscussionAddUser.this);
        userListData = (List<DBUserListBean>) getIntent().getExtras().getSerializable("data");
        discussionId = getIntent().getExtras().getString("discussionId");
        discussionCreaterId = getIntent().getExtras().getString("discussionCreaterId");
        discussionName = getIntent().getExtras().getString("discussionName");
        userBean = dbHelper.searchOne(UserBean.class, 1);
        listView = (ListView) findViewById(R.id.listView);
        jd = new Speed_of_progress(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        outView = (XRefreshView) findViewById(R.id.custom_view);
        outView.setPullLoadEnable(false);
        outView.setPullRefreshEnable(false);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialog);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is toggled first and then checked against the cap. If the count passes
                // 500, the same SetSelect and row refresh are repeated on that position and a
                // warning is shown; the button keeps its previous count.
                adapter.SetSelect(position);
                adapter.updateSingleRow(listView, position);
                if (adapter.getIsSelected().size() > 0) {
                    tv_right.setVisibility(View.VISIBLE);
                    if (adapter.getIsSelected().size() > 500) {
                        adapter.SetSelect(position);
                        adapter.updateSingleRow(listView, position);
                        textDialog.showTitle_Text("警告","讨论组最多同时支持500人");
                    } else {
                        tv_right.setText("确定(" + adapter.getIsSelected().size() + ")");
                        tv_right.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_right.setVisibility(View.GONE);
                    tv_right.setText("确定");

                }
            }
        });

        // Loading is started last, after every listener is in place.
        onReload();
    }

    private void onReload() {
            //启动线程
        new Thread(new Runnable() {
            @Override
            public void run() {
                // All stored users are listed, including current members; the adapter receives
                // userListData to mark them.
                data = dbHelper.search(DBUserListBean.class);
                SourceDateList = filledData(data);
                // 根据a-z进行排序源数据
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapterCheckbox(OperationDiscussionAddUser.this, SourceDateList);
                adapter.setExistenceUserListData(userListData);
                Message message = new Message();
                message.what = 1;
                // The adapter is attached only through this message, because setAdapter must run
                // on the UI thread.
                mHandler.sendMessage(message);
            }
        }).start();
    }

    private void setlistener() {
        tv_right.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // The progress dialog is shown before the request and dismissed in both callbacks.
                jd.show();
                userIds.clear();
                for (int i : adapter.getIsSelected()) {
                    // Selected positions are mapped through adapter.getList(), so they must index
                    // the sorted list the adapter was built with.
                    userIds.add(adapter.getList().get(i).getUserID());
                }
                RongIM.getInstance().addMemberToDiscussion(discussionId, userIds, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        showText("拉入新成员成功");
                        jd.dismiss();
                        Intent intent = new Intent();
                        // RESULT_OK with no extras; OperationDiscussion answers any RESULT_OK for
                        // its request code by finishing with code "refresh".
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        // On failure the screen stays open with the selection kept, so the user
                        // can retry.
                        showText("新成员拉入失败错误：" + errorCode);
                        jd.dismiss();

                    }
                });
                break;
        }
    }

    private void iniTextDialog() {
        if (ConfirmDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
            TextDialog_tv_text = (TextView) view.findViewById(R.id.tv_text);
            // Dialog text and buttons are set up the same way as the settings screen's confirm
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
        // The OK button is routed to this activity's onClick.
        TextDialog_btn_ok.setOnClickListener(this);
    }


    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<DBUserListBean> userList) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(userList.get(i).getNAME());
                sortModel.setUserID(userList.get(i).getUserID());
                sortModel.setACCOUNT(userList.get(i).getACCOUNT());
                sortModel.setHEADSMALL(userList.get(i).getHEADSMALL());
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(userList.get(i).getNAME());
                // Empty pinyin yields a space, which fails the A–Z test below and falls into "#".
                String sortString = (pinyin.length() > 0) ? pinyin.substring(0, 1).toUpperCase() : " ";

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                // Entries keep the input order here; ordering is left to the caller's sort.
                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    /**
     * Created during activity construction on the main thread, so message 1 is handled there.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Ends any refresh indicator, although pull refresh and pull load were both
                    // disabled in iniView.
                    outView.stopRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
