/*
 * Shows the stored contacts as a list sorted by pinyin initials, with an A–Z side bar for jumping,
 * pull-to-refresh and tap-to-chat. onReload reads all DBUserListBean rows on a background thread
 * and posts message 1 to mHandler. The handler turns the rows into SortModel entries, sorts them,
 * installs a new SortAdapter and stops the refresh spinner. Pulling down asks the presenter for
 * the user list with an empty argument. setListData, the IContactsView callback, replaces the
 * stored rows with a received list and runs that same reload on success. The data field is written
 * by the worker thread and read by the handler.
 */
package com.dorsalix.powerm3.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.presenter.Contacts_Presenter;
import com.dorsalix.powerm3.tool.sortListView.CharacterParser;
import com.dorsalix.powerm3.tool.sortListView.PinyinComparator;
import com.dorsalix.powerm3.tool.sortListView.SideBar;
import com.dorsalix.powerm3.tool.sortListView.SortAdapter;
import com.dorsalix.powerm3.tool.sortListView.SortModel;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IContactsView;
import com.dorsalix.powerm3.view.activity.SearchUser;
import com.dorsalix.powerm3.view.adapter.UserListAdapter;
import com.dorsalix.powerm3.view.raindrop.CustomerFooter;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;


public class Contacts extends BaseFragment implements UserListAdapter.OnItemClickListener,IContactsView {

    private static final String TAG = "Contacts";
    /**
     * 右边A-Z字母按钮
     */
    private SideBar sideBar;
    private TextView dialog;
    private ListView listView;
    private XRefreshView outView;
    private View v;
    private SortAdapter adapter;
    private LinearLayout btn_search;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    /**
     * Set by the loader thread before it sends message 1, then read by mHandler when that message
     * is handled.
     */
    private List<DBUserListBean> data;
    private List<SortModel> SourceDateList;
    private Contacts_Presenter searchUserPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.contacts, container, false);
        iniView();

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(getActivity(), SearchUser.class);
                startActivity(in);
            }
        });

        return v;
    }

    private void iniView() {
        searchUserPresenter = new Contacts_Presenter(this);
        btn_search = (LinearLayout) v.findViewById(R.id.btn_search);

        listView = (ListView) v.findViewById(R.id.listView);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        outView = (XRefreshView) v.findViewById(R.id.custom_view);
        // Only pull-down refresh is enabled; the spinner keeps running until mHandler or
        // setListData calls stopRefresh.
        outView.setPullLoadEnable(false);
        outView.setPullRefreshEnable(true);
        outView.setPinnedTime(1000);
        outView.setCustomFooterView(new CustomerFooter(getActivity()));

        outView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing goes to the presenter with an empty argument instead of re-reading
                // the local table directly.
                searchUserPresenter.getUserList("");
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 1000);
            }
        });


        sideBar = (SideBar) v.findViewById(R.id.sidrbar);
        dialog = (TextView) v.findViewById(R.id.dialog);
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
            public void onItemClick(AdapterView<?> adapterView, final View view, int i, long l) {
                // Index i picks the same SortModel the adapter shows in that row; RongIM opens a
                // private chat with its user ID as the target and its name as the title.
                RongIM.getInstance().startPrivateChat(getActivity(), adapter.getList().get(i).getUserID(), adapter.getList().get(i).getName());
            }
        });

        // The list is first filled from the stored table, with no network request from this
        // method.
        onReload();

    }

    @Override
    public void onViewClick(int position) {

    }


    /**
     * Runs the database query off the main thread; the result reaches the views only through
     * message 1 to mHandler, since views must be touched on the thread that owns them.
     */
    private void onReload() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                data = dbHelper.search(DBUserListBean.class);
                android.os.Message message = new android.os.Message();
                message.what =1;
                mHandler.sendMessage(message);
            }
        }).start();

    }


    /**
     * Built without an explicit Looper, so it handles messages on the thread that creates the
     * fragment, which is where the list and refresh views are updated.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Each reload builds a fresh sorted list and a new SortAdapter rather than
                    // updating the old one, so the side-bar lookup and item clicks always use the
                    // latest adapter.
                    SourceDateList = filledData(data);
                    Collections.sort(SourceDateList, pinyinComparator);
                    adapter = new SortAdapter(getActivity(), SourceDateList);
                    listView.setAdapter(adapter);

                    adapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh animation whether the reload came from a refresh
                    // or from the first load.
                    outView.stopRefresh();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    //为ListView填充数据
    private List<SortModel> filledData(List<DBUserListBean> userList) {
        // A null list gives an empty result. Each user becomes one SortModel whose sort letter is
        // the upper-cased first letter of its name's pinyin, so a name converting to "zhang" gets
        // "Z". A null name yields an empty string, which becomes " " and then "#". A converted
        // string starting with anything outside A–Z, such as a digit, also gets "#".
        List<SortModel> mSortList = new ArrayList<SortModel>();
        if (userList != null) {
            for (int i = 0; i < userList.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(userList.get(i).getNAME());
                sortModel.setUserID(userList.get(i).getUserID());
                sortModel.setACCOUNT(userList.get(i).getACCOUNT());
                sortModel.setHEADSMALL(userList.get(i).getHEADSMALL());
                //汉字转换成拼音
                String pinyin = "";
                if (userList.get(i).getNAME() != null) {
                    pinyin = characterParser.getSelling(userList.get(i).getNAME());
                }
                String sortString;
                if (pinyin.length() > 0) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                } else {
                    sortString = " ";
                }

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    /**
     * Null server fields are stored as empty strings, and every row in one batch gets the same
     * timestamp. A null list leaves the table untouched and only stops the spinner.
     */
    @Override
    public void setListData(List<UserListBean> data) {


        List<DBUserListBean> dbUserBeanList = new ArrayList<>();
        dbUserBeanList.clear();
        Date date = new Date();
        String ID, ACCOUNT, NAME,HEADSMALL, EMAIL;

        if (data != null) {
            for (UserListBean userBean : data) {
                ID = "";
                ACCOUNT = "";
                NAME = "";
                HEADSMALL = "";
                EMAIL = "";

                if (userBean.getID() != null) {
                    ID = userBean.getID();
                }
                if (userBean.getACCOUNT() != null) {
                    ACCOUNT = userBean.getACCOUNT();
                }
                if (userBean.getNAME() != null) {
                    NAME = userBean.getNAME();
                }
                if (userBean.getHEADSMALL() != null) {
                    HEADSMALL = userBean.getHEADSMALL();
                }
                if (userBean.getEMAIL() != null) {
                    EMAIL = userBean.getEMAIL();
                }

                DBUserListBean dbUserListBean = new DBUserListBean(ID, ACCOUNT, NAME,HEADSMALL, EMAIL, date.getTime());
                dbUserBeanList.add(dbUserListBean);
            }

            // The old rows are dropped before saving. If saveAll fails, the table stays empty and
            // no reload happens; only the spinner is stopped.
            dbHelper.drop(DBUserListBean.class);

            // On success the table is re-read through onReload, which stops the spinner once the
            // list is rebuilt.
            if (dbHelper.saveAll(dbUserBeanList)) {
                MyLog.e(TAG, "联系人数据插入成功");
                onReload();
            } else {
                MyLog.e(TAG, "联系人数据插入失败");
                outView.stopRefresh();
            }

        } else {
            outView.stopRefresh();
        }
    }
}
