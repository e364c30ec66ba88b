package com.dorsalix.powerm3.data_analysis;

/**
 * 二维码内容（Base64 解码后的 JSON）：type 为 "login" 时 id 是网页登录标识，url 是站点地址
 */
public class AnalysisQrCode {

    private String type;

    private String id;

    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
