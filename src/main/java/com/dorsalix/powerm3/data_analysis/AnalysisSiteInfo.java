/*
 * Same shape as AnalysisSign but with an AppSiteInfo as data: success and message belong to
 * Analysis, and detail, list and data are kept here.
 */
package com.dorsalix.powerm3.data_analysis;

import com.dorsalix.powerm3.bean.AppSiteInfo;

public class AnalysisSiteInfo extends Analysis {

    private String detail;

    private String list;

    private AppSiteInfo data;

    public AnalysisSiteInfo() {
    }

    /**
     * Hands success and message to the base constructor, then stores the remaining three as given,
     * so null values pass through.
     */
    public AnalysisSiteInfo(boolean success, String message, String detail, String list, AppSiteInfo data) {
        super(success, message);
        this.detail = detail;
        this.list = list;
        this.data = data;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public AppSiteInfo getData() {
        return data;
    }

    public void setData(AppSiteInfo data) {
        this.data = data;
    }
}
