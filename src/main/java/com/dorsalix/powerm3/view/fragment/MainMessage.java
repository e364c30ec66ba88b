/*
 * Hosts a message page and a contacts page in one container and switches between them by hiding
 * every tracked page and showing the chosen one. onCreateView inflates the layout, then iniView
 * finds the views and builds the pages and the add-menu popup. Only after that does setListener
 * wire the clicks, because the listeners need the views found first. The two tab buttons call
 * setItem, which restyles both tabs and shows page 0 or 1; the menu button opens the popup and
 * dims the window.
 */
package com.dorsalix.powerm3.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.tool.FragmentBackPressed;
import com.dorsalix.powerm3.tool.PopupwindowList;
import com.dorsalix.powerm3.view.activity.CreateGroup;
import com.dorsalix.powerm3.view.activity.SearchUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：消息数据
 */



public class MainMessage extends BaseFragment implements FragmentBackPressed, View.OnClickListener{

    private View v;
    private TextView btn_item1,btn_item2;
    private List<Fragment> fragments = new ArrayList<>();


    private PopupwindowList popupwindowList;
    private ListView popupwindowListView;
    private ImageView btn_addMeun;
    /**
     * Tab codes for setItem. Only their being different matters, and any other value makes setItem
     * do nothing.
     */
    private static final int ITEM_MESSAGE = 2;
    private static final int ITEM_CONTACTS = 1;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.main_message, container, false);
        iniView();
        setListener();
        return v;
    }

    private void setListener() {
        btn_item1.setOnClickListener(this);
        btn_item2.setOnClickListener(this);
        btn_addMeun.setOnClickListener(this);
    }

    /**
     * Creates both child pages once; a recreated view takes the pages the child manager already
     * holds, in the order they were added. Index 0 of fragments is the message page and index 1
     * the contacts page, and setItem and the first showFragment call depend on this order.
     */
    private void iniView() {
        btn_item1 = (TextView) v.findViewById(R.id.btn_item1);
        btn_item2 = (TextView) v.findViewById(R.id.btn_item2);
        btn_addMeun = (ImageView) v.findViewById(R.id.btn_addMeun);
        Contacts contacts=new Contacts();
        Message message = new Message();
        popupwindowList=new PopupwindowList(getActivity());

        popupwindowList.setBackgroundDrawable(null);
        popupwindowListView=popupwindowList.getList();
        popupwindowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
              // Row 0 opens group creation and every other row opens user search. Both paths
              // dismiss the popup.
              if (i==0){
                  Intent in = new Intent(getActivity(), CreateGroup.class);
                  startActivity(in);
                  popupwindowList.dismiss();
              }else {
                  popupwindowList.dismiss();
                  Intent in = new Intent(getActivity(), SearchUser.class);
                  startActivity(in);
              }
            }
        });

        // The child manager outlives this fragment's view, so a non-empty list means pages from an
        // earlier onCreateView are still attached and must not be added twice.
        if (getChildFragmentManager().getFragments().isEmpty()) {
            fragments.add(message);
            fragments.add(contacts);

            addFragment(message);
            addFragment(contacts);
        } else {
            // In this branch the two new page instances made above are never used.
            fragments = getChildFragmentManager().getFragments();
        }

        // Tab colours are not set here, so they come from the layout until setItem first runs.
        showFragment(fragments.get(0));

    }




    @Override
    public void onBackPressed() {
        // Back from this page closes the whole host activity instead of popping a back stack.
        getActivity().finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_item1:
                setItem(ITEM_MESSAGE);
                break;
            case R.id.btn_item2:
                setItem(ITEM_CONTACTS);
                break;
            case R.id.btn_addMeun:
                // Drops the popup below the menu button with no offset, then lowers the window
                // alpha to 0.3 so the rest of the screen looks dimmed.
                popupwindowList.setAnimationStyle(R.style.ActionSheetDialogAnimation);
                popupwindowList.showAsDropDown(btn_addMeun, 0, 0);
                lightoff();
                break;
        }
    }

    private void lightoff() {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = 0.3f;
        getActivity().getWindow().setAttributes(lp);
    }


    /**
     * The chosen tab gets the highlight colour and the rounded white background for its side. The
     * other tab gets a colour with alpha 00, fully transparent, and white text. For example,
     * setItem(ITEM_CONTACTS) highlights btn_item2 and shows fragments.get(1).
     */
    private void setItem(int type) {
        if (type == ITEM_MESSAGE) {
            btn_item1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_on));
            btn_item1.setBackgroundResource(R.drawable.corners_bg_white_left);

            btn_item2.setBackgroundColor(Color.parseColor("#00ffffff"));
            btn_item2.setTextColor(Color.parseColor("#ffffff"));
            showFragment(fragments.get(0));
        }else if (type == ITEM_CONTACTS) {
            btn_item2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_on));
            btn_item2.setBackgroundResource(R.drawable.corners_bg_white_right);

            btn_item1.setBackgroundColor(Color.parseColor("#00ffffff"));
            btn_item1.setTextColor(Color.parseColor("#ffffff"));
            showFragment(fragments.get(1));
        }



    }



    public void addFragment(Fragment fragment) { //添加
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // commit is asynchronous, so the page joins show_layout on a later main-thread pass, not
        // when this call returns.
        ft.add(R.id.show_layout, fragment);
        ft.commit();
    }

    public void removeFragment(Fragment fragment) {  //移除
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // 0 means no enter animation; only the exit slide plays.
        ft.setCustomAnimations(0, R.anim.base_slide_right_out);
        ft.remove(fragment);
        ft.commit();
    }

    public void showFragment(Fragment fragment) {   //隐藏其他Fragment，并显示当前Fragment
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) != null) {
                ft.hide(fragments.get(i));
            }
        }
        ft.show(fragment);
        // The hides and the show are applied together in one transaction. commitAllowingStateLoss
        // does not throw after state has been saved, though such a change may then be lost on
        // restore.
        ft.commitAllowingStateLoss();
    }

}
