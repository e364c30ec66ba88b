package com.dorsalix.powerm3.tool;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorsalix.powerm3.view.activity.BaseActivity;

/**
 * 带标题栏的二级页面基类（标题栏在 BaseActivity 中）
 */
public class SwipeBackActivity extends BaseActivity {

    /**
     * 收起软键盘
     */
    public void hideSoftInputView() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
