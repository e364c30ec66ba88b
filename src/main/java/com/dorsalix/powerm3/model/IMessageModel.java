package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

/**
 * Message sending. The caller passes the cookie on every call; the model does not store it.
 */
public interface IMessageModel {
    void SendMessage(String url, String cookie, String Body, String KeyWord, String KeyValue);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
