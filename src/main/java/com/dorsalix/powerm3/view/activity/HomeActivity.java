/*
 * Runs the main screen after login, with a sliding left menu, a bottom tab bar and a non-swiping
 * pager whose pages come from a tab list the server returns. onCreate reads the stored site URL,
 * sign-in record and user from the local database, then either refreshes the session or fetches a
 * cookie name. The cookie name leads to getTabBar, whose result arrives in setTabBar, which builds
 * the pager and the tab views. Alongside this it fetches a chat token to connect RongIM, downloads
 * contacts when the stored contact query returns null, and sets a push alias and tag. It also
 * gives RongIM user info from the stored contacts and passes back presses and activity results to
 * the current page's fragment.
 */
package com.dorsalix.powerm3.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.dorsalix.powerm3.MainActivity;
import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.TabBarBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.data_analysis.AnalysisToken;
import com.dorsalix.powerm3.presenter.Contacts_Presenter;
import com.dorsalix.powerm3.presenter.Home_Presenter;
import com.dorsalix.powerm3.tool.AndroidBug54971Workaround;
import com.dorsalix.powerm3.tool.FragmentBackPressed;
import com.dorsalix.powerm3.tool.NoScrollViewPager;
import com.dorsalix.powerm3.tool.OnMainActivitySettingListener;
import com.dorsalix.powerm3.tool.Speed_of_progress;
import com.dorsalix.powerm3.tool.StatusBarCompat;
import com.dorsalix.powerm3.tool.Status_bar_height;
import com.dorsalix.powerm3.tool.TextDialog;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.IContactsView;
import com.dorsalix.powerm3.view.IHomeView;
import com.dorsalix.powerm3.view.fragment.MainFragment;
import com.dorsalix.powerm3.view.fragment.MainMessage;
import com.dorsalix.powerm3.view.fragment.MenuLeftFragment;
import com.dorsalix.powerm3.view.fragment.Setting;
import com.squareup.picasso.Picasso;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as the view for Home_Presenter and Contacts_Presenter, the listener for the left menu,
 * the pager, page fragments and the logout dialog, and RongIM's user-info provider; most methods
 * below are callbacks from one of these.
 */
public class HomeActivity extends SlidingFragmentActivity implements IHomeView, MenuLeftFragment.ClosemenuReItem
        , ViewPager.OnPageChangeListener, OnMainActivitySettingListener, TextDialog.TextDialogListener, IContactsView,
        RongIM.UserInfoProvider {
    private static final String TAG = "HOME_ACTIVITY";
    private LinearLayout linearLayout;
    private View line;
    private MenuLeftFragment leftMenuFragment;
    /**
     * Holds every fragment getItem creates, in creation order. onBackPressed and onActivityResult
     * index it by pager position, so its order must match tab order.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Holds only the web-page fragments; closeMenuReItem reloads the first one.
     */
    private List<MainFragment> WebViewFragmentList = new ArrayList<>();
    /**
     * icon, iconselected, imageViews and textViews are parallel lists indexed by tab position,
     * rebuilt together in setTabBar.
     */
    private List<String> icon = new ArrayList<>();
    private List<String> iconselected = new ArrayList<>();
    private List<ImageView> imageViews = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private NoScrollViewPager ViewPage;
    private Home_Presenter presenter;
    private Speed_of_progress jd;
    //接口地址
    private CodeSiteUrl codeSiteUrl;
    /**
     * Static so other classes can read it through getStatusHeight once iniView has run.
     */
    private static int StatusHeight = 0;
    /**
     * These are placeholders in tab URLs: the first is replaced by the tab's title id and the
     * second by the user's human id.
     */
    private final String replaceUrl1 = "[@EpsProjId]";
    private final String replaceUrl2 = "[@HumanId]";
    private DbHelper dbHelper;
    private SignInMessageBean signInMessage;
    private String sessionid;
    private UserBean userBean;
    /**
     * Counts onStart calls, so it is 1 on first launch and above 1 after returning to the
     * activity; onStart and ResetSessionIsOk branch on it.
     */
    private int StartCount;
    private TextDialog textDialog;
    public Dialog Isok_Dialog;
    public TextView IsokDialog_btn_no, IsokDialog_btn_Jump, IsokDialog_Text;
    //权限申请
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int RC_CAMERA_PERM = 0x1255;
    private Contacts_Presenter searchUserPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, since a window feature cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // iniView must run first: it creates presenter and loads signInMessage, which ReData
        // reads, and userBean, which setJPushAlias reads.
        iniView();
        initRightMenu();
        iniTextDialog();
        ReData();
        setJPushAlias();
    }

    /**
     * 刷新获取CookieName等
     */
    private void ReData() {
        // A stored project id means an earlier tab load saved one (see position 0 in setTabBar),
        // so the session is refreshed; otherwise the flow starts by fetching the cookie name.
        if (signInMessage != null && signInMessage.getEpsprojid() != null && signInMessage.getEpsprojid().length() > 0) {
            presenter.ResetSession();
        } else {
            presenter.getCookieName();
        }
    }

    /**
     * 初始化侧滑菜单
     */
    private void initRightMenu() {
        // Touch mode is set twice below and the later TOUCHMODE_NONE wins, so swiping does not
        // open the menu; it opens through showMenu in onLeftMenuClick and closes through
        // showContent in closeMenuReItem.
        leftMenuFragment = new MenuLeftFragment();
        setBehindContentView(R.layout.left_menu_frame);
        getSupportFragmentManager().beginTransaction().replace(R.id.id_left_menu_frame, leftMenuFragment).commit();
        // 实例化滑动菜单对象
        SlidingMenu menu = getSlidingMenu();
        // 设置滑动动模式（左、右、左右）
        menu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        //设置触摸屏幕的模式
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

        // 设置滑动菜单视图的宽度

        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // 设置渐入渐出效果的值
        menu.setFadeDegree(0.35f);
    }

    /**
     * 初始化View
     */
    private void iniView() {
        StatusHeight = Status_bar_height.getStatusHeight(this);
        // Tints the status bar only on versions above KitKat.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int HeadColor = ContextCompat.getColor(this, R.color.text_on);
            StatusBarCompat.compat(this, HeadColor);
        }
        dbHelper = MainApplication.getDbHelper();
        jd = new Speed_of_progress(this);
        // Row 1 holds the site URL that UrlCompletion and getUserInfo put in front of relative
        // paths.
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        // Takes the first row of the descending query as the current sign-in record, used by
        // ReData, setTabBar and onStart.
        signInMessage = dbHelper.searchDesc(SignInMessageBean.class).get(0);
        final List<UserBean> userBeans = dbHelper.searchDesc(UserBean.class);
        if (userBeans != null && userBeans.size() > 0) {
            // userBean stays null when no UserBean row exists. setTabBar and setJPushAlias check
            // for that.
            sessionid = userBeans.get(0).getSessionid();
            userBean = userBeans.get(0);
        }
        textDialog = new TextDialog(this);
        textDialog.setTextDialogListener(this);
        presenter = new Home_Presenter(this);
        //通讯录从数据库获取
        List<DBUserListBean> dbUserBeanList = dbHelper.search(DBUserListBean.class);
        // A null result triggers a server fetch; the list arrives in setListData, which stores it
        // for getUserInfo.
        if (dbUserBeanList == null) {
            //从服务器获取通讯录
            searchUserPresenter = new Contacts_Presenter(this);
            searchUserPresenter.getUserList("");
        }

        // This local userBean hides the field and is used only for the log line.
        UserBean userBean = dbHelper.searchOne(UserBean.class, 1);
        Log.e("---->", "iniView: " + (userBean != null ? userBean.getHumanid() : null));


        //获取ToKen
        presenter.getRongYunToken();
        linearLayout = (LinearLayout) findViewById(R.id.lin1);
        line = findViewById(R.id.v);
        ViewPage = (NoScrollViewPager) findViewById(R.id.viewPage);
        ViewPage.addOnPageChangeListener(this);
        // Makes getUserInfo the source RongIM asks for contact names and avatars.
        RongIM.setUserInfoProvider(this, false);
        MainApplication.getInstance().addActivity(this);
        AndroidBug54971Workaround.assistActivity(findViewById(R.id.content));
    }

    /**
     * 添加TabBar
     *
     * @param imgUrl
     * @param name
     * @param item
     */
    private void addTabBarView(String imgUrl, String name, final int item) {
        // Zero width with weight 1 splits the bar evenly, so four tabs each take a quarter.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout
                .LayoutParams.MATCH_PARENT, 1.0f);
        View view = LayoutInflater.from(this).inflate(R.layout.home_item_layout,
                null);
        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_menu01);
        imageViews.add(imageView);
        final TextView text1 = (TextView) view.findViewById(R.id.text1);
        textViews.add(text1);
        view.setLayoutParams(lp);
        // A tap only moves the pager; icon and colour changes happen in onPageSelected.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewPage.setCurrentItem(item);
            }
        });
        text1.setText(name);
        //加载图片
        if (item == 0) {
            text1.setTextColor(ContextCompat.getColor(this, R.color.tab_text_on));
            if (PublicUtil.pattern.matcher(iconselected.get(0)).matches()) {
                Picasso.with(this).load(iconselected.get(0)).into(imageView);
            }
        } else {
            if (PublicUtil.pattern.matcher(icon.get(item)).matches()) {
                Picasso.with(this).load(icon.get(item)).into(imageView);
            }
        }

        linearLayout.addView(view);
    }

    @Override
    public void getCookieNameOk(String CookieName) {
        MyLog.d(TAG, "Cookie==\n" + CookieName);
        // A null name still goes on to the tab request after a toast.
        if (CookieName != null) {
            MainApplication.setCookieName(CookieName);
        } else {
            Toast.makeText(MainApplication.getContext(), "获取CookieName失败请重新运行", Toast.LENGTH_SHORT).show();
        }

        // Loads the menu and requests tabs only once the cookie name is known; the progress view
        // shown here is dismissed at the start of setTabBar.
        leftMenuFragment.getListData();
        //获取TabBar
        presenter.getTabBar(CookieName);
        jd.show();
    }

    /**
     * 设置TabBar
     *
     * @param tabBarData
     * @param selectedIndex
     */
    @Override
    public void setTabBar(final List<TabBarBean> tabBarData, String selectedIndex) {
        // Dismissed on both success and failure.
        jd.dismiss();
        if (tabBarData != null) {
            // Drops the second-to-last tab before counting, so five tabs from the server leave
            // four and tabCount is 4.
            tabBarData.remove(tabBarData.size() - 2);
            final int tabCount = tabBarData.size();
            mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public int getCount() {
                    return tabCount;
                }

                @Override
                public Fragment getItem(int position) {
                    Fragment fragment = null;
                    // Tabs named 消息 or 设置 get native fragments; every other tab becomes a web
                    // page.
                    if (!tabBarData.get(position).getName().equals("消息") && !tabBarData.get(position).getName().equals("设置")) {
                        String url = tabBarData.get(position).getUrl();
                        // indexOf > 0 needs the placeholder after the first character. This check
                        // reads the raw URL, and the next replacement works on the already
                        // substituted url, so a URL holding both placeholders gets both the title
                        // id and the human id.
                        if (tabBarData.get(position).getUrl().indexOf(replaceUrl1) > 0) {
                            url = tabBarData.get(position).getUrl().replace(replaceUrl1, tabBarData.get(position).getTitleid
                                    ());
                        }
                        // The human id is skipped when no user row was loaded.
                        if (tabBarData.get(position).getUrl().indexOf(replaceUrl2) > 0 && userBean != null) {
                            url = url.replace(replaceUrl2, userBean.getHumanid());
                        }
                        MyLog.v(TAG, "url=========" + position + "=========" + url);
                        // Each web fragment goes into WebViewFragmentList here and into
                        // fragmentList below; the activity receives its menu and tab-bar requests.
                        MainFragment mainFragment = new MainFragment();
                        WebViewFragmentList.add(mainFragment);
                        mainFragment.setOnMainActivitySettingListener(HomeActivity.this);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        bundle.putString("stTitle", tabBarData.get(position).getTitle());
                        bundle.putString("pullDown", "true");
                        bundle.putString("pullUp", tabBarData.get(position).getPullUp());
                        // The first tab's title id is saved as the project id, which sends later
                        // ReData and onStart calls down the ResetSession path; only this tab shows
                        // the menu button.
                        if (position == 0) {
                            if (signInMessage != null) {
                                signInMessage.setEpsprojid(tabBarData.get(0).getTitleid());
                                dbHelper.update(signInMessage);
                                MyLog.d(TAG, "设置的id" + signInMessage.getEpsprojid());
                            }
                            bundle.putBoolean("isShowMenu", true);
                            bundle.putBoolean("isShowBack", false);
                        } else {
                            bundle.putBoolean("isShowMenu", false);
                            bundle.putBoolean("isShowBack", false);
                        }
                        mainFragment.setArguments(bundle);
                        fragmentList.add(mainFragment);
                        fragment = mainFragment;

                    } else if(tabBarData.get(position).getName().equals("设置")){
                        Setting setting = new Setting();
                        fragmentList.add(setting);
                        fragment =  setting;
                    } else {
                        MainMessage mainMessage = new MainMessage();
                        fragmentList.add(mainMessage);
                        fragment = mainMessage;
                    }
                    return fragment;
                }
            };
            ViewPage.setAdapter(mAdapter);
            // 设置左、右预加载的页面个数
            ViewPage.setOffscreenPageLimit(tabBarData.size());
            // Clearing the lists and views stops a repeated call, such as a retry, from adding
            // duplicate tabs.
            icon.clear();
            iconselected.clear();
            imageViews.clear();
            textViews.clear();
            if (linearLayout != null) {
                linearLayout.removeAllViews();
            }
            for (int i = 0; i < tabBarData.size(); i++) {
                icon.add(UrlCompletion(tabBarData.get(i).getIcon()));
                iconselected.add(UrlCompletion(tabBarData.get(i).getIconselected()));
                // Icon URLs are made absolute and stored before addTabBarView reads them at index
                // i.
                addTabBarView(tabBarData.get(i).getUrl(), tabBarData.get(i).getName(), i);
                MyLog.e("icon" + i, tabBarData.get(i).getIcon());
                MyLog.e("iconselected" + i, tabBarData.get(i).getIconselected());
            }
            // A non-numeric selectedIndex is only logged, and the pager stays on tab 0.
            if (selectedIndex != null) {
                try {
                    ViewPage.setCurrentItem(Integer.parseInt(selectedIndex));
                } catch (Exception e) {
                    MyLog.d(TAG, "selectedIndex转换错误");
                }
            }

        } else {
            // With no tab data, the dialog's jump button is rewired to retry ReData.
            Isok_Dialog.show();
            // Replaces the listener set in iniTextDialog so the button closes the dialog and retries
            // ReData.
            IsokDialog_btn_Jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Isok_Dialog.dismiss();
                    ReData();
                }
            });
        }
    }

    /**
     * 刷新登录部分
     */
    @Override
    public void ResetSessionIsOk(boolean isOk) {
        // On success the cookie name is fetched only on the first start, because later starts only
        // refresh the session (see onStart). On failure the dialog's confirm button leads to
        // isOkClick.
        if (isOk) {
            if (StartCount == 1) {
                presenter.getCookieName();
            }
        } else {
            textDialog.showTitle_Text("信息提示", "登录超时,请您进行手动登录。");
        }
    }

    /**
     * ToKen获取回调
     *
     * @param isOk
     * @param params
     */
    @Override
    public void setToKen(boolean isOk, AnalysisToken params) {
        if (isOk) {
            connect(params.getToken());
        } else {
            MyLog.e(TAG, "获取服务器ToKen失败");
        }
    }

    @Override
    public void closeMenuReItem(String Title) {
        // Acts only while the menu is open: it reloads the first web page with the chosen title,
        // then closes the menu.
        if (getSlidingMenu().isMenuShowing()) {
            if (WebViewFragmentList != null && WebViewFragmentList.size() > 0) {
                WebViewFragmentList.get(0).onReload();
                WebViewFragmentList.get(0).setTitle(Title);
            }
            getSlidingMenu().showContent();
        }
    }

    public static int getStatusHeight() {
        return StatusHeight;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the current page's fragment, which must implement FragmentBackPressed; only
        // when no page exists yet does the activity disconnect RongIM and finish.
        int currentItem = ViewPage.getCurrentItem();
        if (fragmentList != null && fragmentList.size() > 0) {
            FragmentBackPressed fragment = (FragmentBackPressed) fragmentList.get(currentItem);
            fragment.onBackPressed();
        } else {
            RongIM.getInstance().disconnect();
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Skips selections made before setTabBar built the tab views. The chosen tab gets its
        // selected icon and colour and the rest their plain icon and default colour, each only
        // when iconselected at that index matches PublicUtil.pattern.
        if (imageViews.size() > position) {
            MyLog.e(TAG, icon.get(position));
            MyLog.e(TAG, iconselected.get(position));
            for (int i = 0; i < imageViews.size(); i++) {
                if (i == position) {
                    if (PublicUtil.pattern.matcher(iconselected.get(i)).matches()) {
                        Picasso.with(HomeActivity.this).load(iconselected.get(i)).into(imageViews.get(i));
                        textViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.tab_text_on));
                    }
                } else {
                    if (PublicUtil.pattern.matcher(iconselected.get(i)).matches()) {
                        Picasso.with(HomeActivity.this).load(icon.get(i)).into(imageViews.get(i));
                        textViews.get(i).setTextColor(ContextCompat.getColor(this, R.color.text_color));
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate runs before this, so the first start counts 1, and only later starts refresh
        // the session here.
        StartCount++;
        if (signInMessage != null && signInMessage.getEpsprojid() != null && signInMessage.getEpsprojid().length() > 0 &&
                StartCount > 1) {
            presenter.ResetSession();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sends the result to the fragment on the current page, relying on fragmentList order
        // matching pager positions.
        if (fragmentList.size() > 0) {
            Fragment f = fragmentList.get(ViewPage.getCurrentItem());
            f.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLeftMenuClick() {
        if (!getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showMenu();
        }
    }


    @Override
    public void onTabBarIsShow(boolean isShow) {
        // Lets a page fragment hide or show the tab bar together with its divider line.
        if (isShow) {
            linearLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }


    @Override
    public void isOkClick() {
        // Both tables must drop for logout to continue; && stops after a failed UserBean drop,
        // leaving SignInMessageBean in place. On success it opens MainActivity and finishes.
        if (textDialog != null && dbHelper.drop(UserBean.class) && dbHelper.drop(SignInMessageBean.class)) {
            textDialog.dismiss();
            Intent in = new Intent(this, MainActivity.class);
            startActivity(in);
            finish();
        }
    }

    /**
     * URL完整和未完整切换
     *
     * @param url
     * @return
     */
    private String UrlCompletion(String url) {
        // Relative paths get the site URL in front, so site URL S and icon /a.png give S/a.png;
        // URLs matching PublicUtil.pattern pass through unchanged.
        if (!PublicUtil.pattern.matcher(url).matches()) {
            url = codeSiteUrl.getSiteUrl() + url;
        }
        return url;
    }

    private void connect(String token) {
        // Connects only in the main process, where the process name equals the package name; other
        // processes only log.
        if (getApplicationInfo().packageName.equals(MainApplication.getCurProcessName(getApplicationContext()))) {
            MyLog.e(TAG, "==========");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    MyLog.e(TAG, "onTokenIncorrect");
                }

                @Override
                public void onSuccess(String userid) {
                    MyLog.e(TAG, "连接成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    MyLog.e(TAG, "失败原因：" + errorCode);
                }
            });
        } else {
            MyLog.e(TAG, "失败===========");
        }
    }


    @Override
    public void setListData(List<UserListBean> data) {
        List<DBUserListBean> dbUserBeanList = new ArrayList<>();
        dbUserBeanList.clear();
        Date date = new Date();
        // Null data leaves stored contacts untouched. Null fields become empty strings, all rows
        // share one timestamp in milliseconds, and the old table is dropped before the new rows
        // are saved.
        if (data != null) {
            for (UserListBean userBean : data) {
                String ID = "";
                String ACCOUNT = "";
                String NAME = "";
                String HEADSMALL = "";
                String EMAIL = "";
                if (userBean.getID() != null) {
                    ID = userBean.getID();
                }
                if (userBean.getACCOUNT() != null) {
                    ACCOUNT = userBean.getACCOUNT();
                }
                if (userBean.getNAME() != null) {
                    NAME = userBean.getNAME();
                }
                if (userBean.getHEADSMALL() != null) {
                    HEADSMALL = userBean.getHEADSMALL();
                }
                if (userBean.getEMAIL() != null) {
                    EMAIL = userBean.getEMAIL();
                }
                DBUserListBean dbUserListBean = new DBUserListBean(ID, ACCOUNT, NAME, HEADSMALL, EMAIL, date.getTime());
                dbUserBeanList.add(dbUserListBean);
            }
            dbHelper.drop(DBUserListBean.class);
            if (dbHelper.saveAll(dbUserBeanList)) {
                MyLog.e(TAG, "联系人数据插入成功");
            } else {
                MyLog.e(TAG, "联系人数据插入失败");
            }
        }
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        // Looks up the contact by userID in the stored list and returns null for unknown ids; the
        // avatar URI is the site's head-image path with HEADSMALL as id.
        DBUserListBean userBean = dbHelper.searchOne_condition(DBUserListBean.class, "userID", userId);
        UserInfo userInfo = null;
        if (userBean != null) {
            MyLog.e(TAG, "头像地址：" + codeSiteUrl.getSiteUrl() + "/APPAccount/GetHumanHead?id=" + userBean.getHEADSMALL());
            userInfo = new UserInfo(userId, userBean.getNAME(), Uri.parse(codeSiteUrl.getSiteUrl() + "/APPAccount/GetHumanHead?id=" + userBean.getHEADSMALL()));
        }
        return userInfo;
    }

    public void iniTextDialog() {
        // Built once, with both buttons only dismissing; setTabBar later changes the jump button
        // into a retry.
        if (Isok_Dialog == null) {
            View view = getLayoutInflater().inflate(R.layout.success_dialog, null);
            IsokDialog_btn_no = (TextView) view.findViewById(R.id.btn_no);
            IsokDialog_btn_Jump = (TextView) view.findViewById(R.id.btn_Jump);
            IsokDialog_Text = (TextView) view.findViewById(R.id.tv_text);
            Isok_Dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
            Isok_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Isok_Dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Touching outside does not close it, so the user must choose a button.
            Isok_Dialog.setCanceledOnTouchOutside(false);
            IsokDialog_btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Isok_Dialog != null && Isok_Dialog.isShowing()) {
                        Isok_Dialog.dismiss();
                    }
                }
            });

            IsokDialog_btn_Jump.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Isok_Dialog != null && Isok_Dialog.isShowing()) {
                        Isok_Dialog.dismiss();
                    }
                }
            });
        }
        if (textDialog == null) {
            textDialog = new TextDialog(this);
        }
    }

    IUnReadMessageObserver observer = new IUnReadMessageObserver() {
        @Override
        public void onCountChanged(int i) {

        }
    };

    //设置极光推送的别名
    private void setJPushAlias() {
        // Does nothing when no user row was loaded.
        Set<String> SetTags = new HashSet<>();
        String humanid = userBean != null ? userBean.getHumanid() : null;
        if (humanid != null) {
            // Removes dashes and uses the result as both tag and alias, so ab-12 becomes ab12.
            String id = humanid.replace("-", "");
            Log.e("---->", "传入设置的极光推送别名：" + id);
            SetTags.add(id);
            JPushInterface.setTags(this, 0, SetTags);
            JPushInterface.setAlias(this, 0, id);
            JPushInterface.resumePush(getApplicationContext());
        }

    }
}
