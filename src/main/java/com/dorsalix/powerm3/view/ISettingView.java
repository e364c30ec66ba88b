/*
 * Callback that passes a view a single boolean login flag.
 */
package com.dorsalix.powerm3.view;

public interface ISettingView {
    void isPageLogin(boolean isLogin);
}
