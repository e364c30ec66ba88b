/*
 * Holds an upload result as keyword, keyvalue, scale and upload, with getters, setters and an
 * all-fields constructor. scale is a double, so the sample value 1 above is held as 1.0, and it
 * reads 0.0 when never set.
 */
package com.dorsalix.powerm3.bean;

public class UploadServerBean {

    /**
     * keyword : DocumentInfo_GUID
     * keyvalue : 638ef4c0-cd64-411d-b672-428bdb588588
     * scale : 1
     * upload : 96059f03-63b9-47ed-a24f-4c34f9705d5c.gif
     */

    private String keyword;
    private String keyvalue;
    private double scale;
    private String upload;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyvalue() {
        return keyvalue;
    }

    public void setKeyvalue(String keyvalue) {
        this.keyvalue = keyvalue;
    }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    public UploadServerBean() {
    }

    public UploadServerBean(String keyword, String keyvalue, double scale, String upload) {
        this.keyword = keyword;
        this.keyvalue = keyvalue;
        this.scale = scale;
        this.upload = upload;
    }
}
