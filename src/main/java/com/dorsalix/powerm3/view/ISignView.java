/*
 * Callbacks that deliver an AnalysisSiteInfo and report whether signing succeeded.
 */
package com.dorsalix.powerm3.view;

import com.dorsalix.powerm3.data_analysis.AnalysisSiteInfo;

public interface ISignView {
    void setSiteInfo(AnalysisSiteInfo siteInfo);

    void SignIsOk(boolean isOk);
}
