// Stand-in for xUtils' DbException: a database error from DbUtils.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
