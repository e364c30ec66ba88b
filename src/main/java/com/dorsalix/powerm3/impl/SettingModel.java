/*
 * Sends a QR-code login request to the server and reports the reply to an OnRefreshData listener.
 * PageLogin sets url to the QR login endpoint and calls HttpSignRequest, which posts the encoded
 * string as a form field with no cookie. HttpGetRequest instead sends a GET with a cookie built
 * from the session id that the constructor reads from local user record 1. Replies reach the
 * listener with the caller's tag, or null on failure.
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.ISttingModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SettingModel implements ISttingModel {
    private final static String TAG = "SettingModel";

    private String url;
    private UserBean userBean;
    private String sessionid;
    private OnRefreshData onRefreshData;

    public OnRefreshData getOnRefreshData() {
        return onRefreshData;
    }

    public SettingModel() {
        // sessionid stays null when no record with id 1 exists; only HttpGetRequest reads it.
        userBean = MainApplication.getDbHelper().searchOne(UserBean.class, 1);
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
    }

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    @Override
    public void PageLogin(String benlaburl, String encode_str) {
        // No scheme is added on this path: HttpSignRequest posts to url exactly as built, unlike
        // HttpGetRequest.
        this.url = benlaburl + "/APPAccount/QrCodeLogin";
        HttpSignRequest("PageLogin", encode_str);
    }

    /**
     * Reuses whatever url last held; PageLogin is the only method here that sets it.
     */
    public void HttpGetRequest(final String type) {
        if (url.length() > 4) {
            if (!url.substring(0, 4).equals("http")) {
                url = "http://" + url;
            }
        }
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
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

    public void HttpSignRequest(final String type, String encode_str) {
        Map<String, String> map = new HashMap<>();
        // The caller's encoded string is sent unchanged as the single form field "json".
        map.put("json", encode_str);
        MyLog.e(TAG, "请求地址" + url);
        MyLog.e(TAG, "调用者" + type);
        MyLog.e(TAG, "json" + encode_str);
        // postAsync sends no cookie, so this request does not depend on the stored session.
        OKhttpManager.postAsync(url, map, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                Toast.makeText(MainApplication.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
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
