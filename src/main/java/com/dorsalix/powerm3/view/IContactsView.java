/*
 * Callback through which a view receives a list of UserListBean entries.
 */
package com.dorsalix.powerm3.view;

import com.dorsalix.powerm3.bean.UserListBean;

import java.util.List;

public interface IContactsView {
    void setListData(List<UserListBean> beanList);
}
