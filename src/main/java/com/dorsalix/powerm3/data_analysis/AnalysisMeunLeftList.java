/*
 * Wraps a list of MeunLeftListBean items under the property name epsactived, alongside whatever
 * Analysis holds.
 */
package com.dorsalix.powerm3.data_analysis;

import com.dorsalix.powerm3.bean.MeunLeftListBean;

import java.util.List;

public class AnalysisMeunLeftList extends Analysis {

    private List<MeunLeftListBean> epsactived;

    public List<MeunLeftListBean> getEpsactived() {
        return epsactived;
    }

    public void setEpsactived(List<MeunLeftListBean> epsactived) {
        this.epsactived = epsactived;
    }

    /**
     * Stores the list reference as given, without copying it or checking for null.
     */
    public AnalysisMeunLeftList(List<MeunLeftListBean> epsactived) {
        this.epsactived = epsactived;
    }

    public AnalysisMeunLeftList() {
    }
}
