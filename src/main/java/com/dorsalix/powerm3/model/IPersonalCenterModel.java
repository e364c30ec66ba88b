/*
 * Declares a field edit that sends a session id, key, value and update type, and a file upload
 * whose arguments match IWebViewModel.UpLoadFile.
 */
package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

/**
 * Profile edits and uploads.
 */
public interface IPersonalCenterModel {

    void ModifyData(String url, String sessionid, String KeyValue, String value, String updateType);

    void UpLoadFile(String url, String KeyWord, String KeyValue, String filePath, String _fileid);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
