/*
 * Logs a user in and loads site branding information from the server, passing each raw reply to an
 * OnRefreshData listener. Sign adds a scheme if one is missing, appends the validation path and
 * calls HttpSignRequest, which transforms and URL-encodes the credentials before posting them.
 * setLogoInfo appends the site-info path and calls HttpGetRequest, which adds the scheme
 * afterwards. Neither request sends a cookie. Each reply reaches the listener tagged "Sign" or
 * "setLogoInfo", or null on failure.
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.model.ISignModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SignModel implements ISignModel {
    private static final String TAG = "SignModel";
    private String url;
    private String languag;
    private String uName;
    /**
     * While this is null, replies are only printed.
     */
    private OnRefreshData onRefreshData;

    public OnRefreshData getOnRefreshData() {
        return onRefreshData;
    }

    @Override
    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    @Override
    public void Sign(String benlaburl, String username, String password) {
        this.url = benlaburl;
        // Only strings longer than four characters are checked; "host" is used as given.
        if (url.length() > 4) {
            if (!this.url.substring(0, 4).equals("http")) {
                this.url = "http://" + benlaburl;
            }
        }
        this.url = url + "/APPAccount/ValidUserResource";
        HttpSignRequest("Sign", username, password);
    }

    @Override
    public void setLogoInfo(String benlaburl) {
        this.url = benlaburl;
        // The scheme check runs later in HttpGetRequest, after the path has been added.
        this.url = url + "/APPAccount/AppSiteInfo";
        HttpGetRequest("setLogoInfo");
    }

    public void HttpSignRequest(final String type, String userName, String password) {
        if (PublicUtil.isZh()) {
            languag = "zh-CN";
        } else {
            languag = "en-US";
        }
        Map<String, String> map = new HashMap<>();
        // Both credentials pass through PublicUtil.RC4 with the same second argument before they
        // are sent.
        String userName_RC4 = PublicUtil.RC4(userName, "PowerM3");
        String password_RC4 = PublicUtil.RC4(password, "PowerM3");
        try {
            // URL-encoding lets the transformed text travel as a form value; if encoding throws,
            // the empty catch keeps the un-encoded text.
            userName_RC4 = URLEncoder.encode(userName_RC4, "UTF-8");
            password_RC4 = URLEncoder.encode(password_RC4, "UTF-8");
        } catch (Exception e) {

        }
        map.put("userName", userName_RC4);
        map.put("password", password_RC4);
        MyLog.e(TAG, "请求地址" + url);
        MyLog.e(TAG, "调用者" + type);
        MyLog.e(TAG, "userName" + userName);
        MyLog.e(TAG, "userName" + userName_RC4);
        // postAsync sends the two fields as a form post with no cookie.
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

    public void HttpGetRequest(final String type) {
        if (url.length() > 4) {
            // A url that already starts with "http" passes through unchanged, so a url left by
            // Sign is not prefixed a second time.
            if (!url.substring(0, 4).equals("http")) {
                url = "http://" + url;
            }
        }
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        OKhttpManager.getAsync(url, new OKhttpManager.DataCallBack() {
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
