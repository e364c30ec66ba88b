/*
 * Wraps a list of TabBarBean entries under the property name datas; both the constructor and the
 * setter store the list reference as passed.
 */
package com.dorsalix.powerm3.data_analysis;

import com.dorsalix.powerm3.bean.TabBarBean;

import java.util.List;

public class AnalysisTabBar2 extends Analysis {

    private List<TabBarBean> datas;

    public List<TabBarBean> getDatas() {
        return datas;
    }

    public void setDatas(List<TabBarBean> datas) {
        this.datas = datas;
    }

    public AnalysisTabBar2() {
    }

    public AnalysisTabBar2(List<TabBarBean> datas) {
        this.datas = datas;
    }
}
