package com.dorsalix.powerm3.view;

import com.dorsalix.powerm3.bean.TabBarBean;
import com.dorsalix.powerm3.data_analysis.AnalysisToken;

import java.util.List;

public interface IHomeView {

    /**
     * 设置token
     * @param token 解析对象类
     */
    void setToKen(boolean isOk,AnalysisToken token);

    /**
     * 自动登录后尝试 ResetSession
     */
    void ResetSessionIsOk(boolean isOk);

    /**
     * ResetSession OK, 获取CookieName
     * @param cookueName
     */
    void getCookieNameOk(String cookueName);

    void setTabBar(List<TabBarBean> dataBeanList, String imageType);
}
