/*
 * Declares URL-based requests for the tab bar by cookie name, a token for a user, a session reset
 * from sign-in data, and the cookie name, plus the listener setter.
 */
package com.dorsalix.powerm3.model;

import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.tool.OnRefreshData;

public interface IHomeModel {
    void getTabBar(String url, String cookieName);

    void getRongYunToken(String URL, String sessionId, UserBean userbean);

    void ResetSession(String URL, String sessionid, SignInMessageBean signInMessageBean);

    void getCookieName(String URL);

    void setOnRefreshData(OnRefreshData onRefreshData);
}
