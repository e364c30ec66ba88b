package com.dorsalix.powerm3.bean;

/**
 * 推送聊天的一条消息，存表也作为推送内容（JSON）发送。
 * type 为消息类型（"1" 文字、"2" 图片 ...），isComing 为 0 表示收到、1 表示发出。
 */
public class Msg extends BaseEntity {

    private String fromUser;
    private String toUser;
    private String userID;      //聊天对象ID
    private String type;
    private int isComing;
    private String content;
    private String date;

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsComing() {
        return isComing;
    }

    public void setIsComing(int isComing) {
        this.isComing = isComing;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
