package com.dorsalix.powerm3.bean;

/**
 * 本机视频文件
 */
public class VideoInfo {

    private String filePath;

    public VideoInfo(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }
}
