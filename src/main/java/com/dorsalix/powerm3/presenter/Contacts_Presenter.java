/*
 * Fetches user lists for a contacts screen, by name or by a human id, through ContactsModel
 * against the stored site URL. The constructor registers this presenter as the model's callback,
 * so each reply returns through onReData tagged with a type string. Both request types parse the
 * reply as a JSON array of UserListBean for the view, with null standing for no data or failure.
 */
package com.dorsalix.powerm3.presenter;

import com.alibaba.fastjson.JSONArray;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.bean.UserListBean;
import com.dorsalix.powerm3.impl.ContactsModel;
import com.dorsalix.powerm3.model.IContactsModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IContactsView;

import java.util.ArrayList;
import java.util.List;

public class Contacts_Presenter extends BasePresenter implements OnRefreshData {
    private static final String TAG = "Contacts_Presenter";
    private IContactsView view;
    private IContactsModel model;
    private CodeSiteUrl codeSiteUrl;

    private UserBean userBean;
    private String sessionId;


    public Contacts_Presenter(IContactsView _view) {
        view = _view;
        model = new ContactsModel();
        model.setOnRefreshData(this);
        // The site URL and user record are read once here, from stored record id 1, and kept in
        // fields for every later request.
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
        if (dbHelper.searchOne(UserBean.class, 1) != null) {
            userBean = dbHelper.searchOne(UserBean.class, 1);
            sessionId = userBean.getSessionid();
        }
    }

    public void getUserList(String name) {
        model.getUserList(codeSiteUrl.getSiteUrl(), name);
    }

    public void getUserListById(String HumanId) {
        model.getUserListById(codeSiteUrl.getSiteUrl(), HumanId);
    }

    @Override
    public void onReData(Object object, String type) {
        // A null reply becomes a null list whatever its type, and parse errors below are reported
        // the same way, while an empty JSON array yields an empty list instead.
        if (object == null) {
            view.setListData(null);
        } else {
            if (type.equals("getUserList")) {
                try {
                    MyLog.e(TAG, object.toString());
                    // The parsed list is copied into a new ArrayList before it reaches the view;
                    // malformed JSON throws into the catch, which hands the view null.
                    List<UserListBean> listBae = new ArrayList<>(JSONArray.parseArray(object.toString(), UserListBean.class));
                    view.setListData(listBae);
                } catch (Exception e) {
                    view.setListData(null);
                }
            }
            if (type.equals("getUserListById")) {
                try {
                    MyLog.e(TAG, object.toString());
                    List<UserListBean> listBae = new ArrayList<>(JSONArray.parseArray(object.toString(), UserListBean.class));
                    view.setListData(listBae);
                } catch (Exception e) {
                    view.setListData(null);
                }
            }
        }
    }
}
