// Stand-in for xUtils' DbUtils: a small ORM over android.database.sqlite, one table per bean class.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DbUtils {
    private static final String TAG = "DbUtils";
    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** 打开或创建数据库；库里记录的版本（user_version）不同时先升级再记下新版本 */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            // 版本 0 是新建的库，没有旧表可升级
            if (oldVersion != 0) {
                // A null listener throws NullPointerException here, whereas the library drops
                // every table when no upgrade listener is set.
                listener.onUpgrade(db, oldVersion, dbVersion);
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    public void configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
    }

    public void configDebug(boolean debug) {
        this.debug = debug;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(entityType) + " (");
        for (Field f : columns(entityType)) {
            sql.append(quote(f)).append(' ')
                    .append(isId(f) ? "INTEGER PRIMARY KEY AUTOINCREMENT" : type(f.getType())).append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        execNonQuery(sql.toString());
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + table(entityType));
    }

    public void execNonQuery(String sql) throws DbException {
        log(sql);
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    /** 插入一行；id 为 0 时由自增主键生成并写回实体 */
    public void save(Object entity) throws DbException {
        insert(entity, "INSERT");
    }

    public void saveAll(List<?> entities) throws DbException {
        if (allowTransaction) {
            database.beginTransaction();
        }
        try {
            for (Object entity : entities) {
                save(entity);
            }
            if (allowTransaction) {
                database.setTransactionSuccessful();
            }
        } finally {
            if (allowTransaction) {
                database.endTransaction();
            }
        }
    }

    /** id 已设置时按 id 覆盖（不存在则插入），否则插入新行 */
    public void saveOrUpdate(Object entity) throws DbException {
        insert(entity, "INSERT OR REPLACE");
    }

    /** 按 id 更新给出的列，未给列时更新全部列 */
    public void update(Object entity, String... columns) throws DbException {
        Class<?> type = entity.getClass();
        List<String> names = Arrays.asList(columns);
        StringBuilder sql = new StringBuilder("UPDATE " + table(type) + " SET ");
        List<Object> args = new ArrayList<>();
        Object id = null;
        try {
            for (Field f : columns(type)) {
                if (isId(f)) {
                    id = f.get(entity);
                } else if (names.isEmpty() || names.contains(f.getName())) {
                    sql.append(quote(f)).append("=?,");
                    args.add(f.get(entity));
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
        sql.setLength(sql.length() - 1);
        sql.append(" WHERE id=?");
        args.add(id);
        run(sql.toString(), args, false);
    }

    public void delete(Object entity) throws DbException {
        try {
            delete(entity.getClass(), WhereBuilder.b("id", "=", idField(entity.getClass()).get(entity)));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        if (tableExists(entityType)) {
            run("DELETE FROM " + table(entityType) + " WHERE " + where, Arrays.<Object>asList((Object[]) where.getArgs()), false);
        }
    }

    /** 表还不存在时返回 null，表为空时返回空列表 */
    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector.getEntityType(), selector.toString(), selector.getArgs());
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> list = query(selector.getEntityType(), selector + " LIMIT 1", selector.getArgs());
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void insert(Object entity, String verb) throws DbException {
        Class<?> type = entity.getClass();
        createTableIfNotExist(type);
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<>();
        try {
            for (Field f : columns(type)) {
                Object value = f.get(entity);
                if (isId(f) && ((Number) value).longValue() == 0) {
                    continue;
                }
                names.append(quote(f)).append(',');
                marks.append("?,");
                args.add(value);
            }
            names.setLength(names.length() - 1);
            marks.setLength(marks.length() - 1);
            long id = run(verb + " INTO " + table(type) + " (" + names + ") VALUES (" + marks + ")", args, true);
            // The library's save leaves the entity's id field as it was; here the generated row id
            // is always written back.
            idField(type).set(entity, (int) id);
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** 以绑定参数执行写语句；insert 时返回新行 id */
    private long run(String sql, List<Object> args, boolean insert) throws DbException {
        log(sql);
        SQLiteStatement statement = database.compileStatement(sql);
        try {
            for (int i = 0; i < args.size(); i++) {
                Object value = args.get(i);
                DatabaseUtils.bindObjectToProgram(statement, i + 1, value instanceof Date ? ((Date) value).getTime() : value);
            }
            return insert ? statement.executeInsert() : statement.executeUpdateDelete();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            statement.close();
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Class<?> type, String sql, String[] args) throws DbException {
        if (!tableExists(type)) {
            return null;
        }
        log(sql);
        List<T> list = new ArrayList<>();
        Cursor cursor = database.rawQuery(sql, args);
        try {
            List<Field> fields = columns(type);
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i >= 0 && !cursor.isNull(i)) {
                        f.set(entity, read(cursor, i, f.getType()));
                    }
                }
                list.add((T) entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            cursor.close();
        }
        return list;
    }

    private boolean tableExists(Class<?> type) {
        Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{table(type)});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private void log(String sql) {
        if (debug) {
            Log.d(TAG, sql);
        }
    }

    private static String table(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    /** 类及其父类声明的字段（父类在前），跳过 static、transient 和无法映射的类型 */
    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            int at = 0;
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && type(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(at++, f);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> type) {
        for (Field f : columns(type)) {
            if (isId(f)) {
                return f;
            }
        }
        throw new IllegalArgumentException(type + " has no id");
    }

    private static boolean isId(Field f) {
        return f.getName().equals("id");
    }

    private static String quote(Field f) {
        return "\"" + f.getName() + "\"";
    }

    /**
     * Fields of any other type get no column and are silently left out, while the library also
     * maps types such as short, char, byte and byte[].
     */
    private static String type(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == Date.class) {
            return "INTEGER";
        }
        return null;
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) {
            return c.getString(i);
        }
        if (t == int.class || t == Integer.class) {
            return c.getInt(i);
        }
        if (t == long.class || t == Long.class) {
            return c.getLong(i);
        }
        if (t == boolean.class || t == Boolean.class) {
            return c.getInt(i) != 0;
        }
        if (t == double.class || t == Double.class) {
            return c.getDouble(i);
        }
        if (t == float.class || t == Float.class) {
            return c.getFloat(i);
        }
        return new Date(c.getLong(i));
    }
}
