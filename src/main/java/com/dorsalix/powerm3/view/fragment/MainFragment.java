/*
 * Hosts a stack of MainWebView child fragments in show_layout: the root page is built from this
 * fragment's arguments, and each further page is pushed by onOpen. fragments and ViewMessages are
 * parallel stacks. Index 0 of ViewMessages is an empty OpenViewBean for the root, and each push or
 * pop changes both stacks by one, so the entry below the top tells which tab-bar state to restore.
 * Back presses and wizard results pop the top page through onClose, which finishes the hosting
 * activity once only the root is left. Tab-bar visibility and left-menu clicks go out through
 * OnMainActivitySettingListener.
 */
package com.dorsalix.powerm3.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.OpenViewBean;
import com.dorsalix.powerm3.data_analysis.AnalysisReload;
import com.dorsalix.powerm3.tool.FragmentBackPressed;
import com.dorsalix.powerm3.tool.OnMainActivitySettingListener;
import com.dorsalix.powerm3.tool.OnViewSwitchListener;
import com.dorsalix.powerm3.tool.StatusBarCompat;
import com.dorsalix.powerm3.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements FragmentBackPressed, OnViewSwitchListener {
    private static final String TAG = "MainFragment";

    /**
     * onOpen and onClose call this listener without a null check, while onLeftMenuClick skips the
     * call when it is null.
     */
    private OnMainActivitySettingListener onMainActivitySettingListener;

    public OnMainActivitySettingListener getOnMainActivitySettingListener() {
        return onMainActivitySettingListener;
    }

    public void setOnMainActivitySettingListener(OnMainActivitySettingListener onMainActivitySettingListener) {
        this.onMainActivitySettingListener = onMainActivitySettingListener;
    }

    private View v;
    private boolean isPrepared;
    private String url;
    private boolean isOneLoad = true;
    private List<MainWebView> fragments = new ArrayList<>();
    private List<OpenViewBean> ViewMessages = new ArrayList<>();
    private CodeSiteUrl codeSiteUrl;
    private String stTitle = "";
    private boolean isShowMenu = false;
    private boolean isShowBack = false;
    private String pullUp = "true";
    private String pullDown = "true";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.main_fragment, container, false);
        Bundle b = getArguments();
        // Bundle.getString returns null and getBoolean returns false for missing keys, so absent
        // pullUp or pullDown arguments replace the "true" defaults with null.
        url = b.getString("url");
        stTitle = b.getString("stTitle");
        isShowMenu = b.getBoolean("isShowMenu");
        isShowBack = b.getBoolean("isShowBack");
        pullUp = b.getString("pullUp");
        pullDown = b.getString("pullDown");

        isPrepared = true;
        iniView();
        return v;
    }

    private void iniView() {

        // Status bar tinting runs only on API levels above KITKAT (19).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            int HeadColor = ContextCompat.getColor(getContext(), R.color.text_on);//标题栏底色
            StatusBarCompat.compat(getActivity(), HeadColor);
        }
        // Loaded once here; onOpen puts its site URL in front of every page URL it opens.
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        MainWebView mFragemnt = new MainWebView();
        mFragemnt.setOnOpenNewWebViewListener(this);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("stTitle", stTitle);
        bundle.putBoolean("isShowMenu", isShowMenu);
        bundle.putBoolean("isShowBack", isShowBack);
        bundle.putString("pullUp", pullUp);
        bundle.putString("pullDown", pullDown);
        mFragemnt.setArguments(bundle);
        fragments.add(mFragemnt);
        addFragment(fragments.get(0));
        showFragment(fragments.get(0));

        // Placeholder for the root page that keeps ViewMessages aligned with fragments; its null
        // showTabbar makes a return to the root show the tab bar.
        ViewMessages.add(new OpenViewBean());
    }

    public void addFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.show_layout, fragment);
        ft.commit();
    }

    public void removeFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.base_slide_right_out);
        ft.remove(fragment);
        ft.commit();
    }

    /**
     * Hides every page in the stack and then shows the target, so only the target among the
     * stacked pages is visible after the commit; commitAllowingStateLoss lets this run even after
     * the activity has saved its state.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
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
    public void onBackPressed() {
        // With more than one page, the top page's implementFunction, possibly null, is passed on
        // so the page below can run it; with only the root, onClose finishes the activity.
        if (fragments.size() > 1) {
            if (fragments.get(fragments.size() - 1).getImplementFunction() != null) {
                onClose(fragments.get(fragments.size() - 1).getImplementFunction());
            } else {
                onClose(null);
            }
        } else {
            onClose(null);
        }
    }

    @Override
    public void onOpen(String parameter, Object function, String more) {
        try {
            final OpenViewBean openViewBean = JSON.parseObject(parameter, OpenViewBean.class);
            //是否隐藏底部按钮
            if (openViewBean.getShowTabbar() == null || openViewBean.getShowTabbar().equals("true")) {
                onMainActivitySettingListener.onTabBarIsShow(true);
            } else {
                onMainActivitySettingListener.onTabBarIsShow(false);
            }

            String webUrl = codeSiteUrl.getSiteUrl() + openViewBean.getUrl();
            if (webUrl.length() > 4) {
                if (!webUrl.substring(0, 4).equals("http")) {
                    webUrl = "http://" + webUrl;
                }
            }

            MainWebView mFragemnt = new MainWebView();
            mFragemnt.setOnOpenNewWebViewListener(this);

            final Bundle bundle = new Bundle();
            // where and btnid are passed only as a pair; if either one is missing, neither is set.
            if (openViewBean.getBtnid() != null
                    && openViewBean.getWhere() != null) {
                bundle.putString("where", openViewBean.getWhere());
                bundle.putString("btnid", openViewBean.getBtnid());
            }
            bundle.putString("url", webUrl);
            bundle.putString("implementFunction", more);
            bundle.putString("stTitle", openViewBean.getTitle());
            bundle.putBoolean("isShowMenu", false);
            bundle.putBoolean("isShowBack", true);

            MyLog.d(TAG, "是否允许上拉加载" + openViewBean.getPullUp());
            MyLog.d(TAG, "是否允许下拉刷新" + openViewBean.getPullDown());
            bundle.putString("pullUp", openViewBean.getPullUp());
            bundle.putString("pullDown", openViewBean.getPullDown());

            mFragemnt.setArguments(bundle);
            fragments.add(mFragemnt);
            addFragment(fragments.get(fragments.size() - 1));
            showFragment(fragments.get(fragments.size() - 1));

            // Pushed after the fragment so that both stacks grow together.
            ViewMessages.add(openViewBean);
        } catch (Exception e) {
            // Malformed JSON or a null codeSiteUrl fails before anything is pushed and is reported
            // here through showText.
            showText("数据解析异常");
        }
    }

    @Override
    public void onClose(String implementFunction) {
        if (fragments.size() > 1) {
            if (implementFunction != null) {
                if (fragments.size() > 1) {
                    // The implementFunction goes to the page that is about to become visible, with
                    // the flag false, before the top page is removed.
                    fragments.get(fragments.size() - 2).Wizardfunction(null, implementFunction, false);
                }
            }

            // Shows the page below first, then removes the top page with the slide-out animation,
            // then drops it from the list; this order keeps the size-2 index pointing at the page
            // below while it is shown.
            showFragment(fragments.get(fragments.size() - 2));
            removeFragment(fragments.get(fragments.size() - 1));
            fragments.remove(fragments.size() - 1);

            // ViewMessages still holds the closing page's entry here, so size-2 is the entry of
            // the page now shown. A null showTabbar, as on the root placeholder, shows the tab
            // bar.
            if (ViewMessages.get(ViewMessages.size() - 2).getShowTabbar() != null) {
                if (ViewMessages.get(ViewMessages.size() - 2).getShowTabbar().equals("true")) {
                    onMainActivitySettingListener.onTabBarIsShow(true);
                } else {
                    onMainActivitySettingListener.onTabBarIsShow(false);
                }
            } else {
                onMainActivitySettingListener.onTabBarIsShow(true);
            }

            ViewMessages.remove(ViewMessages.size() - 1);
        } else {
            // Closing the root page closes the whole activity.
            getActivity().finish();
        }
    }

    @Override
    public void onCloseWizardResultData(int code, String parameter, String function) {
        // The top page is closed first, so the result below goes to the page that was under it. If
        // only the root was open, onClose finishes the activity and the root still receives the
        // call.
        onClose(function);
        try {

            AnalysisReload reload = JSON.parseObject(parameter, AnalysisReload.class);
            // When reload or selfreload equals "true", the page receives the parameter and
            // function with the flag true. Otherwise, including when parsing yields null, the flag
            // is false.
            if (reload != null && reload.getReload() != null && "true".equals(reload.getReload())) {
                if (fragments.size() > 0) {
                    fragments.get(fragments.size() - 1).Wizardfunction(parameter, function, true);
                }
                return;
            } else
            if (reload != null && reload.getSelfreload() != null && "true".equals(reload.getSelfreload())) {
                if (fragments.size() > 0) {
                    fragments.get(fragments.size() - 1).Wizardfunction(parameter, function, true);
                }
                return;
            }
            if (fragments.size() > 0) {
                fragments.get(fragments.size() - 1).Wizardfunction(parameter, function, false);
            }
        } catch (Exception e) {
            showText("onCloseWizardResultData调用失败,发生数据解析错误");
        }
    }

    @Override
    public void onLeftMenuClick() {
        if (onMainActivitySettingListener != null) {
            onMainActivitySettingListener.onLeftMenuClick();
        }
    }

    public void onReload() {
        if (fragments != null && fragments.size() > 0) {
            // Forwards to the root page, not to the page currently on top.
            fragments.get(0).onReload();
        }
    }

    public void setTitle(String title) {
        if (fragments != null && fragments.size() > 0) {
            // Sets the title on the root page, whichever page is currently on top.
            fragments.get(0).setTitle(title);
        }

    }
}
