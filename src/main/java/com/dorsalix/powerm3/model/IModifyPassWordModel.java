/*
 * Declares a password change that sends the session id with the old and new passwords, plus the
 * listener setter.
 */
package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

public interface IModifyPassWordModel {
    void ModifyData(String URL, String sessionid, String PassWord,
                    String NewPassWord);
    void setOnRefreshData(OnRefreshData onRefreshData);
}
