/*
 * Renames a chat discussion. The current name arrives as the "discussionName" intent extra and
 * prefills the text field. Pressing the right title button sends the new name to RongIM, returning
 * RESULT_OK and closing on success or showing the error code on failure.
 */
package com.dorsalix.powerm3.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

public class ReInfo extends SwipeBackActivity implements View.OnClickListener {

    private EditText edit;
    private Speed_of_progress jd;
    private List<DBUserListBean> userListData = new ArrayList<>();
    private String discussionId;
    private String discussionCreaterId;
    private String discussionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.re_info);
        iniView();

        setlistener();
    }

    private void iniView() {
        initTitleBar("返回","修改讨论组昵称","确定",this);
        jd = new Speed_of_progress(this);
        // Requires intent extras; discussionName must be present, since its length is read below.
        userListData = (List<DBUserListBean>) getIntent().getExtras().getSerializable("data");
        discussionId = getIntent().getExtras().getString("discussionId");
        discussionCreaterId = getIntent().getExtras().getString("discussionCreaterId");
        discussionName = getIntent().getExtras().getString("discussionName");
        edit = (EditText) findViewById(R.id.edit);
        // tv_right is an inherited field, assigned here so setlistener can attach the click
        // handler.
        tv_right=(TextView)findViewById(R.id.tv_right);
        edit.setHint("名称");
        edit.setText(discussionName);
        // Places the cursor after the prefilled name.
        edit.setSelection(discussionName.length());

    }

    private void setlistener() {
        tv_right.setOnClickListener(this);
    }

    // 判断输入字符串是否是特殊字符
    public static boolean isConSpeCharacters(String string) {
        String conStr = string.replaceAll("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$", "");// 只允许字母、数字和汉字

        return conStr.length() != 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // toString never returns null here, so only the length test matters; any single
                // character, including a space, is accepted.
                if (edit.getText().toString() != null && edit.getText().toString().length() >= 1) {
                    jd.show();
                    RongIM.getInstance().setDiscussionName(discussionId, edit.getText().toString(), new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            showText("修改成功");
                            jd.dismiss();

                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode e) {
                            // The RongIM error code is appended to the message; the screen stays
                            // open so the user can retry.
                            showText("名称修改失败错误：" + e);
                            jd.dismiss();
                        }
                    });

                } else {
                    showText("昵称不能为空!!");

                }

                break;
            default:
                break;
        }
    }
}
