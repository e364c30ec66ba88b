/*
 * Queries the server for users, by name or by id, and passes the raw reply text to a registered
 * OnRefreshData listener. Each query writes a full address into the url field and calls
 * HttpGetRequest, which sends an asynchronous GET with the session cookie. The listener gets the
 * reply, or null on failure, along with a type tag naming the query, so one listener can tell the
 * two apart.
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.IContactsModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;

import java.io.IOException;

import okhttp3.Call;

public class ContactsModel implements IContactsModel {

    private static final String TAG = "ContactsModel";

    /**
     * Read with key 1 when the object is built; if no row is found, sessionid stays null and
     * string concatenation sends the text null as the cookie value.
     */
    private UserBean userBean = MainApplication.getDbHelper().searchOne(UserBean.class, 1);

    private String sessionid;

    private String url;

    //刷新数据来源接口
    private OnRefreshData onRefreshData;

    //get
    public OnRefreshData getOnRefreshData() {
        return onRefreshData;
    }

    //set
    @Override
    public void setOnRefreshData(OnRefreshData onRefreshData) {
        this.onRefreshData = onRefreshData;
    }

    public ContactsModel() {
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
    }

    @Override
    public void getUserList(String url, String condition) {
        this.url = url + "/APPAccount/APPGetUser?name=" + condition;
        HttpGetRequest("getUserList");
    }

    @Override
    public void getUserListById(String url, String condition) {
        this.url = url + "/APPAccount/APPGetUserById?id=" + condition;
        HttpGetRequest("getUserListById");
    }

    /**
     * Get请求
     */
    public void HttpGetRequest(final String type) {
        //适配URL头
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
            // Only addresses longer than four characters that do not start with http get the
            // prefix, so an https address is left as it is.
            url = "http://" + url;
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
                MyLog.e(TAG, result);
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }


}
