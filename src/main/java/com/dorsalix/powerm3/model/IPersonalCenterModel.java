package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

/**
 * Profile edits and uploads. Here the first UpLoadFile argument is named action, not url.
 */
public interface IPersonalCenterModel {

    void ModifyData(String action, String KeyWord, String KeyValue, String xmljson, String _fileid);

    void UpLoadFile(String action, String KeyWord, String KeyValue, String filePath, String _fileid);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
