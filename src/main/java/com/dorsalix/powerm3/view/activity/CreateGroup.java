/*
 * Creates a group. The confirm button shows a progress dialog, picks a random six-digit group ID,
 * and passes it with the typed name to Group_Presenter. The presenter reports back through
 * CreateGroup(boolean), which hides the progress dialog and then either opens a RongIM group chat
 * with the same ID and name or shows a failure dialog. GroupId and GroupName are kept in fields
 * because the result arrives in a separate call.
 */
package com.dorsalix.powerm3.view.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.presenter.Group_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.tool.TextDialog;
import com.dorsalix.powerm3.view.IGroupView;

import io.rong.imkit.RongIM;

import java.util.Random;

public class CreateGroup extends SwipeBackActivity implements View.OnClickListener, IGroupView {

    //进度条
    private Speed_of_progress jd;
    private EditText editText;
    //确定
    private TextView tv_right;
    private String GroupName = "";
    private Group_Presenter presenter;
    private TextDialog textDialog;
    //随机产生的群组ID
    private int GroupId;
    //随机数最大值
    private int max = 999999;
    //随机数最小值
    private int min = 100000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_group);
        iniView();
        setlistener();
    }

    //初始化控件
    private void iniView() {
        // initTitleBar receives this activity as listener, which is how the left back view reaches
        // onClick.
        initTitleBar("消息", "创建群组", "确定", this);
        tv_right = (TextView) findViewById(R.id.tv_right);
        editText = (EditText) findViewById(R.id.editText);
        presenter = new Group_Presenter(this);
        jd = new Speed_of_progress(this);
        textDialog = new TextDialog(this);
    }

    //设置监听事件
    private void setlistener() {
        tv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left: //返回
                this.finish();
                break;
            case R.id.tv_right: //确定

                jd.show();
                Random random = new Random(); //产生随机群组ID
                // nextInt(999999) yields 0 to 999998, modulo 900000 maps that to 0 to 899999, and
                // adding 100000 gives 100000 to 999999. Example: 950000 becomes 50000 and then
                // 150000.
                GroupId = random.nextInt(max) % (max - min + 1) + min;

                // The name is passed on exactly as typed, including when the field is empty.
                GroupName = editText.getText().toString();
                presenter.CreateGroup(GroupName, GroupId + "");

                break;
        }
    }

    //群组创建结果
    @Override
    public void CreateGroup(boolean success) {
        jd.dismiss();
        // The activity is finished before startGroupChat is called, with this activity still used
        // as the context.
        if (success) {
            finish();
            //开启聊天界面
            RongIM.getInstance().startGroupChat(this, GroupId + "", GroupName);
        } else {
            textDialog.showTitle_Text("系统提示", "抱歉，群组创建失败。");
        }
    }
}
