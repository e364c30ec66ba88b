/*
 * Single callback for async results: payload object plus request type tag.
 */
package com.dorsalix.powerm3.tool;

public interface OnRefreshData {
    void onReData(Object object, String type);
}
