/*
 * Wraps a sign-in reply: the success flag and message go to Analysis, while detail, list and the
 * user record in data are stored here.
 */
package com.dorsalix.powerm3.data_analysis;

import com.dorsalix.powerm3.bean.UserBean;

public class AnalysisSign extends Analysis {
    private String detail;

    private String list;

    private UserBean data;

    public AnalysisSign() {
    }

    /**
     * The base constructor runs first, then the other three are stored as given with no null
     * checks.
     */
    public AnalysisSign(boolean success, String message, String detail, String list, UserBean data) {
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

    public UserBean getData() {
        return data;
    }

    public void setData(UserBean data) {
        this.data = data;
    }
}
