/*
 * Signs in to a page: PageLogin builds a PageLogin bean from the page guid, the cached session id
 * and the phone's SIM number and MAC address. It serialises the bean to JSON, passes it through
 * PublicUtil.RC4 with a fixed key, URL-encodes the result and sends it through SettingModel. The
 * target is the Url argument when non-empty, otherwise the stored site URL. onReData gives
 * isPageLogin the parsed Analysis success flag, or false on a null reply or parse error.
 */
package com.dorsalix.powerm3.presenter;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.application.MainApplication;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.PageLogin;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.Analysis;
import com.dorsalix.powerm3.impl.SettingModel;
import com.dorsalix.powerm3.model.ISttingModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.utils.PublicUtil;
import com.dorsalix.powerm3.view.ISettingView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Setting_Presenter extends BasePresenter implements OnRefreshData {
    private static final String TAG = "Setting_Presenter";
    private ISettingView view;
    private ISttingModel model;
    private CodeSiteUrl codeSiteUrl;

    private UserBean userBean;
    private String sessionId;
    private SignInMessageBean signInMessage;


    public Setting_Presenter(ISettingView _view) {
        view = _view;
        model = new SettingModel();
        model.setOnRefreshData(this);
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        signInMessage = dbHelper.searchOne(SignInMessageBean.class, 1);
        if (dbHelper.searchOne(UserBean.class, 1) != null) {
            userBean = dbHelper.searchOne(UserBean.class, 1);
            sessionId = userBean.getSessionid();
        }
    }

    public void PageLogin(String PageGuid, String Url) {
        String Phonesim = MainApplication.getPhoneNum(context);
        String Phonemac = MainApplication.getLocalMacAddressFromIp(context);
        PageLogin pageLoginBenad = new PageLogin();
        pageLoginBenad.setId(PageGuid);
        pageLoginBenad.setSessionid(sessionId);
        pageLoginBenad.setPhonesim(Phonesim);
        pageLoginBenad.setPhonemac(Phonemac);
        MyLog.e(TAG, "ID=" + PageGuid);
        MyLog.e(TAG, "Phonesim=" + Phonesim);
        MyLog.e(TAG, "Phonemac=" + Phonemac);
        String data = JSON.toJSONString(pageLoginBenad);
        // The RC4 output is then percent-encoded as UTF-8, so characters such as spaces or '&' are
        // escaped before the model sends it.
        String encodedData = PublicUtil.RC4(data, "PowerM3");
        try {
            encodedData = URLEncoder.encode(encodedData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null or empty Url falls back to the stored site URL; for example PageLogin(guid, "")
        // has length 0 and posts to codeSiteUrl.getSiteUrl().
        if (Url == null || Url.length() < 1) {
            model.PageLogin(codeSiteUrl.getSiteUrl(), encodedData);
        } else {
            model.PageLogin(Url, encodedData);
        }
    }


    @Override
    public void onReData(Object object, String type) {
        // A null reply is reported as a failed page login whatever its type.
        if (object == null) {
            view.isPageLogin(false);
        } else {

            if (type.equals("PageLogin")) {
                try {
                    System.out.println(object.toString());
                    Analysis text = JSON.parseObject(object.toString(), Analysis.class);
                    view.isPageLogin(text.isSuccess());
                } catch (Exception e) {
                    view.isPageLogin(false);
                }
            }
        }
    }
}
