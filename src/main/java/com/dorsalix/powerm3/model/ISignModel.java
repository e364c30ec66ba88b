package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

/**
 * Sign request. The caller passes the cookie and type on every call.
 */
public interface ISignModel {
    void Sign(String url, String cookie, String type);

    void setLogoInfo(String logoInfo);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
