/*
 * Callback reporting a password change result as a success flag plus message text.
 */
package com.dorsalix.powerm3.view;

public interface IModifyPassWordView {
    void ModifyPassWordOk(boolean isOk,String msg);
}
