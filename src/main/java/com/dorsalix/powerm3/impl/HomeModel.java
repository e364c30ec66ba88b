package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.IHomeModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class HomeModel implements IHomeModel {

    private static final String TAG = "HomeModel";

    /**
     * Looked up with key 1 when the object is built; its session id is used only by
     * HttpGetRequest, since the POST methods take theirs as arguments.
     */
    private UserBean userBean = MainApplication.getDbHelper().searchOne(UserBean.class, 1);

    private String CookieName = "";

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

    public HomeModel() {
        if (userBean != null) {
            sessionid = userBean.getSessionid();
        }
    }

    @Override
    public void getCookieName(String url) {
        this.url = url + "/APPAccount/GetSiteCode";
        HttpGetRequest("getCookieName");
    }

    @Override
    public void getRongYunToken(String url, String sessionId, UserBean userBean) {
        this.url = url + "/APPAccount/RongYunGetToken";
        Map<String, String> map = new HashMap<String, String>();
        MyLog.d(TAG, "userid=" + userBean.getHumanid());
        MyLog.d(TAG, "name=" + userBean.getApp_humanname());
        MyLog.d(TAG, "portraituri=" + url + "/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid=" + userBean.getApp_smallheadid());
        map.put("userid", userBean.getHumanid());
        // Falls back to the login name only when the display name is null; an empty display name
        // is sent as it is.
        if (userBean.getApp_humanname() != null) {
            map.put("name", userBean.getApp_humanname());
        } else {
            map.put("name", userBean.getuName());
        }
        map.put("portraituri", url + "/PowerPlat/Control/File.ashx?action=browser&_type=ftp&_fileid=" + userBean.getApp_smallheadid());
        // The cookie uses the sessionId argument, not the field read at construction.
        HttpPostRequest("getRongYunToken", MainApplication.getCookieName() + "=" + sessionId, map);
    }

    //获取底部导航栏
    @Override
    public void getTabBar(String url, String CookieName) {
        this.CookieName = CookieName;
        // The CookieName argument is stored, but HttpGetRequest takes its cookie name from
        // MainApplication instead.
        this.url = url + "/APPAccount/ValidButoonResource";
        HttpGetRequest("getTabBar");
    }


    @Override
    public void ResetSession(String url, String sessionid, SignInMessageBean signInMessage) {
        this.url = url + "/APPAccount/APPSessionIsValidate";
        Map<String, String> map = new HashMap<String, String>();

        MyLog.d(TAG, "usercode=" + signInMessage.getuName());
        MyLog.d(TAG, "usercode原数据=" + MainApplication.toDecodeRc4(signInMessage.getuName()));

        MyLog.d(TAG, "epsprojid=" + signInMessage.getEpsprojid());

        // The session id travels as a form field here because HttpSignRequest attaches no cookie.
        map.put("sessionid", sessionid);
        // User code, password and project id come straight from signInMessage.
        map.put("usercode", signInMessage.getuName());
        map.put("password", signInMessage.getuPassWord());
        map.put("epsprojid", signInMessage.getEpsprojid());


        HttpSignRequest("ResetSession", map);
    }

    /**
     * Get请求
     */
    public void HttpGetRequest(final String type) {
        //适配URL头
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
            url = "http://" + url;
        }
        String str;
        // Uses the fixed name PowerWebCertificate when the application's cookie name is null or
        // empty, and the application's value otherwise, so the GET still carries a named cookie
        // before a site cookie name is known.
        if (MainApplication.getCookieName() == null || MainApplication.getCookieName().length() < 1) {
            str = "PowerWebCertificate";
        } else {
            str = MainApplication.getCookieName();
        }
        MyLog.e(TAG, "请求地址=" + url);
        MyLog.e(TAG, "调用者=" + type);
        OKhttpManager.AddCookie(url, str + "=" + sessionid, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                Toast.makeText(MainApplication.getContext(), "请求失败请检查网络", Toast.LENGTH_SHORT).show();
                if (onRefreshData != null) {
                    onRefreshData.onReData(null, type);
                }
            }

            @Override
            public void requestSuccess(String result) {
                //接收到数据处理

                //刷新数据到控制器接口
                MyLog.e(TAG, result);
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }

    /**
     * Sign请求
     */
    public void HttpSignRequest(final String type, Map map) {
        //适配URL头
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
            url = "http://" + url;
        }
        MyLog.e(TAG, "请求地址" + url);
        MyLog.e(TAG, "调用者" + type);
        // postAsync sends the map with no cookie, unlike the other two senders.
        OKhttpManager.postAsync(url, map, new OKhttpManager.DataCallBack() {
            @Override
            public void requestFailure(Call call, IOException e) {
                // Failure shows a shorter toast than the GET path, but the listener contract is
                // the same.
                Toast.makeText(MainApplication.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                if (onRefreshData != null) {
                    onRefreshData.onReData(null, type);
                }
            }

            @Override
            public void requestSuccess(String result) {
                //接收到数据处理

                //刷新数据到控制器接口
                MyLog.e(TAG, result);
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }


    /**
     * POST请求
     * @param type
     * @param Cookie
     * @param params
     */
    public void HttpPostRequest(final String type, String Cookie, Map params) {
        //适配URL头
        if (url.length() > 4 && !url.substring(0, 4).equals("http")) {
            url = "http://" + url;
        }
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        // Sends whatever cookie string the caller built, so the cookie name and session id are the
        // caller's choice.
        OKhttpManager.postAsyncCookie(url, Cookie, params, new OKhttpManager.DataCallBack() {

            @Override
            public void requestFailure(Call call, IOException e) {
                Toast.makeText(MainApplication.getContext(), "请求失败", Toast.LENGTH_SHORT).show();
                if (onRefreshData != null) {
                    onRefreshData.onReData(null, type);
                }
            }

            @Override
            public void requestSuccess(String result) {
                //接收到数据处理

                System.out.println(result);
                //刷新数据到控制器接口
                if (onRefreshData != null) {
                    onRefreshData.onReData(result, type);
                }
            }
        });
    }

}
