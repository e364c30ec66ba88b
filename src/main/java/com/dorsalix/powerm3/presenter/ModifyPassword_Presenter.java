/*
 * Changes the signed-in user's password: ModifyPassword sends the old and new passwords with the
 * cached site URL and session id through ModifyPassWordModel. onReData turns the "ModifyData"
 * reply into a success flag plus the server's message for the view. The site URL and session id
 * are resolved once in the constructor, and each stays null if its stored record is missing.
 */
package com.dorsalix.powerm3.presenter;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.Analysis;
import com.dorsalix.powerm3.impl.ModifyPassWordModel;
import com.dorsalix.powerm3.model.IModifyPassWordModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IModifyPassWordView;

public class ModifyPassword_Presenter extends BasePresenter implements OnRefreshData {
    private static final String TAG = "PersonalCenter_Presenter";
    private IModifyPassWordView view;
    private IModifyPassWordModel model;
    private CodeSiteUrl codeSiteUrl;
    private String Url;
    private UserBean userBean;
    private String sessionId;


    public ModifyPassword_Presenter(IModifyPassWordView _view) {
        view = _view;
        model = new ModifyPassWordModel();
        model.setOnRefreshData(this);
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        if (codeSiteUrl != null) {
            Url = codeSiteUrl.getSiteUrl();
        }
        if (dbHelper.searchOne(UserBean.class, 1) != null) {
            userBean = dbHelper.searchOne(UserBean.class, 1);
            sessionId = userBean.getSessionid();
        }
    }

    public void ModifyPassword(String OldPassWord, String NewPassWord) {
        model.ModifyData(Url, sessionId, OldPassWord, NewPassWord);
    }


    @Override
    public void onReData(Object object, String type) {
        // Replies of any other type are ignored, null ones included, so the view only hears about
        // "ModifyData".
        if (type.equals("ModifyData")) {
            // String.valueOf logs the text "null" for a null reply instead of throwing, which lets
            // logging run before the null check.
            MyLog.e(TAG, String.valueOf(object));
            if (object == null) {
                view.ModifyPassWordOk(false,null);
            } else {
                Analysis text = null;
                try {
                    text = JSON.parseObject(object.toString(), Analysis.class);
                    view.ModifyPassWordOk(text.isSuccess(),text.getMessage());
                } catch (Exception e) {
                    // text is declared outside the try so the catch can still pass the message
                    // when parsing succeeded but a later step threw; if parsing itself failed,
                    // text is null and so is the message.
                    view.ModifyPassWordOk(false, text != null ? text.getMessage() : null);
                }
            }
        }
    }
}
