/*
 * Lets a fragment handle the back key when its host forwards it.
 */
package com.dorsalix.powerm3.tool;

/**
 * Fragment的返回键事件
 */
public interface FragmentBackPressed {
    void onBackPressed();
}
