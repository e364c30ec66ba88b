/*
 * Chat screen for one contact. onCreate reads the contact from the launching Intent, loads that
 * contact's stored Msg records through dbHelper into an adapter-backed list, and registers a
 * receiver for incoming messages. Sending builds a Msg and hands its text and JSON form to
 * SendMessage_Presenter. The pending msg field is saved, appended and the input cleared only when
 * SendOutIsOk reports success. Broadcast messages for the same contact are appended as they
 * arrive. listMsg, mLvAdapter and offset are shared state, and every path that adds or removes
 * messages updates all three.
 */
package com.dorsalix.powerm3.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.Msg;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.presenter.SendMessage_Presenter;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.utils.ToastUtil;
import com.dorsalix.powerm3.view.IMessageView;
import com.dorsalix.powerm3.view.adapter.ChatAdapter2;
import com.dorsalix.powerm3.view.custom.ActionSheetBottomDialog;
import com.dorsalix.powerm3.view.custom.DropdownListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Chat2Activity extends SwipeBackActivity implements View.OnClickListener,
        DropdownListView.OnRefreshListenerHeader, ChatAdapter2.OnClickMsgListener ,IMessageView {
    private static final String TAG = "MyChatActivity";
    /**
     * Broadcast action for incoming messages. Senders must use this exact string and put the
     * message as JSON under the "data" extra.
     */
    public static final String RE_MSG_LIST = "收到消息";//接收聊天消息
    private DropdownListView mListView;
    private EditText input;
    private TextView send;
    private SimpleDateFormat sd;
    private String fromName,toName;
    private UserListBean UserData;

    //表情
    private List<String> staticFacesList;
    private ViewPager mViewPager;
    private LinearLayout mDotsLayout;
    //输入内容前部的图标
    private ImageView image_voice;
    private LinearLayout chat_face_container,chat_add_container;
    //数据库存的消息
    private List<Msg> listMsg;
    //列表适配器
    private ChatAdapter2 mLvAdapter;
    /**
     * Reset to listMsg.size() after every change to the list.
     */
    private int offset ;

    private SendMessage_Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat2);
        // These defaults hold only until iniView replaces fromName with the contact's NAME; toName
        // stays fixed.
        fromName = "用户";
        toName = "自己";
        // The order matters: iniView sets UserData, sd and mListView, and initData reads all
        // three.
        iniView();
        initData();
        registerBoradcastReceiver();
    }

    /**
     * 初始化
     */
    private void iniView(){
        // The contact arrives as a Serializable UserListBean under "data". initData, sending and
        // the receiver all read UserData.getID().
        if(getIntent().getExtras() != null){
            UserData = (UserListBean) getIntent().getExtras().getSerializable("data");
            fromName = UserData.getNAME();
        }

        presenter = new SendMessage_Presenter(this);
        // Timestamps use month-day and hour:minute only; there is no year.
        sd = new SimpleDateFormat("MM-dd HH:mm");
        initTitleBar("消息", fromName, "", this);
        mViewPager = (ViewPager) findViewById(R.id.face_viewpager);
        mDotsLayout = (LinearLayout) findViewById(R.id.face_dots_container);

        input = (EditText) findViewById(R.id.input_sms);

        send = (TextView) findViewById(R.id.send_sms);

        image_voice = (ImageView) findViewById(R.id.image_voice);

        chat_face_container = (LinearLayout)findViewById(R.id.chat_face_container);

        chat_add_container = (LinearLayout)findViewById(R.id.chat_add_container);

        mListView = (DropdownListView) findViewById(R.id.message_chat_listview);
        PublicUtil.setOverScrollMode(mListView);
        input.setOnClickListener(this);
        send.setOnClickListener(this);


        // Swaps the send button and the voice icon on text length. Any typed character shows send,
        // and clearing the field brings the voice icon back.
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (s.length() > 0) {
                    send.setVisibility(View.VISIBLE);
                    image_voice.setVisibility(View.GONE);
                } else {
                    send.setVisibility(View.GONE);
                    image_voice.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mListView.setOnRefreshListenerHead(this);
        // A touch on the list closes any open face or add panel and hides the keyboard. It returns
        // false so the list still scrolls and receives the touch.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (chat_face_container.getVisibility() == View.VISIBLE) {
                        chat_face_container.setVisibility(View.GONE);
                    }
                    if (chat_add_container.getVisibility() == View.VISIBLE) {
                        chat_add_container.setVisibility(View.GONE);
                    }
                    hideSoftInputView();
                }
                return false;
            }
        });
    }

    /**
     * 初始化
     */
    public void initData(){
        offset = 0;
        sd.format(new Date());
        // Loads the stored messages whose userID equals this contact's ID. A null result becomes
        // an empty list so the adapter always gets a list.
        listMsg = dbHelper.search_condition(Msg.class,"userID",UserData.getID());
        if(listMsg == null) {
            listMsg = new ArrayList<>();
        }
        offset = listMsg.size();
        mLvAdapter = new ChatAdapter2(this, listMsg, this);
        mListView.setAdapter(mLvAdapter);
        // Selecting index size scrolls past the last row, so the newest message is in view.
        mListView.setSelection(listMsg.size());
    }
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.send_sms:
                String content = input.getText().toString();
                // Empty input is ignored, so no Msg is built.
                if (!TextUtils.isEmpty(content)) {
                    sendMsgText(content, true);
                }
                break;
            default:
                break;
        }
    }

    private void sendMsgText(String content, boolean b) {
        // Text ending in "##" is rejected with a toast and never reaches the presenter.
        if(content.endsWith("##")){
            ToastUtil.showToast(this,"输入有误");
        }else{
            // The Msg is kept in a field so SendOutIsOk can save and append the same object later.
            // A second send before that callback replaces it.
            msg = getChatInfoTo(content,"1");
            String userData = JSON.toJSONString(msg);

            // Sends the contact ID, the raw text and the whole Msg serialized by fastjson.
            presenter.sendMessage(UserData.getID(),content,userData);
        }
    }

    /**
     * 获取消息
     * @param message
     * @param msgtype
     * @return
     */
    private Msg getChatInfoTo(String message, String msgtype) {
        String time = sd.format(new Date());
        Msg msg = new Msg();
        msg.setFromUser(fromName);
        msg.setToUser(toName);
        msg.setUserID(UserData.getID());
        msg.setType(msgtype);
        msg.setIsComing(1);
        msg.setContent(message);
        msg.setDate(time);
        return msg;
    }

    @Override
    public void onRefresh() {
        // Pull-down header refresh. It builds one message with fixed content and the current time
        // and prepends it.
        String time = sd.format(new Date());
        Msg msg = new Msg();
        msg.setFromUser(fromName);
        msg.setToUser(toName);
        msg.setType("1");
        msg.setContent("是的撒发放");
        msg.setIsComing(1);
        msg.setDate(time);
        List<Msg> list =new ArrayList<>();
        list.add(msg);
        if (list.size() <= 0) {
            mListView.setSelection(0);
            mListView.onRefreshCompleteHeader();
        } else {
            listMsg.addAll(0, list);
            offset = listMsg.size();
            mListView.onRefreshCompleteHeader();
            mLvAdapter.notifyDataSetChanged();
            // The new rows were inserted at the top, so selecting list.size() keeps the old first
            // row in place. With one row prepended, index 1 is selected.
            mListView.setSelection(list.size());
        }
    }

    @Override
    public void click(int position) {
        Msg msg = listMsg.get(position);
        switch (msg.getType()) {
            case "1":
                break;
            case "2":
                break;
            case "msg_type_music":
                break;
            case "msg_type_location":

                break;
            case "3":
                break;
            default:
                break;
        }
    }

    @Override
    public void longClick(int position) {
        // Only type "1", the type getChatInfoTo sets, opens the action sheet.
        Msg msg = listMsg.get(position);
        switch (msg.getType()) {
            case "1":
                    clip(msg,position);
                break;
            case "2":
                break;
            case "msg_type_music":
                break;
            case "msg_type_location":
                break;
            case "3":
                break;
            case "msg_type_list":
                break;
            default:
                break;
        }
    }

    /**
     * position is captured at long-click time. Delete removes that index, so the list must not
     * change between the long click and the tap.
     */
    void clip(final Msg msg,final int position){
        new ActionSheetBottomDialog(this)
                .builder()
                .addSheetItem("复制", ActionSheetBottomDialog.SheetItemColor.Blue,
                        new ActionSheetBottomDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // This is android.text.ClipboardManager, so setText copies plain
                                // text only.
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(msg.getContent());
                                ToastUtil.showToast(Chat2Activity.this,"已复制到剪切板");
                            }
                        })
                .addSheetItem("朗读", ActionSheetBottomDialog.SheetItemColor.Blue,
                        new ActionSheetBottomDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {


                            }
                        })
                .addSheetItem("删除", ActionSheetBottomDialog.SheetItemColor.Blue,
                        new ActionSheetBottomDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The message is deleted from storage and from the list, and the
                                // list is redrawn.
                                dbHelper.delete(msg);
                                listMsg.remove(position);
                                offset = listMsg.size();
                                mLvAdapter.notifyDataSetChanged();
                            }
                        })
                .show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the keyboard, then closes one open panel per press (face panel first, then
        // add panel), and finishes only when neither is open. Returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideSoftInputView();
            if (chat_face_container.getVisibility() == View.VISIBLE) {
                chat_face_container.setVisibility(View.GONE);
            } else if (chat_add_container.getVisibility() == View.VISIBLE) {
                chat_add_container.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void SendOutIsOk(boolean isOk) {
        // On success the message is saved only if it has a type, which getChatInfoTo always sets.
        // It is then appended and the input cleared. On failure the text stays in the input so it
        // can be resent.
        if(isOk){
            if (msg.getType() != null) {
                dbHelper.save(msg);
            }
            listMsg.add(msg);
            offset = listMsg.size();
            mLvAdapter.notifyDataSetChanged();
            input.setText("");
        }else {
            showText("消息发送失败");
        }
    }
    /**
     * Holds the last Msg built by sendMsgText until SendOutIsOk handles it.
     */
    private Msg msg = null;
    //设置聊天记录View自动处理
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Chat2Activity.RE_MSG_LIST)) {
                // The extra is converted with toString and parsed by fastjson into a Msg.
                String data = intent.getExtras().get("data").toString();
                Msg msg = JSON.parseObject(data,Msg.class);

                // Messages for other contacts, or with no userID, are ignored. Matching ones are
                // shown but not saved here.
                if(msg.getUserID() != null && msg.getUserID().equals(UserData.getID())){
                    listMsg.add(msg);
                    offset = listMsg.size();
                    mLvAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy. Both calls must stay paired, or the
     * receiver outlives the activity.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(RE_MSG_LIST);
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
