package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.tool.OnRefreshData;

/**
 * In WebViewModel, filePath is a local file path and url is the server base address.
 */
public interface IWebViewModel {
    void UpLoadFile(String url, String KeyWord, String KeyValue, String filePath, String fileId);//上传文件

    void DownLoadFile(String fileUrl, String destFileDir);//下载文件

    void setOnRefreshData(OnRefreshData onRefreshData);
}
