package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

/**
 * Sign request. The caller passes the user name and password on every call.
 */
public interface ISignModel {
    void Sign(String url, String userName, String password);

    void setLogoInfo(String url);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
