/*
 * Holds two string values for a reload: whether the current tab refreshes itself and which url
 * type to refresh; unlike its neighbours it does not extend Analysis.
 */
package com.dorsalix.powerm3.data_analysis;

public class AnalysisReload {
    private String selfreload;     //是否为刷新本tab

    private String reload;               //刷新的UrlType

    public String getSelfreload() {
        return selfreload;
    }

    public void setSelfreload(String selfreload) {
        this.selfreload = selfreload;
    }

    public String getReload() {
        return reload;
    }

    public void setReload(String reload) {
        this.reload = reload;
    }

    public AnalysisReload() {
    }

    /**
     * Sets only reload; selfreload stays null.
     */
    public AnalysisReload(String reload) {
        this.reload = reload;
    }
}
