/*
 * Callbacks reporting whether a setting change and a file upload succeeded.
 */
package com.dorsalix.powerm3.view;

public interface IPersonalCenterView {
    void SettingIsOk(boolean isOk);
    void FileUpLoadIsOk(boolean isOk);
}
