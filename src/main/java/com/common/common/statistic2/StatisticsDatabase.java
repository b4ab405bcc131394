package com.common.common.statistic2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.common.statistic.StatisticsDbHelper;
import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The store of EventReporter's sequence events, in its own file statistic2.db. It follows
 * StatisticsDbHelper: every read returns an empty list and every write does nothing until
 * createTable(db, dao) has supplied the database.
 */
public class StatisticsDatabase extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    private StatisticsDao2 dao;

    public StatisticsDatabase(Context context, SQLiteDatabase.CursorFactory factory) {
        // Raising the version runs onUpgrade, which leaves the table as it is.
        super(context, "statistic2.db", factory, 1);
    }

    /**
     * Makes sure the table exists, then keeps db and dao for the reads and writes below.
     */
    public void createTable(SQLiteDatabase db, StatisticsDao2 dao) {
        // IF NOT EXISTS keeps this harmless when onCreate already built the table.
        StatisticsDao2.createTable(db, true);
        this.database = db;
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StatisticsDao2.createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema so far: nothing to migrate.
    }

    /**
     * Rows of the status that already carry an upload id, i.e. batches whose upload failed.
     */
    public List<StatisticsBean2> queryFailedUploads(int status) {
        return query("select * from " + StatisticsDao2.TABLENAME + " where STATUS=? and UPID is not NULL",
                String.valueOf(status));
    }

    /**
     * Up to limit rows of the status recorded under an app version other than ver; rows without a
     * version are left out.
     */
    public List<StatisticsBean2> queryOtherVersionData(int status, int limit, String ver) {
        // A null ver is bound as the text "null". A negative limit means no limit in SQLite.
        return query("select * from " + StatisticsDao2.TABLENAME + " where STATUS=? and VER is not NULL and VER <> ? LIMIT ?",
                String.valueOf(status), String.valueOf(ver), String.valueOf(limit));
    }

    public List<StatisticsBean2> queryByStatus(int status, int limit) {
        // Arguments are bound as text. STATUS has INTEGER affinity, so '1' still matches 1, and
        // SQLite takes '50' as a LIMIT.
        return query("select * from " + StatisticsDao2.TABLENAME + " where STATUS=? LIMIT ?",
                String.valueOf(status), String.valueOf(limit));
    }

    private List<StatisticsBean2> query(String sql, String... args) {
        List<StatisticsBean2> list = new ArrayList<>();
        if (database == null) {
            return list;
        }
        Cursor cursor = database.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                StatisticsBean2 bean = new StatisticsBean2();
                // Offset 0 relies on "select *" returning the columns in table order.
                dao.readEntity(cursor, bean, 0);
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Inserts or replaces (by UUID) every bean in one transaction.
     */
    public void saveAll(Collection<StatisticsBean2> entities) {
        if (database == null) {
            return;
        }
        String sql = StatisticsDbHelper.buildInsertSql("INSERT OR REPLACE INTO ", StatisticsDao2.TABLENAME,
                dao.getAllColumns());
        try {
            // On any failure the transaction ends unmarked, so the whole batch rolls back and the
            // error is only logged.
            database.beginTransaction();
            synchronized (database) {
                for (StatisticsBean2 entity : entities) {
                    database.execSQL(sql, dao.bindValues(entity));
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            log("数据库操作失败saveAll" + e.getMessage());
        } finally {
            endTransaction("saveAll");
        }
    }

    /**
     * Deletes every bean by its key in one transaction.
     */
    public void deleteAll(List<StatisticsBean2> entities) {
        if (database == null) {
            return;
        }
        try {
            database.beginTransaction();
            synchronized (database) {
                for (StatisticsBean2 entity : entities) {
                    // A null uuid makes the bind throw, which rolls back the whole delete.
                    database.delete(StatisticsDao2.TABLENAME, dao.getKeyColumnName() + " = ?",
                            new String[]{dao.getKey(entity)});
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            log("数据库操作失败deleteAll" + e.getMessage());
        } finally {
            endTransaction("deleteAll");
        }
    }

    private void endTransaction(String operation) {
        try {
            // Guarded because this throws when beginTransaction itself failed and no transaction
            // is open.
            database.endTransaction();
        } catch (Exception e) {
            log("数据库操作失败" + operation + e.getMessage());
        }
    }

    private void log(String msg) {
        LogUtil.d("COM-Statistics2", msg);
    }
}
