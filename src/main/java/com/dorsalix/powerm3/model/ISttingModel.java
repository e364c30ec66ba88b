/*
 * Declares a login that posts an encoded JSON string to a URL, plus the listener setter.
 */
package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

public interface ISttingModel {

    void PageLogin(String URL, String encodedJson);//登陆

    void setOnRefreshData(OnRefreshData onRefreshData);
}
