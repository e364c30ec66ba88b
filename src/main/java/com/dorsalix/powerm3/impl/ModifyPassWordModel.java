/*
 * Submits a password change as a cookie-bearing form post and relays the server's reply to an
 * OnRefreshData listener. ModifyData sets url to the endpoint and builds the form fields.
 * HttpPostRequest then adds a scheme if one is missing and posts the form. The listener receives
 * the response text on success or null on failure, tagged "ModifyData".
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.IModifyPassWordModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ModifyPassWordModel implements IModifyPassWordModel {
    private static final String TAG = "ModifyPassWordModel";
    private String url;
    private String languag;
    private String uName;
    private UserBean userBean;
    private String sessionid;
    private OnRefreshData onRefreshData;

    public ModifyPassWordModel() {
        // ModifyData's sessionid parameter shadows this field, so the id loaded here is not used
        // by the shown requests.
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
    public void ModifyData(String benlaburl, String sessionid, String oldpass, String newpass) {
        this.url = benlaburl + "/APPAccount/AppChangePass?";

        Map<String, Object> map = new HashMap<String, Object>();
        MyLog.e(TAG, "sessionid====" + sessionid);
        // The same session id travels both in the form body and in the cookie built below.
        map.put("sessionid", sessionid);
        map.put("oldpass", oldpass);
        map.put("newpass", newpass);
        HttpPostRequest("ModifyData", MainApplication.getCookieName() + "=" + sessionid, map);
    }

    /**
     * Relies on url having been set by ModifyData; the raw Map is passed straight to
     * OKhttpManager.
     */
    public void HttpPostRequest(final String type, String cookie, Map map) {
        // Strings of four characters or fewer are used unchanged.
        if (url.length() > 4) {
            if (!url.substring(0, 4).equals("http")) {
                url = "http://" + url;
            }
        }
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        OKhttpManager.postAsyncCookie(url, cookie, map, new OKhttpManager.DataCallBack() {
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
