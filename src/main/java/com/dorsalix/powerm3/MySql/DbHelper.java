/*
 * Keeps one DbUtils database handle for the app and wraps its calls so callers get a boolean or a
 * possibly null result instead of a thrown exception. getInstance creates the helper on first use.
 * The constructor opens the database at Public_Resources.DATABASE_VERSION and registers this
 * object as the upgrade listener, so onUpgrade migrates an older file before it is used. Every
 * data method is synchronized on the single instance, so calls through it run one at a time. Write
 * methods return false when the library throws, and query methods return null; drop also clears
 * the push tags and alias when it removes the UserBean table.
 */
package com.dorsalix.powerm3.MySql;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.dorsalix.powerm3.application.Public_Resources;
import com.dorsalix.powerm3.bean.DBUserListBean;
import com.dorsalix.powerm3.bean.SignInMessageBean;
import com.dorsalix.powerm3.bean.UserBean;
import com.dorsalix.powerm3.utils.MyLog;

import java.util.List;

/**
 * 数据库辅助类
 *
 */
public class DbHelper implements DbUtils.DbUpgradeListener {

    private static final String TAG = "DbHelper";//日志
    /**
     * Created by the first getInstance call and then reused, so the Context given on that first
     * call is the one kept for the life of the process.
     */
    private static DbHelper dbHelper;//单例
    private final String dbname = "DBPowerOn";//数据库名称
    /**
     * Opened once in the constructor and shared by every method below.
     */
    private DbUtils mDBClient;
    /**
     * Kept only for the push calls in drop.
     */
    private Context context;

    /**
     * Later calls return the existing helper and ignore their context argument.
     */
    public static DbHelper getInstance(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
        return dbHelper;
    }


    private DbHelper(Context context) {
        this.context = context;
        // Passing this as the listener lets DbUtils call onUpgrade when the stored database has an
        // older version than DATABASE_VERSION, currently 4.
        mDBClient = DbUtils.create(context, dbname,
                Public_Resources.DATABASE_VERSION,
                this);
        mDBClient.configAllowTransaction(true);
        // Debug mode makes DbUtils log the SQL it runs.
        mDBClient.configDebug(true);
    }

    /**
     * DB升级方法，旧版本之后的每一步依次执行
     *
     * @param db
     * @param oldVersion
     * @param newVersion
     */
    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {

        // Each step's failure is caught and only logged, so the next step still runs, no exception
        // reaches DbUtils and opening the database goes on.
        try {

            // The steps key off the old version, and each later step also matches the older
            // versions, so they stack: 1→4 runs all three, 2→4 runs the last two and 3→4 runs only
            // the last. Each step creates its table first, so the ALTER has a table to act on.
            if (oldVersion == 1 && newVersion != oldVersion) {//情况1 在原有的升级字段
                //创建升级表
                db.createTableIfNotExist(SignInMessageBean.class);
                //修改表结构
                db.execNonQuery("alter table com_dorsalix_powerm3_bean_SignInMessageBean add siteUrl text");
                MyLog.e(TAG, "为数据库表SignInMessageBean 用户信息表添加siteUrl站点url字段成功");
            }
        } catch (Exception ex) {
            MyLog.d(TAG, "数据库更新失败了");
        }
        try {
            // Adds app_humanname to the login user table for files stored at version 1 or 2.
            if (oldVersion == 1 || oldVersion == 2) {//情况2 升级Bean
                if (oldVersion != newVersion) {
                    //创建升级表
                    db.createTableIfNotExist(UserBean.class);
                    //修改表结构
                    db.execNonQuery("alter table com_dorsalix_powerm3_bean_UserBean add app_humanname text");
                    MyLog.e(TAG, "为数据库表UserBean 登录用户信息表添加app_humanname昵称字段成功");
                }
            }
        } catch (Exception ex) {
            MyLog.d(TAG, "数据库更新失败了");
        }
        try {
            // Adds EMAIL to the contact table for files stored at version 1, 2 or 3.
            if (oldVersion == 1 || oldVersion == 2 || oldVersion == 3) {//情况3 升级Bean
                if (oldVersion != newVersion) {

                    //创建升级表
                    db.createTableIfNotExist(DBUserListBean.class);
                    //修改表结构
                    db.execNonQuery("alter table com_dorsalix_powerm3_bean_DBUserListBean add EMAIL text");
                    MyLog.e(TAG, "为数据库表DBUserListBean 联系人用户信息表添加EMAIL邮箱字段成功");
                }
            }


        } catch (Exception ex) {
            MyLog.d(TAG, "数据库更新失败了");
        }


    }

    /**
     * 保存
     *
     * @return boolean
     */
    public synchronized boolean save(Object entity) {
        // Starts true and is cleared only in the catch, so true means DbUtils.save returned
        // normally. Only DbException is caught here, while delete, update and the queries catch
        // any Exception, so other runtime failures from save reach the caller.
        boolean flag = true;
        try {
            mDBClient.save(entity);
        } catch (DbException ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }

    public synchronized boolean saveAll(List<?> entity) {
        // Same pattern as save, with the whole list handed to DbUtils.saveAll in one call.
        boolean flag = true;
        try {
            mDBClient.saveAll(entity);
        } catch (DbException ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }


    /**
     * 删除
     *
     * @param entity
     * @return boolean
     */
    public synchronized boolean delete(Object entity) {
        // Catches any Exception, so false covers library and runtime failures alike.
        boolean flag = true;
        try {
            mDBClient.delete(entity);
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Deletes every row of the entity's table whose column equals value, not just the first one;
     * for example, deleteCriteria(DBUserListBean.class, "userID", "42") removes all contacts with
     * that userID.
     */
    public synchronized boolean deleteCriteria(Class<?> entity, String colun, String value) {
        boolean flag = true;
        try {
            mDBClient.delete(entity, WhereBuilder.b(colun, "=", value));
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * 更新
     *
     * @return boolean
     */
    public synchronized boolean update(Object entity) {
        boolean flag = true;
        try {
            // saveOrUpdate inserts the entity when it is not stored yet, so this also succeeds for
            // new rows.
            mDBClient.saveOrUpdate(entity);
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * 更新
     *
     * @return boolean
     */
    public synchronized boolean update(Object entity, String... value) {
        // The varargs are passed to DbUtils.update as the names of the columns to write.
        boolean flag = true;
        try {
            mDBClient.update(entity, value);
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
            flag = false;
        }
        return flag;
    }

    /**
     * 查询点击的信息，根据id查
     */
    public synchronized <T> T searchOne(Class<T> cla, int id) {
        T result = null;
        try {
            // Matches on the id column and returns the first row found, or null when the query
            // throws.
            result = mDBClient.findFirst(Selector.from(cla).where(WhereBuilder.b("id", "=", id)));
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 查询点击的信息，根据condition查
     */
    public synchronized <T> T searchOne_condition(Class<T> cla, String condition, String value) {
        T result = null;
        try {
            // Same as searchOne, but compares a caller-chosen column to a string value.
            result = mDBClient.findFirst(Selector.from(cla).where(WhereBuilder.b(condition, "=", value)));
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据条件条件查找所有
     *
     * @return
     */
    public synchronized <T> List<T> search_condition(Class<T> cla, String condition, String value) {
        List<T> result = null;
        try {
            // Builds the same query as searchCriteria. Both return every matching row, or null
            // when the query throws.
            result = mDBClient.findAll(Selector.from(cla).where(WhereBuilder.b(condition, "=", value)));
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 查找所有
     *
     * @return
     */
    public synchronized <T> List<T> search(Class<T> cla) {
        List<T> result = null;
        try {
            // Returns all rows of the table. A null result means the query threw, so callers must
            // check for null before iterating.
            result = mDBClient.findAll(Selector.from(cla));
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 查找所有并降序
     *
     * @param cla
     * @return
     */
    public synchronized <T> List<T> searchDesc(Class<T> cla) {
        List<T> result = null;
        try {
            // orderBy("id", true) sorts in descending order, so rows with ids 1, 2, 3 come back as
            // 3, 2, 1.
            result = mDBClient.findAll(Selector.from(cla).orderBy("id", true));
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据条件查找所有
     *
     * @param cla
     * @param colum
     * @param value
     * @return
     */
    public synchronized <T> List<T> searchCriteria(Class<T> cla, String colum, String value) {
        List<T> result = null;
        try {
            result = mDBClient.findAll(Selector.from(cla).where(WhereBuilder.b(colum, "=", value)));
        } catch (Exception ex) {
            if (ex != null) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Dropping the UserBean table (sign-out) also clears the push tags and alias, only after
     * dropTable succeeds. If the drop throws, neither is cleared and false is returned.
     */
    public synchronized <T> boolean drop(Class<T> cla) {
        boolean flag = true;
        try {
            mDBClient.dropTable(cla);
            if (cla == UserBean.class) { //退出登录时清除推送别名，重建联系人表时保留
                JPushInterface.cleanTags(context, 0);
                JPushInterface.deleteAlias(context, 0);
            }
        } catch (Exception ex) {
            // Unlike the other methods, this one does not print the exception.
            flag = false;
        }
        return flag;
    }


}
