/*
 * Callbacks that deliver the MeunLeftListBean list and report whether an item-click action
 * succeeded.
 */
package com.dorsalix.powerm3.view;

import com.dorsalix.powerm3.bean.MeunLeftListBean;

import java.util.List;

public interface IMeunLeftView {
    void setListData(List<MeunLeftListBean> beanList);
    void IsOnClicItemOk(boolean isOk);
}
