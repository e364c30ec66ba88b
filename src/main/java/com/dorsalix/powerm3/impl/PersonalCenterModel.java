/*
 * Updates the signed-in user's profile on the server, either by posting one changed field or by
 * uploading a file, and reports the reply through an OnRefreshData listener. ModifyData and
 * UpLoadFile each set the shared url field to their endpoint and then call HttpPostRequest or
 * UploadFile, which send the request with a session cookie. In UpLoadFile the cookie uses the
 * session id that the constructor read from local user record 1. ModifyData instead uses the
 * session id passed to it. Each reply reaches the listener tagged with the calling method's name,
 * or null on failure.
 */
package com.dorsalix.powerm3.impl;

import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.model.IPersonalCenterModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.tool.coreokhttp.OKhttpManager;
import com.dorsalix.powerm3.utils.MyLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PersonalCenterModel implements IPersonalCenterModel {
    private static final String TAG = "WebViewModel";
    private String url;
    private String languag;
    private String uName;
    private UserBean userBean;
    private String sessionid;
    private OnRefreshData onRefreshData;

    public PersonalCenterModel() {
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
    public void UpLoadFile(String benlaburl, String KeyWord, String keyValue, String _filePath, String _fileid) {
        this.url = benlaburl;
        if (url.length() > 4) {
            if (!this.url.substring(0, 4).equals("http")) {
                this.url = "http://" + benlaburl;
            }
        }
        this.url = url + "/PowerPlat/Control/File.ashx";
        // The cookie uses the sessionid field, not a parameter, so it holds "null" when no user
        // record was found.
        UploadFile("UpLoadFile", MainApplication.getCookieName() + "=" + sessionid, KeyWord, keyValue, _filePath, _fileid);
    }

    @Override
    public void ModifyData(String benlaburl, String sessionid, String KeyValue, String value, String qunType) {
        // Here the path is joined first, and HttpPostRequest adds the scheme afterwards.
        this.url = benlaburl + "/APPAccount/AppUpdateHumanInfo?";

        Map<String, Object> map = new HashMap<String, Object>();
        // humanInfo holds exactly one entry keyed by qunType, so each call changes one field;
        // qunType "Phone" with value "123" serializes to a JSON object with that single pair.
        Map<String, Object> humanInfo = new HashMap<String, Object>();
        humanInfo.put(qunType, value);
        MyLog.e(TAG, "url====" + benlaburl);
        MyLog.e(TAG, "sessionid====" + sessionid);
        MyLog.e(TAG, "humanid====" + KeyValue);
        map.put("sessionid", sessionid);
        map.put("humanid", KeyValue);
        // The flag true asks fastjson for pretty-formatted output; the whole JSON text is then
        // sent as one form field.
        String s = JSON.toJSONString(humanInfo, true);
        MyLog.e(TAG, "humaninfo====" + s);
        map.put("humaninfo", s);
        HttpPostRequest("ModifyData", MainApplication.getCookieName() + "=" + sessionid, map);
    }


    /**
     * Expects url to have been set by ModifyData.
     */
    public void HttpPostRequest(final String type, String cookie, Map map) {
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

    public void UploadFile(final String type, String cookie, String KeyWord, String KeyValue, String _filePath, String _fileid) {
        // file.length() returns 0 for a path that does not exist, which would make _end and _total
        // both 0.
        File file = new File(_filePath);
        Map map = new HashMap<>();
        map.put("KeyWord", KeyWord);
        MyLog.e(TAG, "FilePath====" + _filePath);
        MyLog.e(TAG, "KeyWord====" + KeyWord);
        MyLog.e(TAG, "KeyValue====" + KeyValue);
        MyLog.e(TAG, "_fileid====" + _fileid);
        MyLog.e(TAG, "_end====" + file.length());
        MyLog.e(TAG, "name====" + file.getName().replaceAll("[.][^.]+$", ""));
        map.put("KeyValue", KeyValue);
        map.put("_fileid", _fileid);
        // The file is described as one chunk: _start is "0", and _end and _total both equal its
        // byte length, for example 2048 for a 2048-byte file.
        map.put("_start", "0");
        // _end and _total are stored as long values, while _start is a string.
        map.put("_end", file.length());
        map.put("_total", file.length());
        map.put("action", "upload");
        // The regex removes the last dot and everything after it, so "photo.v2.jpg" gives
        // "photo.v2"; a name with no dot, or one ending in a dot, is left unchanged.
        map.put("name", file.getName().replaceAll("[.][^.]+$", ""));
        // _filename and fileName both carry the full name with its extension.
        map.put("_filename", file.getName());
        map.put("fileName", file.getName());

        Map<String, File> Filemap = new HashMap<String, File>();
        // The upload part is named FileData and uses a new File object for the same path.
        Filemap.put("FileData", new File(_filePath));
        System.out.println("请求地址" + url);
        System.out.println("调用者" + type);
        // The form fields, the file and the cookie go out in one request.
        OKhttpManager.postAsyncFile(url, cookie, map, Filemap, new OKhttpManager.DataCallBack() {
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
