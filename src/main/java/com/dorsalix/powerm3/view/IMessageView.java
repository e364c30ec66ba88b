/*
 * Callback reporting whether sending a message succeeded; Chat2Activity implements it.
 */
package com.dorsalix.powerm3.view;

public interface IMessageView {
    void SendOutIsOk(boolean isOk);
}
