/*
 * Base activity that gives subclasses the shared database helper, a context reference, a toast
 * helper and a three-part title bar. Call initTitleBar after setContentView: it finds the bar's
 * views, sets or hides each text, and sends left and right clicks to the given listener. The
 * default onClick closes the activity when the left item is clicked.
 */
package com.dorsalix.powerm3.view.activity;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.R;
import com.dorsalix.powerm3.application.MainApplication;

/**
 * Activity 基类：数据库、提示文字和标题栏（layout/title_bar 的 tv_left、tv_title、tv_right）。
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Read from the application when the activity object is constructed, before onCreate runs.
     */
    public DbHelper dbHelper = MainApplication.getDbHelper();
    public Context context = this;
    public TextView tv_left, tv_title, tv_right;

    /**
     * 在 setContentView 之后调用：设置标题栏三处文字（null 则隐藏该项），左右两项点击交给 listener
     */
    public void initTitleBar(String left, String title, String right, View.OnClickListener listener) {
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        setBarText(tv_left, left);
        setBarText(tv_title, title);
        setBarText(tv_right, right);
        // If this activity is the listener, a left click finishes it through onClick below; any
        // other listener replaces that behaviour.
        tv_left.setOnClickListener(listener);
        tv_right.setOnClickListener(listener);
    }

    private void setBarText(TextView view, String text) {
        // null hides the view with GONE so the other items take its space; an empty string keeps
        // the view shown but blank.
        if (text == null) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 标题栏左边为返回；子类重写时先调用 super
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            finish();
        }
    }

    public void showText(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
