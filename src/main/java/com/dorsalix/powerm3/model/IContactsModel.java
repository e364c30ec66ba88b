/*
 * Declares requests for user lists by name or by id, plus the listener setter.
 */
package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

public interface IContactsModel {
    void getUserList(String URL, String name);

    void getUserListById(String URL, String id);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
