/*
 * Shows a chat screen where typed text is added to a list held by ChatAdapter and shown in a
 * reversed RecyclerView. onCreate finds the views through iniView and then installs the text
 * watcher through setListener, so the watcher relies on the views already being found. The watcher
 * swaps the plus icon and the send button depending on whether the input is empty, and onClick
 * handles the back view and the send button.
 */
package com.dorsalix.powerm3.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.StatusBarCompat;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.view.adapter.ChatAdapter;

public class ChatActivity extends SwipeBackActivity {

    private static final String TAG = "ChatActivity";

    private EditText editText;
    //适配器
    private ChatAdapter adapter;

    //发送消息
    private TextView btn_send_msg;

    private Speed_of_progress jd;//进度条

    //展示数据的列表
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recycleView;
    //加号
    private ImageView imgAdd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        // iniView must run first because setListener uses editText, imgAdd and btn_send_msg, which
        // are found there.
        iniView();
        setListener();
    }

    //初始化view
    private void iniView() {
        //修改状态栏颜色
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int HeadColor = ContextCompat.getColor(this, R.color.text_on);
            StatusBarCompat.compat(this, HeadColor);
        }
        jd = new Speed_of_progress(this);
        editText = (EditText) findViewById(R.id.id_etitText);
        imgAdd = (ImageView) findViewById(R.id.img_jia);
        btn_send_msg = (TextView) findViewById(R.id.tv_send_msg);

        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        //设置recycleView布局
        linearLayoutManager = new LinearLayoutManager(this);
        //把布局切换成倒转
        linearLayoutManager.setReverseLayout(true);
        // With reverse layout, position 0 is drawn at the bottom, so an item inserted at index 0
        // appears at the bottom like a chat log.
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(linearLayoutManager);

        adapter = new ChatAdapter(this);
        recycleView.setAdapter(adapter);
    }


    //输入框内容变化时切换发送按钮与加号的显示
    private void setListener() {

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {//添加editText的改变监听时间，值改变时调用
                // Any non-empty text, even a single space, hides the plus icon and shows the send
                // button; clearing the field reverses this.
                if (s.length() > 0) {//当edittext中长度大于0的时候
                    imgAdd.setVisibility(View.GONE);
                    btn_send_msg.setVisibility(View.VISIBLE);
                } else {
                    btn_send_msg.setVisibility(View.GONE);
                    imgAdd.setVisibility(View.VISIBLE);
                }
            }
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back://返回
                this.finish();
                break;
            // The input text goes to index 0 of the adapter's own data list, and only that row is
            // announced, so existing rows are not rebound; the input field keeps its text.
            case R.id.tv_send_msg:
                //向数据源中添加输入框中的值
                adapter.getData().add(0,editText.getText().toString());
                adapter.notifyItemInserted(0);
                // Scrolling to 0 brings the new message into view, at the bottom because of the
                // reverse layout.
                recycleView.smoothScrollToPosition(0);

                break;
        }
    }

}
