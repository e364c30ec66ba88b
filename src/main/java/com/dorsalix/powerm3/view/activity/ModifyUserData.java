/*
 * Edits one contact field of the stored user, either the mobile number or the email, chosen by the
 * "type" extra of the launching intent. That extra sets the title and hint text. On submit, the
 * matching PublicUtil check must accept the input before the value is sent through
 * PersonalCenter_Presenter.ModifyData. The result comes back in SettingIsOk. On success, the same
 * type decides which UserBean field receives the saved value. The record is then persisted and
 * RESULT_OK is returned.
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
import android.widget.TextView;

import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.presenter.PersonalCenter_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.IPersonalCenterView;

public class ModifyUserData extends SwipeBackActivity implements IPersonalCenterView{

    private static final String TAG = "ModifyUserData";
    public final static String MobileType = "Mobile";
    public final static String EmailType = "Email";
    public static final String HeadSmallType = "HeadSmall";

    private UserBean userBean;//单个用户信息
    private PersonalCenter_Presenter presenter;
    /**
     * Value of the "type" extra. It is read in iniView and used again on submit and in
     * SettingIsOk, so all three steps agree on which field is being edited.
     */
    private String type;

    private EditText editText;
    private TextView title;
    private View v1;//沉浸式标题栏颜色

    private Speed_of_progress jd;

    /**
     * Validated input from the last submit, kept so SettingIsOk can write it into the user record.
     */
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, which is why it precedes super.onCreate and the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_user_data);
        iniView();
    }

    /*
    *初始化View
    */
    private void iniView(){
        // Above KITKAT the status bar is translucent, and v1 is sized to the status-bar height to
        // fill the space under it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        v1 = findViewById(R.id.v1);
        ViewGroup.LayoutParams linearParams = v1.getLayoutParams();
        linearParams.height =  HomeActivity.getStatusHeight();
        v1.setLayoutParams(linearParams);

        jd = new Speed_of_progress(this);

        presenter = new PersonalCenter_Presenter(this);

        title = (TextView) findViewById(R.id.title);
        editText = (EditText) findViewById(R.id.editText);
        // Without extras, type stays null.
        if(getIntent().getExtras() != null){
            type = getIntent().getExtras().getString("type");
        }

        // Only "Mobile" and "Email" change the title and hint; any other value keeps the layout's
        // own text.
        if(type!=null) {
            if (type.equals(MobileType)) {
                title.setText("修改手机号");
                editText.setHint("请输入您的手机号");
            } else if (type.equals(EmailType)) {
                title.setText("修改邮箱");
                editText.setHint("请输入您的电子邮箱");
            }
        }

        // Loads the stored user with id 1, whose mobile or email is replaced after a successful
        // save.
        userBean = dbHelper.searchOne(UserBean.class,1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_ok://提交事件

                // Submit works only for the two known types. For any other type the click does
                // nothing and nothing is sent.
                if(type.equals(MobileType)){
                    if(PublicUtil.isMobileNO(editText.getText().toString())){
                        data = editText.getText().toString();
                        jd.show();
                        // Shows progress and sends the value with its type; the outcome arrives in
                        // SettingIsOk.
                        presenter.ModifyData(data,type);
                    }else {
                        showText("手机格式不正确");
                    }
                }else if(type.equals(EmailType)){
                    if(PublicUtil.isEmailNO(editText.getText().toString())){
                        data = editText.getText().toString();
                        jd.show();
                        presenter.ModifyData(data,type);
                    }else {
                        showText("邮箱格式不正确");
                    }
                }
                break;
        }
    }

    @Override
    public void FileUpLoadIsOk(boolean IsOk) {

    }

    @Override
    public void SettingIsOk(boolean IsOk) {
        // Dismissed first so the indicator goes away whether the save succeeded or failed.
        jd.dismiss();
        if(IsOk){
            // The same type used at submit picks the field. The record is then written back and
            // RESULT_OK is returned to the launching screen.
            if(type.equals(MobileType)) {
                userBean.setApp_mobile(data);
            }else if(type.equals(EmailType)) {
                userBean.setApp_email(data);
            }
            dbHelper.update(userBean);
            Intent intent = getIntent();// 获取已有的intent对象
            setResult(Activity.RESULT_OK, intent);// 向上一个activity返回结果RESULT_OK标志
            finish();
        }else {
            // On failure the screen stays open so the user can try again.
            showText("信息修改失败");
        }

    }
}
