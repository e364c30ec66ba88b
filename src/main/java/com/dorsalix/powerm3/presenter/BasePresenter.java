/*
 * Base for the screen presenters: its constructor takes the application context and database
 * helper from MainApplication, which subclasses use for stored-record lookups and short toasts.
 */
package com.dorsalix.powerm3.presenter;

import android.content.Context;
import android.widget.Toast;

import com.dorsalix.powerm3.MySql.DbHelper;
import com.dorsalix.powerm3.application.MainApplication;

public class BasePresenter {
    public Context context;
    public DbHelper dbHelper;

    public BasePresenter() {
        context = MainApplication.getContext();
        dbHelper = MainApplication.getDbHelper();
    }

    void showText(String string) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
    }


}
