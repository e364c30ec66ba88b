/*
 * Gives each fragment the application's DbHelper, read when the fragment object is created, and
 * short toasts built from the application context instead of the fragment's activity.
 */
package com.dorsalix.powerm3.view.fragment;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.application.MainApplication;

/**
 * Fragment 基类：数据库和提示文字（脱离 Activity 时也能提示）
 */
public class BaseFragment extends Fragment {

    public DbHelper dbHelper = MainApplication.getDbHelper();

    public void showText(String text) {
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
