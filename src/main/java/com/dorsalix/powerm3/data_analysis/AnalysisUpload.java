/*
 * Tracks an upload: the server parameters, a base64 string and a file path, which the
 * three-argument constructor sets together, plus a count of uploads in progress.
 */
package com.dorsalix.powerm3.data_analysis;

import com.dorsalix.powerm3.bean.UploadServerBean;

public class AnalysisUpload extends Analysis {

    /**
     * Starts at 0 and has no increment method, so a change means reading the value and setting the
     * new total.
     */
    private int Number = 0;     //当前正在上传的数量

    private int PictureNumber;


    private UploadServerBean uploadServer;  //上传服务器参数

    private String translateBase64;

    private String filePath;                //文件路径

    public AnalysisUpload() {
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public UploadServerBean getUploadServer() {
        return uploadServer;
    }

    public void setUploadServer(UploadServerBean uploadServer) {
        this.uploadServer = uploadServer;
    }

    public String getTranslateBase64() {
        return translateBase64;
    }

    public void setTranslateBase64(String translateBase64) {
        this.translateBase64 = translateBase64;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Leaves Number at 0 and does not touch PictureNumber.
     */
    public AnalysisUpload(UploadServerBean uploadServer, String translateBase64, String filePath) {
        this.uploadServer = uploadServer;
        this.translateBase64 = translateBase64;
        this.filePath = filePath;
    }
}
