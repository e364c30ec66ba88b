/*
 * Callback telling a view whether creating a group succeeded.
 */
package com.dorsalix.powerm3.view;

public interface IGroupView {
    void CreateGroup(boolean isOk);
}
