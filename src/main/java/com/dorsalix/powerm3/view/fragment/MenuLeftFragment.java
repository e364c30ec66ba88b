/*
 * Lets the user pick a project from a side menu, either from a tree of all projects or from a flat
 * list filtered by the search box. setListData fills both the flat adapter and the tree adapter,
 * and typing swaps which of the two is visible. A tap in either calls SwitchProject, which shows a
 * progress dialog and asks the presenter to switch. IsOnClicItemOk then stores the chosen project
 * in the sign-in record and passes its name to the host activity.
 */
package com.dorsalix.powerm3.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.MeunLeftListBean;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.presenter.MeunLeft_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.view.IMeunLeftView;
import com.dorsalix.powerm3.view.adapter.MeunLeft_Adapter;
import com.dorsalix.powerm3.view.adapter.ProjectTreeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面侧滑菜单切换选择项目
 */

public class MenuLeftFragment extends BaseFragment implements IMeunLeftView {


    private static final String TAG="MenuLeftFragment";
    private ListView list;
    private TextView tv_noMessage;
    private EditText editText;
    private MeunLeft_Adapter adapter;
    private List<MeunLeftListBean> listData;
    private ClosemenuReItem closemenuReItem;//回调接口
    private MeunLeftListBean selectProject;
    private Speed_of_progress jd;
    private MeunLeft_Presenter presenter;
    private RecyclerView recycleView;
    private LinearLayoutManager linearLayoutManager;
    private ProjectTreeAdapter treeAdapter;
    private View mView;
    private SignInMessageBean signInMessage;
    private List<MeunLeftListBean> searchListData=new ArrayList<>();
    private View v1;
    /**
     * 回调接口
     */
    public interface ClosemenuReItem{
        /**
         * Called on the host with the selected project's name, only after a switch succeeds.
         */
        void  closeMenuReItem(String projectName);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in mView, so later onCreateView calls return it with its
        // adapters, listeners and loaded data intact.
        if(mView==null){
            initView(inflater,container);
        }
        return mView;
    }
    public void getListData(){
        presenter.setListData();
    }

    private void initView(LayoutInflater inflater, ViewGroup container) {
        mView = inflater.inflate(R.layout.main_left, container, false);
        tv_noMessage = (TextView) mView.findViewById(R.id.tv_noMessage);
        // Read once here; IsOnClicItemOk later writes the new project id into this same record and
        // updates it.
        signInMessage = dbHelper.searchDesc(SignInMessageBean.class).get(0);
        list = (ListView) mView.findViewById(R.id.list);
        editText = (EditText) mView.findViewById(R.id.editText);
        adapter = new MeunLeft_Adapter(getActivity());
        list.setAdapter(adapter);
        jd=new Speed_of_progress(getActivity());
        presenter = new MeunLeft_Presenter(MenuLeftFragment.this);
        recycleView = (RecyclerView) mView.findViewById(R.id.recycleView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);
        treeAdapter = new ProjectTreeAdapter(getActivity());
        // Runs last, after the adapters and the presenter exist.
        getListData();

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Indexes the adapter's current list, which is the filtered one during a search,
                // so row i maps to the item the user sees.
                SwitchProject(adapter.getList().get(i));
            }
        });
        editText.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {//输入为空时显示整个项目树
                // Any text shows the flat list and hides the tree. Clearing the box brings the
                // tree back and centres the text again.
                if (editable.length() != 0) {
                    list.setVisibility(View.VISIBLE);
                    recycleView.setVisibility(View.GONE);
                    editText.setGravity(Gravity.LEFT);
                } else {
                    list.setVisibility(View.GONE);
                    recycleView.setVisibility(View.VISIBLE);
                    editText.setGravity(Gravity.CENTER);

                }
                if(listData!=null){
                    searchListData.clear();
                    for (int i=0;i<listData.size();i++){
                        // Matching is a case-sensitive substring test, and projects with no name
                        // are skipped: "Br" matches "Bridge A" but not "bridge". With empty text
                        // every named project matches, which refills the now hidden list.
                        if(listData.get(i).getProject_name()!=null&&listData.get(i).getProject_name().contains(editText.getText().toString())){
                            searchListData.add(listData.get(i));
                        }
                    }
                    // The same searchListData object is cleared and refilled each time, so the
                    // adapter keeps pointing at it.
                    adapter.setList(searchListData);
                    notifyDataSetChanged();
                }


            }
        });
    }
    @Override
    public void setListData(List<MeunLeftListBean> listData) {
        // A null list keeps the previous data untouched.
        if (listData != null) {
            this.listData = listData;
            adapter.setList(this.listData);
            notifyDataSetChanged();
            for (MeunLeftListBean meunLeftListBean : listData) {
                // Copies the parent and project guids into the fields the tree adapter builds its
                // hierarchy from, so this must happen before setmAllListNode.
                meunLeftListBean.setParentUID(meunLeftListBean.getParent_guid());
                meunLeftListBean.setUID(meunLeftListBean.getProject_guid());
            }
            try {
                treeAdapter.setmAllListNode(listData);
                treeAdapter.setOnAdapterItemClick(new ProjectTreeAdapter.OnItemClickListener() {
                    @Override
                    public void onAdapterItemClick(int position, MeunLeftListBean bean) {
                        SwitchProject(bean);
                    }
                });
                recycleView.setAdapter(treeAdapter);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void IsOnClicItemOk(boolean isOk) {
        // The progress dialog opened by SwitchProject closes on both outcomes.
        jd.dismiss();
        if (isOk){
            if(signInMessage!=null){
                signInMessage.setEpsprojid(selectProject.getProject_guid());
                dbHelper.update(signInMessage);
            }
            if(selectProject!=null){
                closemenuReItem.closeMenuReItem(selectProject.getProject_name());
            }
        }else {
            showText("项目选择发生错误");
        }

    }
    private void SwitchProject(MeunLeftListBean bean){//切换选中的项目
        jd.show();
        // Kept so IsOnClicItemOk knows which project the answer is for; a second tap before the
        // answer replaces it.
        selectProject= bean;
        presenter.selectProject(selectProject.getProject_guid());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ClosemenuReItem, otherwise this cast throws
        // ClassCastException on attach.
        closemenuReItem=(ClosemenuReItem)context;
    }


    public void notifyDataSetChanged(){
        adapter.notifyDataSetChanged();
        // The empty-state text shows when the flat adapter has no list or an empty one, so a
        // search with no match also shows it.
        if(adapter.getList()!=null&&adapter.getList().size()>0){
            tv_noMessage.setVisibility(View.GONE);
        }else {
            tv_noMessage.setVisibility(View.VISIBLE);
        }
    }
}
