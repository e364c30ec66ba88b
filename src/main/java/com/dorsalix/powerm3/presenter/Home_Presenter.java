/*
 * Drives the home screen's requests: a cookie name, the tab bar layout, a session reset and a
 * token for the stored user. Each request goes through HomeModel, which calls back onReData with
 * the raw reply and a type string that selects the parsing branch. The tab bar reply nests a JSON
 * array string inside its data object, so it is parsed twice. The token reply counts as good only
 * when its code is the string "200".
 */
package com.dorsalix.powerm3.presenter;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.TabBarBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.Analysis;
import com.dorsalix.powerm3.data_analysis.AnalysisTabBar;
import com.dorsalix.powerm3.data_analysis.AnalysisToken;
import com.dorsalix.powerm3.impl.HomeModel;
import com.dorsalix.powerm3.model.IHomeModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IHomeView;

import java.util.ArrayList;
import java.util.List;

public class Home_Presenter extends BasePresenter implements OnRefreshData {
    public static final String TAG = "Home_Presenter";
    private IHomeView view;
    private IHomeModel model;
    private CodeSiteUrl codeSiteUrl;

    private UserBean userBean;
    private String sessionId;
    private SignInMessageBean signInMessage;


    public Home_Presenter(IHomeView _view) {
        view = _view;
        model = new HomeModel();
        model.setOnRefreshData(this);
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        if (dbHelper.searchOne(UserBean.class, 1) != null) {
            userBean = dbHelper.searchOne(UserBean.class, 1);
            sessionId = userBean.getSessionid();
        }
    }

    public void getTabBar(String cookieName) {
        model.getTabBar(codeSiteUrl.getSiteUrl(), cookieName);
    }

    public void getCookieName() {
        model.getCookieName(codeSiteUrl.getSiteUrl());

    }

    public void ResetSession() {
        // Takes the first record from a descending search of SignInMessageBean, so at least one
        // such record must be stored or get(0) throws.
        signInMessage = dbHelper.searchDesc(SignInMessageBean.class).get(0);
        model.ResetSession(codeSiteUrl.getSiteUrl(), sessionId, signInMessage);
    }

    public void getRongYunToken() {
        // Re-reads user record 1 on each call instead of relying on the constructor's copy, so a
        // session id stored after construction is used; with no stored user nothing is sent and
        // the view gets no callback.
        if (dbHelper.searchOne(UserBean.class, 1) != null) {
            userBean = dbHelper.searchOne(UserBean.class, 1);
            sessionId = userBean.getSessionid();
            model.getRongYunToken(codeSiteUrl.getSiteUrl(), sessionId, userBean);
        }
    }


    @Override
    public void onReData(Object object, String type) {
        // For a null reply only getTabBar is answered, with two nulls; other request types leave
        // the view without any callback.
        if (object == null) {
            MyLog.e(TAG, "object==null");
            if (type.equals("getTabBar")) {
                view.setTabBar(null, null);
            }
        } else {
            if (type.equals("getTabBar")) {
                try {
                    MyLog.d(TAG, object.toString());
                    AnalysisTabBar text = JSON.parseObject(object.toString(), AnalysisTabBar.class);
                    if (text.isSuccess()) {
                        // app_mainbutton holds a JSON array as a string, so it gets its own parse
                        // into TabBarBean items, passed with the selected index from the same data
                        // object.
                        List<TabBarBean> listBae = new ArrayList<>(JSONArray.parseArray(text.getData().getApp_mainbutton(), TabBarBean.class));
                        view.setTabBar(listBae, text.getData().getSelectedIndex());
                    } else {
                        // On a false success flag the view still receives nulls, and the server's
                        // message is shown as a toast.
                        view.setTabBar(null, null);
                        Toast.makeText(MainApplication.getContext(), text.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    view.setTabBar(null, null);
                }

            }
            if (type.equals("ResetSession")) {
                try {
                    MyLog.e(TAG, object.toString());
                    Analysis text = JSON.parseObject(object.toString(), Analysis.class);
                    view.ResetSessionIsOk(text.isSuccess());
                } catch (Exception e) {
                    view.ResetSessionIsOk(false);
                }
            }

            if (type.equals("getCookieName")) {
                try {
                    MyLog.e(TAG, "CookieName===" + object.toString());
                    // The cookie name is the raw reply text, passed on without JSON parsing.
                    view.getCookieNameOk(object.toString());
                } catch (Exception e) {
                    view.getCookieNameOk(null);
                }
            }

            if (type.equals("getRongYunToken")) {
                try {
                    MyLog.e(TAG, "getRongYunToken===" + object.toString());
                    AnalysisToken text = JSON.parseObject(object.toString(), AnalysisToken.class);
                    // The code is compared as a string; a missing code makes getCode() return
                    // null, the equals call throws, and the catch reports failure.
                    if (text.getCode().equals("200")) {
                        view.setToKen(true, text);
                    } else {
                        view.setToKen(false, null);
                    }
                } catch (Exception e) {
                    view.setToKen(false, null);
                }
            }
        }
    }
}
