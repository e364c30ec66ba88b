/*
 * Hosts a stack of MainWebView fragments in one container, starting from a root page built from
 * the launching intent's extras. Each fragment reports back to this activity through onOpen,
 * onClose and onCloseWizardResultData. onOpen parses a JSON page description, builds a full URL
 * from the stored site address and pushes a new fragment. onClose pops the top fragment, or
 * finishes the activity when only the root is left. onCloseWizardResultData pops first and then
 * passes the result JSON to the page now on top, flagging whether it should reload. The fragments
 * list is the stack, and its last element is always the visible page.
 */
package com.dorsalix.powerm3.view.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.OpenViewBean;
import com.dorsalix.powerm3.data_analysis.AnalysisReload;
import com.dorsalix.powerm3.tool.FragmentBackPressed;
import com.dorsalix.powerm3.tool.OnViewSwitchListener;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.fragment.MainWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开一个新空间
 */
public class NewActivity extends BaseActivity implements FragmentBackPressed,OnViewSwitchListener{

    private static final String TAG = "NewActivity";

    private CodeSiteUrl codeSiteUrl;//站点链接的网址信息

    /**
     * Ordered stack of open pages: index 0 is the root and the last element is the page on top.
     */
    private List<MainWebView> fragments;//视图的存储集合
    /**
     * Gets one entry for each page opened: an empty OpenViewBean for the root and the parsed bean
     * for each later page.
     */
    private List<OpenViewBean> ViewMessages;

    private String url;
    private String stTitle = "";
    private boolean isShowMenu = false;
    private boolean isShowBack = false;

    /**
     * The lists are created here, so they already exist when onCreate and the listener callbacks
     * use them.
     */
    public NewActivity() {
        super();
        fragments = new ArrayList<>();
        ViewMessages = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment);
        // The launching intent must carry extras. Missing keys leave null strings and false flags.
        Bundle b = getIntent().getExtras();
        url = b.getString("url");
        stTitle = b.getString("stTitle");
        isShowMenu = b.getBoolean("isShowMenu");
        isShowBack = b.getBoolean("isShowBack");

        iniView();
    }

    private void iniView() {
        // The stored site address with id 1 is loaded here and reused by onOpen to build page
        // URLs.
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        // URLs whose first four characters are not "http" are treated as relative and prefixed
        // with the site address and a slash. For example, "page/list.html" becomes the site
        // address + "/page/list.html". A null URL, or one of four characters or fewer, is left
        // unchanged.
        if (url != null && url.length() > 4 && !url.substring(0, 4).equals("http")) {
            url = codeSiteUrl.getSiteUrl() + "/" + url;
        }
        MyLog.e(TAG, "url===" + url);
        MainWebView mFragemnt = new MainWebView();
        // The activity registers itself as the listener, so the page's open and close requests
        // come back to this stack.
        mFragemnt.setOnOpenNewWebViewListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("stTitle", stTitle);
        bundle.putBoolean("isShowMenu", isShowMenu);
        bundle.putBoolean("isShowBack", isShowBack);
        mFragemnt.setArguments(bundle);
        fragments.add(mFragemnt);
        addFragment(fragments.get(0));
        showFragment(fragments.get(0));
        // Placeholder entry for the root page, which has no parsed description.
        ViewMessages.add(new OpenViewBean());
    }

    /*
    *添加Fragment
    */
    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Plain commit. showFragment uses commitAllowingStateLoss, so showing can still go through
        // after state has been saved.
        ft.add(R.id.show_layout, fragment);
        ft.commit();
    }

    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // No enter animation; the removed page slides out to the right.
        ft.setCustomAnimations(0, R.anim.base_slide_right_out);
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * 显示Fragment
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Every page in the stack is hidden in the same transaction that shows the target, so only
        // one page is visible at a time.
        ft.setCustomAnimations(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) != null) {
                ft.hide(fragments.get(i));
            }
        }
        ft.show(fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onOpen(String parameter, Object function, String more) {
        // Any parse or build error shows a message, and nothing is pushed.
        try {
            OpenViewBean openViewBean = JSON.parseObject(parameter, OpenViewBean.class);
            String webUrl = codeSiteUrl.getSiteUrl() + openViewBean.getUrl();
            if (webUrl.length() > 4 && !webUrl.substring(0, 4).equals("http")) {
                webUrl = "http://" + webUrl;
            }
            MainWebView mFragemnt = new MainWebView();
            mFragemnt.setOnOpenNewWebViewListener(this);
            Bundle bundle = new Bundle();
            // "where" and "btnid" are passed only when both are present.
            if (openViewBean.getBtnid() != null && openViewBean.getWhere() != null) {
                bundle.putString("where", openViewBean.getWhere());
                bundle.putString("btnid", openViewBean.getBtnid());
            }
            bundle.putString("url", webUrl);
            bundle.putString("stTitle", openViewBean.getTitle());
            // Pushed pages never show the menu and always show a back button.
            bundle.putBoolean("isShowMenu", false);
            bundle.putBoolean("isShowBack", true);
            bundle.putString("pullUp", openViewBean.getPullUp());//脚本增加上提、下拉功能
            bundle.putString("pullDown", openViewBean.getPullDown());//脚本增加上提、下拉功能
            mFragemnt.setArguments(bundle);
            fragments.add(mFragemnt);
            // The new page is appended, so it becomes the top of the stack and is shown over the
            // others.
            addFragment(fragments.get(fragments.size() - 1));
            showFragment(fragments.get(fragments.size() - 1));
            ViewMessages.add(openViewBean);
        } catch (Exception e) {
            showText("数据解析异常");
        }
    }

    @Override
    public void onClose(String function) {//取消或者关闭
        // The page below is shown before the top one is removed, so the container is never empty.
        // The list entry is dropped last. With only the root left, the whole activity finishes.
        if (fragments.size() > 1) {
            showFragment(fragments.get(fragments.size() - 2));
            removeFragment(fragments.get(fragments.size() - 1));
            fragments.remove(fragments.size() - 1);
        } else {
            finish();
        }
    }

    @Override
    public void onCloseWizardResultData(int code, String parameter, String function) {
        // Closing first makes the last fragment the page underneath, which is the one that
        // receives the result. If only the root was open, the activity finishes but the root still
        // gets the call.
        onClose(function);
        try {//解析回来的值
            AnalysisReload reload = JSON.parseObject(parameter, AnalysisReload.class);
            // The third argument is true when either "reload" or "selfreload" is exactly "true",
            // and false otherwise, including when the parameter parses to null.
            if (reload != null && reload.getReload() != null && "true".equals(reload.getReload())) {
                if (fragments.size() > 0) {
                    fragments.get(fragments.size() - 1).Wizardfunction(parameter, function, true);
                }//上一个页面调用方法 是否子类刷新
            } else if (reload != null && reload.getSelfreload() != null && "true".equals(reload.getSelfreload())) {
                if (fragments.size() > 0) {
                    fragments.get(fragments.size() - 1).Wizardfunction(parameter, function, true);
                }//上一个页面调用方法 是否子类刷新
            } else {
                if (fragments.size() > 0) {
                    fragments.get(fragments.size() - 1).Wizardfunction(parameter, function, false);
                }
            }
        } catch (Exception e) {
            // A parse failure only shows a message; the close has already happened.
            showText("onCloseWizardResultData调用失败,发生数据解析错误");
        }
    }

    @Override
    public void onLeftMenuClick() {

    }
}
