package com.dorsalix.powerm3.tool;

public interface OnRefreshData {
    void onReData(Object s, String IsSign);
}
