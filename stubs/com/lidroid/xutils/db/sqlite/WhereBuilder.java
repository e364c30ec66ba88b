// Stand-in for xUtils' WhereBuilder: one "column op ?" condition with its bound value.
package com.lidroid.xutils.db.sqlite;

import java.util.Date;

public class WhereBuilder {
    private final String clause;
    private final String arg;

    private WhereBuilder(String column, String op, Object value) {
        clause = "\"" + column + "\" " + op + " ?";
        // 与存储时相同的转换：布尔存 0/1，日期存毫秒
        if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
        if (value instanceof Date) value = ((Date) value).getTime();
        arg = String.valueOf(value);
    }

    /**
     * The library's builder chains further conditions with and() and or(); this one holds one.
     */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder(column, op, value);
    }

    public String[] getArgs() {
        return new String[]{arg};
    }

    @Override
    public String toString() {
        return clause;
    }
}
