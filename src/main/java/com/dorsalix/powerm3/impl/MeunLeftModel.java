/*
 * Fetches the left-menu data and switches the active project through GET requests that carry the
 * stored session cookie, passing each reply to an OnRefreshData listener. The constructor reads
 * the session id once from local user record 1. setListData and selectProject write their endpoint
 * into url and then call HttpGetRequest, which adds a scheme if one is missing and sends the
 * request.
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.IMeunLeftModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;

import java.io.IOException;

import okhttp3.Call;

public class MeunLeftModel implements IMeunLeftModel {
    private static final String TAG = "MeunLeftModel";
    private String url;
    private String sessionid;
    private OnRefreshData onRefreshData;
    private UserBean userBean;

    public MeunLeftModel() {
        // If no record with id 1 exists, sessionid stays null, and string concatenation then puts
        // the text "null" in the cookie value.
        userBean = MainApplication.getDbHelper().searchOne(UserBean.class, 1);
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
    }

    public OnRefreshData getOnRefreshData() {
        return onRefreshData;
    }

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    @Override
    public void setListData(String benlaburl) {
        url = "";
        url = benlaburl + "/WebCenter/MenuEpsJson/epsactived/1";
        HttpGetRequest("setListData");
    }

    @Override
    public void selectProject(String benlaburl, String project_guid) {
        url = "";
        url = benlaburl + "/WebCenter/SwitchEpsProject/" + project_guid;
        HttpGetRequest("selectProject");
    }

    public void HttpGetRequest(final String type) {
        // Strings of four characters or fewer skip the scheme check.
        if (url.length() > 4) {
            if (!url.substring(0, 4).equals("http")) {
                url = "http://" + url;
            }
        }
        MyLog.e(TAG, "请求地址" + url);
        MyLog.e(TAG, "调用者" + type);
        MyLog.e(TAG, "Cookie:" + MainApplication.getCookieName() + "=" + sessionid);
        // Each reply, or null on failure, reaches the listener tagged "setListData" or
        // "selectProject".
        OKhttpManager.AddCookie(url, MainApplication.getCookieName() + "=" + sessionid, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                Toast.makeText(MainApplication.getContext(), "请求失败请检查网络", Toast.LENGTH_SHORT).show();
                if (onRefreshData != null) {
                    onRefreshData.onReData(null, type);
                }
            }

            @Override
            public void requestSuccess(String result) {
                System.out.println(result);
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }
}
