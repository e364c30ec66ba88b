/*
 * Searches users by the typed text and shows the matches in a letter-indexed list whose rows open
 * a RongIM private chat. The search button and the keyboard's search action both show the progress
 * dialog and ask Contacts_Presenter for the list. The presenter answers through setListData, which
 * hides the dialog, turns each UserListBean into a SortModel with a first-letter key in
 * filledData, sorts with PinyinComparator and sets a new SortAdapter. The side bar and row clicks
 * read that adapter, which stays null until the first non-empty result.
 */
package com.dorsalix.powerm3.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.presenter.Contacts_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.tool.sortListView.CharacterParser;
import com.dorsalix.powerm3.tool.sortListView.PinyinComparator;
import com.dorsalix.powerm3.tool.sortListView.SideBar;
import com.dorsalix.powerm3.tool.sortListView.SortAdapter;
import com.dorsalix.powerm3.tool.sortListView.SortModel;
import com.dorsalix.powerm3.view.IContactsView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchUser extends SwipeBackActivity implements IContactsView,View.OnClickListener {
    private Contacts_Presenter presenter;
    private EditText editText;
    private TextView btn_ok;
    /**
     * Null until the first non-empty search result; each later result replaces it.
     */
    private SortAdapter adapter;
    private ListView listView;
    private   List<UserListBean>  data;
    private Speed_of_progress jd;
    private SideBar sideBar;
    private TextView dialog;
    private CharacterParser characterParser;
    /**
     * Sorted models behind the adapter, rebuilt from each non-empty result.
     */
    private   List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;

    private XRefreshView  outView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user);
        iniView();
        // Set after iniView, which is where btn_ok is looked up.
        btn_ok.setOnClickListener(this);
        //根据输入内容切换搜索按钮的显示和输入框的对齐方式
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The search button is shown only while the field has text; an empty field hides
                // it and centres the input.
                if (charSequence.length() > 0) {
                    btn_ok.setVisibility(View.VISIBLE);
                    editText.setGravity(Gravity.LEFT);
                } else {
                    btn_ok.setVisibility(View.GONE);
                    editText.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
           @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Returns true only for the search action, so other editor actions keep their
                    // default handling.
                    boolean flag = false;
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_SEARCH://在点击搜索时
                            // The dialog shown here is dismissed in setListData when the presenter
                            // answers.
                            jd.show();
                            presenter.getUserList(editText.getText().toString());
                            flag = true;
                            break;
                    }
                    return flag;
            }
            });
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if (adapter != null) {
                    // getPositionForSection takes the letter's char; -1 means no row has that
                    // letter, and the list is not moved.
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row is read from the adapter's sorted list, so position matches the order
                // shown; its user ID and name open the chat.
                RongIM.getInstance().startPrivateChat(SearchUser.this, adapter.getList().get(position).getUserID(),
                        adapter.getList().get(position).getName());

            }
        });
    }
    private void iniView(){
        // This activity is passed as the title bar's click listener; onClick finishes on
        // R.id.tv_left.
        initTitleBar("返回","搜索用户",null,this);
        jd=new Speed_of_progress(this);
        editText=(EditText) findViewById(R.id.editText);
        btn_ok=(TextView)findViewById(R.id.btn_ok);
        // The presenter reports back to this activity through IContactsView.setListData.
        presenter=new Contacts_Presenter(this);
        //关闭下拉和上拉刷新
        outView = (XRefreshView) findViewById(R.id.custom_view);
        outView. setPullLoadEnable(false);
        outView.setPullRefreshEnable(false);


        listView = (ListView) findViewById(R.id.listView);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar is given the dialog TextView to work with while letters are touched.
        sideBar.setTextView(dialog);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
    }

    @Override
    public void setListData(List<UserListBean> data) {
        // The dialog is dismissed first, whether or not any data came back.
        jd.dismiss();
        // A null or empty result keeps the previous list and adapter and only shows the message.
        if (data!=null&&data.size()>0)
        {
            this.data=data;
            SourceDateList=filledData(data);
            Collections.sort(SourceDateList, pinyinComparator);
            // A new adapter is built for each result rather than refreshing the old one.
            adapter = new SortAdapter(this, SourceDateList);
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        else
            showText("未找到数据");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.btn_ok:
                jd.show();
                // Same request as the keyboard search action, with the field's current text.
                presenter.getUserList(editText.getText().toString());
                break;
            case R.id.tv_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one SortModel per user, copying name, ID, account and avatar and adding a sort
     * letter; a null list gives an empty list.
     */
    private List<SortModel> filledData(List<UserListBean> data) {
        List<SortModel> mSortList = new ArrayList<>();
        if(data!=null) {
            for (int i = 0; i < data.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setName(data.get(i).getNAME());
                sortModel.setUserID(data.get(i).getID());
                sortModel.setACCOUNT(data.get(i).getACCOUNT());
                sortModel.setHEADSMALL(data.get(i).getHEADSMALL());//头像地址
                //汉字转换成拼音
                String pinyin ="";
                // A null name leaves pinyin empty, so the sort string becomes a space and the row
                // files under "#".
                if(data.get(i).getNAME()!=null){//判空处理
                    pinyin = characterParser.getSelling(data.get(i).getNAME());}
                String sortString="";
                if(pinyin.length()>0)
                    sortString = pinyin.substring(0, 1).toUpperCase();//截取首字母并转大写
                else
                    sortString=" ";//判空处理
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");//不是字母
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;
    }
}
