/*
 * Loads the left-menu project list and records a project selection. setListData and selectProject
 * send the stored site URL, plus a guid for selection, through MeunLeftModel, whose replies come
 * back to onReData. The list reply is parsed as AnalysisMeunLeftList and its getEpsactived entries
 * go to the view; the selection reply is reduced to its success flag.
 */
package com.dorsalix.powerm3.presenter;

import com.alibaba.fastjson.JSON;
import com.dorsalix.powerm3.bean.CodeSiteUrl;
import com.dorsalix.powerm3.data_analysis.Analysis;
import com.dorsalix.powerm3.data_analysis.AnalysisMeunLeftList;
import com.dorsalix.powerm3.impl.MeunLeftModel;
import com.dorsalix.powerm3.model.IMeunLeftModel;
import com.dorsalix.powerm3.tool.OnRefreshData;
import com.dorsalix.powerm3.utils.MyLog;
import com.dorsalix.powerm3.view.IMeunLeftView;

public class MeunLeft_Presenter extends BasePresenter implements OnRefreshData {
    private static final String TAG = "MeunLeft_Presenter";
    private IMeunLeftView view;
    private IMeunLeftModel model;
    private CodeSiteUrl codeSiteUrl;

    public MeunLeft_Presenter(IMeunLeftView _view) {
        view = _view;
        model = new MeunLeftModel();
        model.setOnRefreshData(this);
        codeSiteUrl = dbHelper.searchOne(CodeSiteUrl.class, 1);
    }

    public void setListData() {
        model.setListData(codeSiteUrl.getSiteUrl());
    }

    public void selectProject(String guid) {
        model.selectProject(codeSiteUrl.getSiteUrl(), guid);
    }


    @Override
    public void onReData(Object object, String type) {
        // A null reply is routed by type: "setListData" clears the list, and every other type, not
        // only "selectProject", counts as a failed item click.
        if (object == null) {
            if (type.equals("setListData")) {
                view.setListData(null);
            } else {
                view.IsOnClicItemOk(false);
            }
        } else {

            if (type.equals("setListData")) {
                try {
                    MyLog.e(TAG, object.toString());
                    AnalysisMeunLeftList text = JSON.parseObject(object.toString(), AnalysisMeunLeftList.class);
                    // Any parse failure, including a malformed body, lands in the catch and gives
                    // the view a null list.
                    view.setListData(text.getEpsactived());
                } catch (Exception e) {
                    view.setListData(null);
                }
            }
            if (type.equals("selectProject")) {
                try {
                    MyLog.e(TAG, object.toString());
                    Analysis text = JSON.parseObject(object.toString(), Analysis.class);
                    view.IsOnClicItemOk(text.isSuccess());
                } catch (Exception e) {
                    view.IsOnClicItemOk(false);
                }
            }
        }
    }
}
