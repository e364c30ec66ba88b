/*
 * Lets the user pick members of a chat discussion and remove them from it. The member list arrives
 * as the "data" intent extra, and a background thread turns it into pinyin-lettered, sorted rows.
 * The handler then attaches the finished adapter on the main thread, and the alphabet side bar and
 * the row taps both work through that shared adapter. Pressing the right title button sends one
 * removal request per selected user to RongIM. The activity finishes with RESULT_OK only after
 * every request has reported success.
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

public class OperationDiscussionDeleteUser extends SwipeBackActivity {

    private static final String TAG = "OperationDiscussionAddUser";

    private List<DBUserListBean> userListData = new ArrayList<>();
    private List<DBUserListBean> data;
    private List<SortModel> SourceDateList;
    private ListView listView;

    private XRefreshView outView;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SortAdapterCheckbox adapter;
    private Speed_of_progress jd;
    /**
     * Built once by iniTextDialog; its OK button forwards clicks to this activity's onClick.
     */
    private Dialog ConfirmDialog;
    private TextView TextDialog_tv_text, TextDialog_btn_no, TextDialog_btn_ok;
    private Group_Presenter presenter;
    private TextView tv_right;
    private TextDialog textDialog;

    private List<String> userIds=new ArrayList<>();
    private String discussionId;
    private String discussionCreaterId;
    private String discussionName;
    /**
     * Local user row with id 1, read at start-up.
     */
    private UserBean userBean;
    private List<DBUserListBean> discussionCreaterUser;
    /**
     * Counts successful removal callbacks for the current confirm press, compared against
     * userIds.size() to detect completion.
     */
    private int DeleteSuccess=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_user_operation);

        iniView();
        iniTextDialog();
        setlistener();
    }

    private void iniView() {
        initTitleBar("返回","选择移除成员","确定",this);
        tv_right=(TextView)findViewById(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        textDialog=new TextDialog(this);
        // Requires the launching intent to carry extras; "data" must hold a serializable list of
        // DBUserListBean, otherwise the cast fails.
        userListData = (List<DBUserListBean>) getIntent().getExtras().getSerializable("data");
        discussionId = getIntent().getExtras().getString("discussionId");
        discussionCreaterId = getIntent().getExtras().getString("discussionCreaterId");
        discussionName = getIntent().getExtras().getString("discussionName");
        userBean=dbHelper.searchOne(UserBean.class,1);
        // Local rows whose userID equals the discussion creator's id, handed to the adapter in
        // onReload.
        discussionCreaterUser=dbHelper.search_condition(DBUserListBean.class,"userID",discussionCreaterId);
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter keeps selected row positions; the row is redrawn alone rather than
                // refreshing the whole list.
                adapter.SetSelect(position);
                adapter.updateSingleRow(listView, position);
                if (adapter.getIsSelected().size() > 0) {
                    tv_right.setVisibility(View.VISIBLE);
                    // Past 500 selections the same SetSelect/updateSingleRow pair is repeated on
                    // this position and a warning shown, so the label keeps the previous count;
                    // e.g. the 501st tap triggers this branch.
                    if (adapter.getIsSelected().size()>500){
                        adapter.SetSelect(position);
                        adapter.updateSingleRow(listView, position);
                        textDialog.showTitle_Text("警告","讨论组最多同时支持500人");
                    }else {
                        // Label shows the count, e.g. three rows selected gives "确定(3)".
                        tv_right.setText("确定(" + adapter.getIsSelected().size() + ")");
                        tv_right.setVisibility(View.VISIBLE);

                    }
                } else {
                    // With nothing selected the confirm button is hidden, so it cannot be pressed
                    // with an empty selection.
                    tv_right.setVisibility(View.GONE);
                    tv_right.setText("确定");
                }
            }
        });
        onReload();
    }

    private void onReload() {
        // Row building and sorting run off the main thread; only the final adapter attach is sent
        // to the UI via mHandler message 1.
        new Thread(new Runnable() {

            @Override
            public void run() {
                data = dbHelper.search(DBUserListBean.class);

                SourceDateList = filledData(userListData);
                // Orders rows by their sort letters, so getPositionForSection can find the first
                // row for each letter.
                Collections.sort(SourceDateList, pinyinComparator);
                adapter = new SortAdapterCheckbox(OperationDiscussionDeleteUser.this, SourceDateList);
                adapter.setExistenceUserListData(discussionCreaterUser);
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }).start();
    }

    private void setlistener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                jd.show();
                userIds.clear();
                // getIsSelected yields row positions, which index into the adapter's sorted list
                // to get each user's ID.
                for (int i:adapter.getIsSelected()){
                    userIds.add(adapter.getList().get(i).getUserID());
                }
                // Reset before sending, because callbacks from a previous press would otherwise
                // push the count past the new total.
                DeleteSuccess=0;
                for (int i=0;i<userIds.size();i++) {
                    // Each removal is asynchronous; callbacks may arrive in any order, so
                    // completion is judged only by the success count.
                    RongIM.getInstance().removeMemberFromDiscussion(discussionId, userIds.get(i), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            DeleteSuccess++;
                            // Only the last success closes the screen, e.g. with 4 selected users
                            // the 4th onSuccess sets RESULT_OK and finishes.
                            if (DeleteSuccess == userIds.size()) {
                                jd.dismiss();
                                showText("移除成员成功");
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // A failure hides the progress bar, but the success count can no
                            // longer reach the total, so the screen stays open.
                            jd.dismiss();
                            showText("移除成员出现错误");
                        }
                    });
                }
                break;
            default:
                break;
        }

    }

    private void iniTextDialog() {
        // The dialog is inflated only on the first call; the button listeners below are attached
        // on every call.
        if (ConfirmDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.confirm_dialog, null);
            TextDialog_tv_text = (TextView) view.findViewById(R.id.tv_text);
            TextDialog_tv_text.setText("您确定退出该讨论组吗?");

            TextDialog_btn_no = (TextView) view.findViewById(R.id.btn_no);
            TextDialog_btn_ok = (TextView) view.findViewById(R.id.btn_Jump);
            TextDialog_btn_ok.setText("确定");

            ConfirmDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            ConfirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            ConfirmDialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ConfirmDialog.setCanceledOnTouchOutside(false);

        }
        TextDialog_btn_no.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfirmDialog.dismiss();

            }
        });
        TextDialog_btn_ok.setOnClickListener(this);
    }


    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(List<DBUserListBean> userList) {
        List<SortModel> mSortList = new ArrayList<>();

        // A null list yields an empty result, so the adapter still gets a list.
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(userList.get(i).getNAME());
                sortModel.setUserID(userList.get(i).getUserID());
                sortModel.setACCOUNT(userList.get(i).getACCOUNT());
                sortModel.setHEADSMALL(userList.get(i).getHEADSMALL());
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(userList.get(i).getNAME());
                String sortString;
                if (pinyin.length() > 0) {
                    // The first pinyin letter is used as the sort key, e.g. a name read as "zhang"
                    // gives "Z".
                    sortString = pinyin.substring(0, 1).toUpperCase();
                } else {
                    // An empty pinyin gives a space, which fails the A–Z test below and so lands
                    // under "#".
                    sortString = " ";
                }
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    // Any non-letter start, e.g. a digit or a space, is grouped under "#".
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }


    /**
     * Created during construction on the main thread, so its messages are handled there, where
     * views may be touched.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 1:
                    // Runs after the loader thread has filled adapter, which happens before
                    // message 1 is sent.
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    outView.stopRefresh();
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
