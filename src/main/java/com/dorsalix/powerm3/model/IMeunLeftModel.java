/*
 * Declares selecting a project by GUID and loading list data from a URL, plus the listener setter.
 */
package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

public interface IMeunLeftModel {
    void selectProject(String URL, String projectGuid);
    void setListData(String URL);
    void setOnRefreshData(OnRefreshData onRefreshData);
}
