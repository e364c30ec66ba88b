package com.dorsalix.powerm3.bean;

/**
 * 网页 appPlayVideos 的参数：服务器文件id 和文件名
 */
public class PlayVideosBean {

    private String fileid;
    private String filename;

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }
}
