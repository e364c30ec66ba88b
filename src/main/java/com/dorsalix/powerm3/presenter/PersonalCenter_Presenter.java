/*
 * Updates the user's profile: UpLoadFile sends a file under the "Human" category keyed by the
 * stored user's human id, and ModifyData sends a value with an update type and the session id.
 * Both go through PersonalCenterModel, whose replies arrive at onReData. Each type has its own
 * branch, where a null reply or parse error maps to false and otherwise the parsed Analysis
 * success flag goes to FileUpLoadIsOk or SettingIsOk.
 */
package com.dorsalix.powerm3.presenter;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.Analysis;
import com.dorsalix.powerm3.impl.PersonalCenterModel;
import com.dorsalix.powerm3.model.IPersonalCenterModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IPersonalCenterView;

public class PersonalCenter_Presenter extends BasePresenter implements OnRefreshData {
    private static final String TAG = "PersonalCenter_Presenter";
    private IPersonalCenterView view;
    private IPersonalCenterModel model;
    private CodeSiteUrl codeSiteUrl;
    private String Url;
    private UserBean userBean;
    private String sessionId;


    public PersonalCenter_Presenter(IPersonalCenterView _view) {
        view = _view;
        model = new PersonalCenterModel();
        model.setOnRefreshData(this);
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        if (codeSiteUrl != null) {
            Url = codeSiteUrl.getSiteUrl();
        }
        // Both request methods read userBean, so a user record with id 1 must be stored before
        // either is called.
        if (dbHelper.searchOne(UserBean.class, 1) != null) {
            userBean = dbHelper.searchOne(UserBean.class, 1);
            sessionId = userBean.getSessionid();
        }
    }

    public void UpLoadFile(String filePath, String fileId) {
        model.UpLoadFile(Url, "Human", userBean.getHumanid(), filePath, fileId);
    }

    public void ModifyData(String value, String update_type) {
        model.ModifyData(Url, sessionId, userBean.getHumanid(), value, update_type);
    }

    @Override
    public void onReData(Object object, String type) {
        // The two branches are separate if statements, but a given type string matches at most one
        // of them.
        if (type.equals("UpLoadFile")) {
            if (object == null) {
                view.FileUpLoadIsOk(false);
            } else {
                // Logging with toString is done only after the null check here, whereas the
                // ModifyData branch logs with String.valueOf before checking.
                MyLog.e(TAG, object.toString());
                try {
                    Analysis text = JSON.parseObject(object.toString(), Analysis.class);
                    view.FileUpLoadIsOk(text.isSuccess());
                } catch (Exception e) {
                    view.FileUpLoadIsOk(false);
                }
            }
        }
        if (type.equals("ModifyData")) {
            MyLog.e(TAG, String.valueOf(object));
            if (object == null) {
                view.SettingIsOk(false);
            } else {
                try {
                    Analysis text = JSON.parseObject(object.toString(), Analysis.class);
                    view.SettingIsOk(text.isSuccess());
                } catch (Exception e) {
                    view.SettingIsOk(false);
                }
            }
        }
    }
}
