package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.IGroupModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class GroupModel implements IGroupModel {

    private static final String TAG = "GroupModel";

    /**
     * Looked up with key 1 when the object is built; a missing row leaves sessionid null.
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

    public GroupModel() {
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
    }


    @Override
    public void CreateGroup(String url, String groupName, String GroupId) {
        this.url = url + "/APPAccount/CreateGroup?";
        Map<String, String> map = new HashMap<String, String>();
        System.out.println("groupname=" + groupName);
        // groupname and groupcode are the parameter names the map carries; the GroupId argument
        // supplies the code.
        map.put("groupname", groupName);
        map.put("groupcode", GroupId);
        MyLog.e(TAG, "groupname=" + groupName);
        MyLog.e(TAG, "groupcode=" + GroupId);
        // The cookie is built here and passed in, while HttpGetRequest builds the same string
        // itself.
        HttpPostRequest("CreateGroup", MainApplication.getCookieName() + "=" + sessionid, map);
    }

    /**
     * Get请求
     */
    public void HttpGetRequest(final String type) {
        //适配URL头
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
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
                System.out.println(result);
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }

    /**
     * Map is a raw type, so any map compiles here; it goes to OKhttpManager.postAsyncCookie
     * unchanged along with the caller's cookie.
     */
    public void HttpPostRequest(final String type, String cookie, Map map) {
        //适配URL头
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
            url = "http://" + url;
        }
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        OKhttpManager.postAsyncCookie(url, cookie, map, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                // The toast text differs from the GET path, but the listener still gets null with
                // the caller's type tag.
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
