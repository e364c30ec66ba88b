/*
 * Lists the saved site URLs, marks the one in use, and switches to another site by starting
 * MainActivity again. iniView loads the current user, the current site and all sites from
 * dbHelper, finds the current site's index to mark it, and registers the screen with
 * MainApplication. Tapping another row clears the UserBean table and starts MainActivity with the
 * site URL, adding the decoded user name and password when a saved sign-in matches that site, then
 * calls MainApplication's exit. Tapping the current row only shows a message.
 */
package com.dorsalix.powerm3.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dorsalix.powerm3.MainActivity;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.SiteUrlbean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.presenter.ModifyPassword_Presenter;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.SwipeBackActivity;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.adapter.SiteManagementAdapter;

import java.util.List;

public class SiteManagement extends SwipeBackActivity implements SiteManagementAdapter.OnItemClickListener{
    private static final String TAG = "SiteManagement";
    private RecyclerView recyclerView;
    private List<SiteUrlbean> AllStie;
    private LinearLayoutManager linearLayoutManager;
    private SiteManagementAdapter adapter;
    private CodeSiteUrl codeSiteUrl;
    /**
     * Index of the current site in AllStie; it stays 0 when either list or current site is null or
     * no URL matches.
     */
    private int CodeIndex;
    private Speed_of_progress jd;
    private UserBean userBean;
    private List<SignInMessageBean> signInMessages;//读取到本地的用户名和密码
    private ModifyPassword_Presenter presenter;
    private View v1;//顶部栏
    @Override
   protected void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView so the window has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_management);
        iniView();
    }
    private void iniView()
    {

        // Above KITKAT the status bar is made translucent, and v1 is sized to the status bar
        // height so content starts below it.
        if (Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        v1=findViewById(R.id.v1);
        signInMessages=dbHelper.searchDesc(SignInMessageBean.class);
        ViewGroup.LayoutParams linearParams = v1.getLayoutParams(); //取控件v1当前的布局参数
        linearParams.height = HomeActivity.getStatusHeight();// 控件的高设为状态栏高度

        v1.setLayoutParams(linearParams); //使设置好的布局参数应用到控件v1

        jd=new Speed_of_progress(SiteManagement.this);


        userBean=dbHelper.searchOne(UserBean.class,1);
        codeSiteUrl=dbHelper.searchOne(CodeSiteUrl.class,1);
        AllStie=dbHelper.search(SiteUrlbean.class);
        // With either value null the loop is skipped; when several rows match, the last one wins.
        if (AllStie!=null&&codeSiteUrl!=null)
        for (int i=0;i<AllStie.size();i++)
        {
            if (AllStie.get(i).getSiteUrl().equals(codeSiteUrl.getSiteUrl()))
            {
                CodeIndex=i;
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        linearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView 布局
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        adapter=new SiteManagementAdapter(this);
        adapter.setData(AllStie);
        // Marks the current site's row in the list.
        adapter.setSelectIndex(CodeIndex);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        // Registers this screen with MainApplication, the same object whose exit() runs after a
        // site switch.
        MainApplication.getInstance().addActivity(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.back:
            {
                finish();
                break;
            }
            default:
                break;
        }
    }
    @Override
    public void onViewClick(int position) {
        // Only a different row leads to a switch; the current row shows a message instead.
        if (position!=CodeIndex)
        {//进行界面切换
            //检测是否保存过用户信息
           boolean  isSiteUser=false;//false 表示不存站点用户信息
            for (int i=0;i<signInMessages.size();i++)
            {
                // Saved sign-ins are matched to the tapped site by URL; the loop stops at the
                // first match.
                if (adapter.getData().get(position).getSiteUrl().equals(signInMessages.get(i).getSiteUrl()))
                {//开始登录操作
                    PublicUtil.getRc4String(signInMessages.get(i).getuName());
                    PublicUtil.getRc4String(signInMessages.get(i).getuPassWord());
                        MyLog.e(TAG,"用户名："+signInMessages.get(i).getuName());
                    MyLog.e(TAG,"站点："+signInMessages.get(i).getSiteUrl());

                    // The stored UserBean rows are removed before MainActivity starts for the new
                    // site.
                    dropTab();
                    Intent in = new Intent(SiteManagement.this, MainActivity.class);
                    Bundle b = new Bundle();
                    b.putString("siteUrl", adapter.getData().get(position).getSiteUrl());
                    // Name and password are stored encoded and passed on after
                    // MainApplication.toDecodeRc4.
                    b.putString("uName", MainApplication.toDecodeRc4(signInMessages.get(i).getuName()));
                    b.putString("uPassWord", MainApplication.toDecodeRc4(signInMessages.get(i).getuPassWord()));
                    in.putExtras(b);
                    startActivity(in);
                    // exit() runs after startActivity, so the new MainActivity is already
                    // requested.
                    MainApplication.getInstance().exit();
                    isSiteUser=true;
                    break;
                }
            }
            if (!isSiteUser)
            {
                dropTab();
                Intent in = new Intent(SiteManagement.this, MainActivity.class);
                Bundle b = new Bundle();
                b.putString("siteUrl", adapter.getData().get(position).getSiteUrl());
                in.putExtras(b);
                startActivity(in);
                MainApplication.getInstance().exit();
            }
        }
        else
        {
            showText("当前正在使用该站点，不需要进行切换。");
        }
    }


    //点击切换站点进行删除条目
    private void dropTab() {
        dbHelper.drop(UserBean.class);
    }


}
