/*
 * Callbacks reporting download success with the file path, and upload success.
 */
package com.dorsalix.powerm3.view;

public interface IWebViewView {
    void FileDownLoadIsOk(boolean isOk,String path);

    void FileUpLoadIsOk(boolean isOk);
}
