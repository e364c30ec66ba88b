// Stand-in for xUtils' Selector: SELECT over a bean's table with an optional where and order.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private WhereBuilder where;
    private String orderBy = "";

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(WhereBuilder where) {
        this.where = where;
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        // Each call replaces the earlier order here, whereas the library adds every orderBy column
        // in turn.
        orderBy = " ORDER BY \"" + column + "\"" + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String[] getArgs() {
        return where == null ? null : where.getArgs();
    }

    @Override
    public String toString() {
        return "SELECT * FROM " + entityType.getName().replace('.', '_')
                + (where == null ? "" : " WHERE " + where) + orderBy;
    }
}
