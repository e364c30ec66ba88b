/*
 * Holds the tab bar's selected index and app_mainbutton value, both as strings; AnalysisTabBar
 * carries it in its data field.
 */
package com.dorsalix.powerm3.data_analysis;

public class AnalysisTabBar1 extends Analysis {

    private String selectedIndex;

    private String app_mainbutton;

    public AnalysisTabBar1() {
    }

    public String getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(String selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Sets only app_mainbutton; selectedIndex stays null until its setter is called.
     */
    public AnalysisTabBar1(String app_mainbutton) {
        this.app_mainbutton = app_mainbutton;
    }

    public String getApp_mainbutton() {
        return app_mainbutton;
    }

    public void setApp_mainbutton(String app_mainbutton) {
        this.app_mainbutton = app_mainbutton;
    }
}
