package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

/**
 * Message sending. The caller passes the session id on every call; the model does not store it.
 */
public interface IMessageModel {
    void SendMessage(String url, String sessionid, String alias, String content, String extra);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
