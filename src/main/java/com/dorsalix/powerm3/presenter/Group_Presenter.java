/*
 * Creates a group on the server: CreateGroup forwards the name and id with the stored site URL to
 * GroupModel, which calls back onReData with the raw reply. The reply is parsed as an
 * AnalysisSign, and only its success flag reaches the view. A null reply or any parse error
 * reports false, and non-null replies of any type other than "CreateGroup" are ignored.
 */
package com.dorsalix.powerm3.presenter;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.data_analysis.AnalysisSign;
import com.dorsalix.powerm3.impl.GroupModel;
import com.dorsalix.powerm3.model.IGroupModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IGroupView;

public class Group_Presenter extends BasePresenter implements OnRefreshData {
    private static final String TAG = "Group_Presenter";
    private IGroupView view;
    private IGroupModel model;
    private CodeSiteUrl codeSiteUrl;

    private UserBean userBean;
    private String sessionId;


    public Group_Presenter(IGroupView _view) {
        view = _view;
        model = new GroupModel();
        model.setOnRefreshData(this);
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        if (dbHelper.searchOne(UserBean.class, 1) != null) {
            userBean = dbHelper.searchOne(UserBean.class, 1);
            sessionId = userBean.getSessionid();
        }
    }

    public void CreateGroup(String groupName, String groupId) {
        model.CreateGroup(codeSiteUrl.getSiteUrl(), groupName, groupId);
    }


    @Override
    public void onReData(Object object, String type) {
        // Null is checked before the type, so a null reply of any type shows as a failed group
        // creation.
        if (object == null) {
            view.CreateGroup(false);
        } else {
            if (type.equals("CreateGroup")) {
                try {
                    MyLog.e(TAG, object.toString());
                    AnalysisSign data = JSON.parseObject(object.toString(), AnalysisSign.class);
                    view.CreateGroup(data.isSuccess());
                } catch (Exception e) {
                    view.CreateGroup(false);
                }
            }
        }
    }
}
