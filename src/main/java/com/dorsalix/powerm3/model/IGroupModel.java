/*
 * Declares group creation from a URL, name and code, plus the listener setter.
 */
package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

public interface IGroupModel {
    void CreateGroup(String URL, String groupname, String groupcode);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
