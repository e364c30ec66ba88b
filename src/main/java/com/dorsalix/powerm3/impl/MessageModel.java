/*
 * Posts a message addressed to a user alias to the server and hands the raw reply to an
 * OnRefreshData listener. SendMessage writes the endpoint into the shared url field and then calls
 * HttpSignRequest, which sends a form post carrying a session cookie. HttpGetRequest sends a plain
 * GET to whatever url currently holds. Both request methods report success with the response text
 * and failure with null, tagged with a caller name so one listener can tell requests apart.
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.model.IMessageModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.PublicUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MessageModel implements IMessageModel {
    private String url;
    private String uName;
    private String languag;
    /**
     * Optional listener; while it is null, replies are only printed.
     */
    private OnRefreshData onRefreshData;

    public OnRefreshData getOnRefreshData() {
        return onRefreshData;
    }

    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    @Override
    public void SendMessage(String benlaburl, String sessionid, String name, String content, String extra) {
        this.url = benlaburl;
        // Only strings longer than four characters are checked, so a short host such as "a.b" is
        // used as given.
        if (url.length() > 4) {
            if (!this.url.substring(0, 4).equals("http")) {
                this.url = "http://" + benlaburl;
            }
        }
        this.url = url + "/APPAccount/JGIOSAlias?";
        HttpSignRequest("SendMessage", MainApplication.getCookieName() + "=" + sessionid, name, content, extra);
    }

    public void HttpSignRequest(final String type, String cookie, String userName, String content, String extra) {
        if (PublicUtil.isZh()) {
            languag = "zh-CN";
        } else {
            languag = "en-US";
        }
        Map<Object, Object> map = new HashMap<>();
        System.out.println(extra);
        // Hyphens are stripped from the alias, so "ab-12-cd" is sent as "ab12cd".
        map.put("alias", userName.replace("-", ""));
        map.put("content", content);
        map.put("extra", extra);
        System.out.println("alias=" + userName.replace("-", ""));
        String temp = PublicUtil.RC4("admin", "PowerM3");
        System.out.println(temp + "======================");

        System.out.println(PublicUtil.RC4(temp, "PowerM3") + "------------------------");

        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        // The callbacks read onRefreshData when they fire, so a listener set after the call was
        // made still receives the reply.
        OKhttpManager.postAsyncCookie(url, cookie, map, new OKhttpManager.DataCallBack() {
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

    /**
     * Unlike SendMessage, this does not build url; it reuses the value left by the last call that
     * set it.
     */
    public void HttpGetRequest(final String type) {
        if (url.length() > 4) {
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
