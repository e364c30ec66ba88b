package com.dorsalix.powerm3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.view.activity.BaseActivity;
import com.dorsalix.powerm3.view.activity.HomeActivity;
import com.dorsalix.powerm3.view.activity.UserSign;

import java.util.List;

/**
 * 站点页（启动页）：输入站点地址进入登录。
 * 带 siteUrl（及 uName、uPassWord）启动时直接转到该站点的登录；已有登录记录时直接进入主页。
 */
public class MainActivity extends BaseActivity {

    private EditText edit_siteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("siteUrl") != null) { //退出登录、切换站点
            toUserSign(extras.getString("siteUrl"), extras.getString("uName"), extras.getString("uPassWord"));
            return;
        }
        List<SignInMessageBean> signIns = dbHelper.search(SignInMessageBean.class);
        if (dbHelper.searchOne(UserBean.class, 1) != null && signIns != null && signIns.size() > 0) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        edit_siteUrl = (EditText) findViewById(R.id.edit_siteUrl);
        findViewById(R.id.btn_siteOk).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_siteOk) {
            submit();
        }
    }

    /**
     * 地址去掉空白和末尾的 "/"，没有协议时补 "http://"
     */
    private void submit() {
        String url = edit_siteUrl.getText().toString().trim().replaceAll("/+$", "");
        if (url.length() == 0) {
            showText("请输入站点地址");
            return;
        }
        if (!url.matches("(?i)^https?://.*")) {
            url = "http://" + url;
        }
        toUserSign(url, null, null);
    }

    private void toUserSign(String siteUrl, String uName, String uPassWord) {
        Intent in = new Intent(this, UserSign.class);
        in.putExtra("SiteUrl", siteUrl);
        in.putExtra("uName", uName);
        in.putExtra("uPassWord", uPassWord);
        startActivity(in);
        finish();
    }
}
