/*
 * Nests an AnalysisTabBar1 under the property name data, one level above the selected index and
 * main button fields.
 */
package com.dorsalix.powerm3.data_analysis;

public class AnalysisTabBar extends Analysis {

    private AnalysisTabBar1 data;

    public AnalysisTabBar() {
    }

    public AnalysisTabBar(AnalysisTabBar1 data) {
        this.data = data;
    }

    public AnalysisTabBar1 getData() {
        return data;
    }

    public void setData(AnalysisTabBar1 data) {
        this.data = data;
    }
}
