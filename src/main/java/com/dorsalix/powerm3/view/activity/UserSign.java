/*
 * Drives the login screen for one site: it prefills credentials, submits them through
 * UserSign_Presenter and, on success, records the site and login in the local database before
 * opening HomeActivity. The site address comes from the intent extra "SiteUrl". onCreate prefills
 * the fields from a saved LoginInfoBen for that address, submits at once when the intent also
 * carries "uName" and "uPassWord", and asks the presenter for the site's title and logo. The
 * presenter answers through setSiteInfo, which fills codeSiteUrl, and through SignIsOk, which
 * reads codeSiteUrl together with the StUserName and StPassWord values that Submit saved. The
 * progress dialog opened by Submit is closed in SignIsOk on either result.
 */
package com.dorsalix.powerm3.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalix.powerm3.MainActivity;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.LoginInfoBen;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.SiteUrlbean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.AnalysisSiteInfo;
import com.dorsalix.powerm3.presenter.UserSign_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.ISignView;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserSign extends BaseActivity implements View.OnClickListener,ISignView {

    private static final String TAG = "UserSign";
    private TextView back,login;
    private RelativeLayout Remember_password;
    private ImageView img_Remember_password,logo;
    private EditText edit_uName,edit_PassWord;
    private UserSign_Presenter presenter;
    private Speed_of_progress jd;
    private CodeSiteUrl codeSiteUrl;
    private UserBean userBean;
    private TextView  tv_title, tv_Name;
    /**
     * Toggled by the Remember_password row. SignIsOk checks it to decide whether a LoginInfoBen is
     * written.
     */
    private boolean isRememberPassWord = false;
    private SiteUrlbean ExampleStie;
    private SignInMessageBean signInMessage;
    private  List<SiteUrlbean> AllStie;
    private Set<String> SetTags = new HashSet<String>();
    /**
     * StUserName and StPassWord hold the values from the last Submit so that SignIsOk can store
     * them when the reply arrives later. Url is the site address taken from the intent.
     */
    private String  StUserName = "" , StPassWord = "",Url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.land);
        iniView();
        // Prefill: the first saved login whose siteUrl equals Url supplies the user name, and its
        // password is passed through toDecodeRc4 because SignIsOk stores it with toRc4encode. Rows
        // with a null siteUrl are skipped.
        List<LoginInfoBen> loginInfoBen =  dbHelper.searchDesc(LoginInfoBen.class);
        if (Url!=null&&loginInfoBen!=null){
            for (int i = 0; i < loginInfoBen.size(); i++) {
                String tempUrl = loginInfoBen.get(i).getSiteUrl();
                if (tempUrl!=null){
                    if (tempUrl.equals(Url)){
                        edit_uName.setText(loginInfoBen.get(i).getUserName());
                        edit_PassWord.setText(MainApplication.toDecodeRc4(loginInfoBen.get(i).getPassword()));
                        break;
                    }
                }
            }
        }
        // Both uName and uPassWord must be present for auto-login. They replace any prefilled
        // values, and Submit runs at once, before the click listeners below are attached.
        if (getIntent().getExtras()!=null && (getIntent().getExtras().getString("uName")!=null)){
            if (getIntent().getExtras().get("uPassWord")!=null){
                String uName = getIntent().getExtras().getString("uName");
                String uPassWord = getIntent().getExtras().getString("uPassWord");
                edit_uName.setText(uName);
                edit_PassWord.setText(uPassWord);
                Submit();
            }
        }

        Remember_password.setOnClickListener(this);
        login.setOnClickListener(this);
        back.setOnClickListener(this);
        // Requests the site information for Url; the reply arrives in setSiteInfo.
        presenter.setLogo(Url);  //获取logo地址
    }

    private void iniView() {
        // codeSiteUrl may be null on first use; setSiteInfo or SignIsOk then creates it with id 1.
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        AllStie = dbHelper.search(SiteUrlbean.class);
        if (getIntent().getExtras()!=null){
            Url = getIntent().getExtras().getString("SiteUrl");
        }
        userBean = dbHelper.searchOne(UserBean.class, 1);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        back = (TextView) findViewById(R.id.back);
        Remember_password = (RelativeLayout) findViewById(R.id.Remember_password);
        img_Remember_password = (ImageView) findViewById(R.id.img_Remember_password);
        logo = (ImageView) findViewById(R.id.logo);
        login = (TextView) findViewById(R.id.login);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_Name = (TextView) findViewById(R.id.tv_Name);
        edit_uName = (EditText) findViewById(R.id.edit_uName);
        edit_PassWord = (EditText) findViewById(R.id.edit_PassWord);
        presenter = new UserSign_Presenter(this);
        jd = new Speed_of_progress(this);

        // The keyboard's Go action hides the soft keyboard and then submits. Every other action
        // returns false, which leaves it to the default handling.
        edit_PassWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    InputMethodManager imm = (InputMethodManager) v
                            .getContext().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(), 0);
                    }
                    Submit();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Remember_password:
                // The check image is visible exactly when isRememberPassWord is true, and the flag
                // starts as false.
                if (isRememberPassWord){
                    img_Remember_password.setVisibility(View.GONE);
                }else{
                    img_Remember_password.setVisibility(View.VISIBLE);}
                isRememberPassWord = !isRememberPassWord;
            break;
            case R.id.back:
                Back();
                break;
            case R.id.login:
               Submit();
                break;
        }
    }

    @Override
    public void SignIsOk(boolean IsOk) {
       if (IsOk){
           // After a successful login, the CodeSiteUrl row with id 1 holds the address just used;
           // it is updated if it exists and saved as new otherwise.
           if (codeSiteUrl != null) { //已有网站地址记录则进行更新 没有则创建一个
               codeSiteUrl.setSiteUrl(Url);
               dbHelper.update(codeSiteUrl);
           } else {
               codeSiteUrl = new CodeSiteUrl();
               codeSiteUrl.setSiteUrl(Url);
               codeSiteUrl.setId(1);
               dbHelper.save(codeSiteUrl);
           }
           boolean IsExistence = false;
           // The loop does not stop at a match, so if several saved sites share the address, the
           // last one becomes ExampleStie.
           if (AllStie != null) { //更新网站数据
               for (int i = 0; i < AllStie.size(); i++) {
                   if (AllStie.get(i).getSiteUrl().equals(codeSiteUrl.getSiteUrl())) {
                       IsExistence = true;
                       ExampleStie = AllStie.get(i);
                   }
               }
           }
           if (!IsExistence) {
               // Title, subtitle and logo come from codeSiteUrl, so they are filled only if
               // setSiteInfo ran before the login reply.
               SiteUrlbean stie = new SiteUrlbean(Url, codeSiteUrl.getTitle(), codeSiteUrl.getSubTitle(), codeSiteUrl.getLogo());
               dbHelper.save(stie);
           } else {
               ExampleStie.setTitle(codeSiteUrl.getTitle());
               ExampleStie.setSubTitle(codeSiteUrl.getSubTitle());
               ExampleStie.setLogo(codeSiteUrl.getLogo());
               dbHelper.update(ExampleStie);
           }
           signInMessage = new SignInMessageBean();
           // The login record stores both the name and the password after passing them through
           // toRc4encode.
           signInMessage.setuName(MainApplication.toRc4encode(StUserName));
           signInMessage.setuPassWord(MainApplication.toRc4encode(StPassWord));
           signInMessage.setSiteUrl(codeSiteUrl.getSiteUrl());
           if (!dbHelper.save(signInMessage)) {
               Toast.makeText(MainApplication.getContext(), "用户登录信息表创建错误", Toast.LENGTH_SHORT).show();//弹出吐丝
           }
           if (isRememberPassWord){ //记住密码 登录成功后存入数据库, 每个站点只留最新一条, 密码与登录记录一样加密保存
               LoginInfoBen ben = new LoginInfoBen();
               ben.setSiteUrl(Url);
               // Unlike the login record, this row stores the user name as typed; only the
               // password goes through toRc4encode, which matches the decode in onCreate.
               ben.setUserName(StUserName);
               ben.setPassword(MainApplication.toRc4encode(StPassWord));
               dbHelper.deleteCriteria(LoginInfoBen.class, "siteUrl", Url);
               dbHelper.save(ben);
           }
           // The progress dialog shown in Submit is closed before leaving, and finish removes the
           // login screen from the back stack.
           jd.dismiss();
           Intent in = new Intent(this, HomeActivity.class);
           startActivity(in);
           overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
           finish();
       }else{jd.dismiss();}

    }

    @Override
    public void setSiteInfo(AnalysisSiteInfo data) {
        if (data != null) {
            if (codeSiteUrl == null) { //首次登录还没有站点记录: 先建 id 为 1 的记录, 登录成功时补上地址
                codeSiteUrl = new CodeSiteUrl();
                codeSiteUrl.setId(1);
            }
            // Title, subtitle and logo are copied into the id-1 record and written with update,
            // even when the object was only just created above.
            codeSiteUrl.setSubTitle(data.getData().getSubTitle());
            codeSiteUrl.setTitle(data.getData().getTitle());
            codeSiteUrl.setLogo(data.getData().getLogo());
            dbHelper.update(codeSiteUrl);
            MyLog.d(TAG,"logo图片地址"+data.getData().getLogo());
                // matches() requires the whole logo string to fit PublicUtil.pattern; otherwise
                // Picasso is not called and the logo view keeps its layout image.
                if (PublicUtil.pattern.matcher(data.getData().getLogo()).matches()) {//判断是否是网络地址
                    Picasso.with(this).load(data.getData().getLogo()).into(logo);
                }
            tv_title.setText(data.getData().getTitle());
            tv_Name.setText(data.getData().getSubTitle());
        }
    }
    private void Submit() {
        // Only an empty user name is rejected; an empty password is still sent.
        if (edit_uName.getText().toString().length() > 0) {
            jd.show();
            StUserName = edit_uName.getText().toString();
            StPassWord = edit_PassWord.getText().toString();

            // The remember flag, the site address and the credentials go to the presenter, which
            // reports back through SignIsOk.
            presenter.UserSign(isRememberPassWord, Url, StUserName, StPassWord);

        } else {
            showText("请输入用户名");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { //监听返回按键
        // The back key leads to Back(), and this method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Back();
        }
        return false;
    }

    private void Back() {
        // Back does not just finish: it starts MainActivity explicitly and then closes this
        // screen.
        Intent in = new Intent(this, MainActivity.class);
        startActivity(in);
        finish();
    }
}
