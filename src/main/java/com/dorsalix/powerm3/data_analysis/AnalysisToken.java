package com.dorsalix.powerm3.data_analysis;

/**
 * 融云 token 接口的返回：code 为 "200" 时 token 有效
 */
public class AnalysisToken {

    private String code;

    private String token;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
