/*
 * Lets the user change their password. After checking that the new password was typed the same way
 * twice and has at least six characters, it hands the old and new passwords to
 * ModifyPassword_Presenter and shows a progress indicator. The presenter reports back through
 * ModifyPassWordOk. On success, that method stores the encrypted new password in both the locally
 * stored user record and the latest sign-in record, then returns RESULT_OK to the caller. The new
 * password is kept in a field between the submit click and that callback.
 */
package com.dorsalix.powerm3.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.presenter.ModifyPassword_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.tool.TextDialog;
import com.dorsalix.powerm3.view.IModifyPassWordView;

public class ModifyPassword extends SwipeBackActivity implements IModifyPassWordView {

    private static final String TAG = "ModifyUserData";
    public final static String MobileType = "Mobile";
    public final static String EmailType = "Email";
    public static final String HeadSmallType = "HeadSmall";

    private TextDialog textDialog;
    private ModifyPassword_Presenter presenter;
    private UserBean userBean;//单个用户信息
    private SignInMessageBean signInMessageBean;//登录时保存的用户信息

    private EditText editOriginalPassword,//原来密码
            editNewPassword,//新密码
            editConfirmPassword;//确定密码
    private View v1;//沉浸式标题栏颜色

    private Speed_of_progress jd;

    /**
     * Plain-text new password from the last accepted submit, read by ModifyPassWordOk to build the
     * encrypted value.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView runs, so it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password);
        iniView();
    }

    /*
    *初始化View
    */
    private void iniView() {
        // The status bar is made translucent only above KITKAT. v1 is then given the height that
        // HomeActivity.getStatusHeight returns, so the title bar does not slide under the status
        // bar.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        v1 = findViewById(R.id.v1);
        ViewGroup.LayoutParams linearParams = v1.getLayoutParams();
        linearParams.height = HomeActivity.getStatusHeight();
        v1.setLayoutParams(linearParams);

        jd = new Speed_of_progress(this);

        presenter = new ModifyPassword_Presenter(this);

        editOriginalPassword = (EditText) findViewById(R.id.editOriginalPassword);
        editNewPassword = (EditText) findViewById(R.id.editNewPassword);
        editConfirmPassword = (EditText) findViewById(R.id.editConfirmPassword);

        textDialog = new TextDialog(this);

        // The stored UserBean with id 1 is the record whose password is updated after a successful
        // change.
        userBean = dbHelper.searchOne(UserBean.class, 1);

        // get(0) takes the first row of the descending result, so at least one SignInMessageBean
        // must already be stored when this screen opens.
        signInMessageBean = dbHelper.searchDesc(SignInMessageBean.class).get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_ok://提交事件
                // Confirmation is checked before length. Mismatched entries get the mismatch
                // message even when both are short.
                if (editNewPassword.getText().toString().equals(editConfirmPassword.getText().toString())) {
                    // Length over 5 means at least six characters: "abc12" is rejected and
                    // "abc123" is accepted. The original password is not checked here.
                    if (editNewPassword.getText().toString().length() > 5) {
                        data = editNewPassword.getText().toString();
                        jd.show();
                        // The progress indicator stays up until ModifyPassWordOk dismisses it.
                        presenter.ModifyPassword(editOriginalPassword.getText().toString(), data);
                    } else {
                        textDialog.showTitle_Text("提示", "新密码至少需要6位字符");
                    }
                } else {
                    textDialog.showTitle_Text("提示", "新密码输入不一致,请您核验。");
                }
                break;
        }
    }

    @Override
    public void ModifyPassWordOk(boolean IsOk, String message) {
        jd.dismiss();
        if (IsOk) {
            // A password is written into each record only if that record already holds one, and it
            // is stored in its toRc4encode form. Both records are updated either way.
            if (userBean.getuPassWord() != null)
                userBean.setuPassWord(MainApplication.toRc4encode(data));
            if (signInMessageBean.getuPassWord() != null) //登录记录保存的是加密后的密码
                signInMessageBean.setuPassWord(MainApplication.toRc4encode(data));
            dbHelper.update(userBean);
            dbHelper.update(signInMessageBean);
            if (message != null)
                showText(message);
            // The launching intent is sent back with RESULT_OK so the previous screen can tell the
            // change went through.
            Intent intent = getIntent();// 获取已有的intent对象
            setResult(Activity.RESULT_OK, intent);// 向上一个activity返回结果RESULT_OK标志
            finish();
        } else {
            // With no message from the presenter, a generic failure text is shown instead.
            if (message == null)
                textDialog.showTitle_Text("错误", "抱歉，密码修改失败。");
            else
                textDialog.showTitle_Text("提示", message);
        }
    }
}
