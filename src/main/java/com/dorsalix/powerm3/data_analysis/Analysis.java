package com.dorsalix.powerm3.data_analysis;

/**
 * 接口返回的公共部分：是否成功和提示信息
 */
public class Analysis {

    private boolean success;

    private String message;

    public Analysis() {
    }

    public Analysis(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
