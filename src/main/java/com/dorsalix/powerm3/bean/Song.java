package com.dorsalix.powerm3.bean;

/**
 * 录音文件记录（表 Song）
 */
public class Song extends BaseEntity {

    private String fileName;    //文件名
    private String title;       //标题
    private String duration;    //时长文字
    private String singer;
    private String album;
    private String year;        //录制日期
    private String type;        //来源
    private String size;
    private String fileUrl;     //文件路径

    public Song() {
    }

    public Song(String fileName, String title, String duration, String singer, String album, String year, String type, String size, String fileUrl) {
        this.fileName = fileName;
        this.title = title;
        this.duration = duration;
        this.singer = singer;
        this.album = album;
        this.year = year;
        this.type = type;
        this.size = size;
        this.fileUrl = fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDuration() {
        return duration;
    }

    public String getYear() {
        return year;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
