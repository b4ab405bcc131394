/*
 * Stores StatisticsBean rows in table STATISTICS_BEAN of "statistic.db", schema version 3. Callers
 * must call init with a database and a StatisticsDao first; until then every query returns an
 * empty list and every batch method does nothing. The dao supplies row reading, keys, column names
 * and bound values. Each batch write runs in a single transaction, and the static builders produce
 * the INSERT statement used for upserts.
 */
package com.common.common.statistic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.common.common.UserAppHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StatisticsDbHelper extends SQLiteOpenHelper {
    private SQLiteDatabase database;
    private StatisticsDao dao;

    public StatisticsDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        // Version 3 is the target that onUpgrade migrates older databases to.
        super(context, "statistic.db", factory, 3);
    }

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        StatisticsDao.createTable(db, ifNotExists);
    }

    private Object[] bindValues(StatisticsBean entity) {
        return dao.bindValues(entity);
    }

    /**
     * Example: ("INSERT OR REPLACE INTO ", "T", {"A","B"}) yields INSERT OR REPLACE INTO "T"
     * ("A","B") VALUES (?,?). Table and column names are double-quoted.
     */
    public static String buildInsertSql(String replaceClause, String tablename, String[] columns) {
        StringBuilder builder = new StringBuilder(replaceClause);
        builder.append('"').append(tablename).append('"');
        builder.append(" (");
        appendQuotedColumns(builder, columns);
        builder.append(") VALUES (");
        appendPlaceholders(builder, columns.length);
        builder.append(')');
        return builder.toString();
    }

    /**
     * A count of 3 appends "?,?,?", and a count of 0 appends nothing.
     */
    public static StringBuilder appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            if (i < count - 1) {
                builder.append("?,");
            } else {
                builder.append('?');
            }
        }

        return builder;
    }

    public static StringBuilder appendQuotedColumns(StringBuilder builder, String[] columns) {
        int index = 0;

        for (int len = columns.length; index < len; ++index) {
            builder.append('"').append(columns[index]).append('"');
            if (index < len - 1) {
                builder.append(',');
            }
        }

        return builder;
    }


    public List<StatisticsBean> queryByStatus(int status) {
        List<StatisticsBean> statusList = new ArrayList<>();
        if (this.database != null) {
            // Only rows with a non-null UPID are returned. The status is bound as a string and
            // relies on SQLite type affinity to match the column.
            String sql = " select * from STATISTICS_BEAN where STATUS=? and UPID is not NULL";
            Cursor cursor = this.database.rawQuery(sql, new String[]{status + ""});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StatisticsBean bean = new StatisticsBean();
                // Offset 0 reads from the first column of select *, so the dao's column order must
                // match the table's.
                dao.readEntity(cursor, bean, 0);
                statusList.add(bean);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return statusList;
    }

    /**
     * 批量删除数据 in transaction
     */
    public void deleteInTx(List<StatisticsBean> entities) {
        if (this.database != null) {
            try {
                this.database.beginTransaction();
                // Locking on the database object serializes this loop with the insert loop. An
                // exception skips setTransactionSuccessful, so endTransaction rolls back the whole
                // batch and the error is only logged.
                synchronized (this.database) {
                    for (StatisticsBean entity : entities) {
                        this.database.delete("STATISTICS_BEAN", dao.getKeyColumnName() + " = ?", new String[]{dao.getKey(entity)});
                    }
                }

                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                UserAppHelper.LogD("COM-StatisticsAgent", "数据库操作失败deleteInTx" + e.getMessage());
            } finally {
                try {
                    this.database.endTransaction();
                } catch (Exception e) {
                    UserAppHelper.LogD("COM-StatisticsAgent", "数据库操作失败deleteInTx" + e.getMessage());
                }

            }
        }
    }

    public List<StatisticsBean> queryByStatusWithLimit(int status, int limit) {
        List<StatisticsBean> statusList = new ArrayList<>();
        if (this.database != null) {
            // The limit is also bound as a string parameter.
            String sql = " select * from STATISTICS_BEAN where STATUS=? LIMIT ? ";
            Cursor cursor = this.database.rawQuery(sql, new String[]{status + "", limit + ""});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StatisticsBean bean = new StatisticsBean();
                dao.readEntity(cursor, bean, 0);
                statusList.add(bean);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return statusList;
    }

    public void init(SQLiteDatabase db, StatisticsDao dao) {
        this.database = db;
        this.dao = dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, true);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version 1 database lacks both UPID and VER, and a version 2 database lacks only VER.
        // Any other version pair runs no statements.
        if (oldVersion == 1 && newVersion == 3) {
            db.execSQL("alter table STATISTICS_BEAN add UPID TEXT");
            db.execSQL("alter table STATISTICS_BEAN add VER TEXT");
        } else if (oldVersion == 2 && newVersion == 3) {
            db.execSQL("alter table STATISTICS_BEAN add VER TEXT");
        }
    }

    public List<StatisticsBean> queryByStatusExcludingVersion(int status, int limit, String exVersion) {
        List<StatisticsBean> statusList = new ArrayList<>();

        if (this.database != null) {
            // Rows with a NULL VER are excluded as well as rows equal to exVersion. A null
            // exVersion is bound as the text "null" because of the string concatenation.
            String sql = " select * from STATISTICS_BEAN where STATUS=? and VER is not NULL and VER <> ?  LIMIT ? ";

            Cursor cursor = this.database.rawQuery(sql, new String[]{status + "", exVersion + "", limit + ""});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                StatisticsBean bean = new StatisticsBean();
                this.dao.readEntity(cursor, bean, 0);
                statusList.add(bean);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return statusList;
    }

    public void insertOrReplaceInTx(Collection<StatisticsBean> entities) {
        if (this.database != null) {
            // The SQL is built once per batch. INSERT OR REPLACE overwrites any existing row that
            // has the same key.
            String sql = buildInsertSql("INSERT OR REPLACE INTO ", "STATISTICS_BEAN", this.dao.getAllColumns());
            UserAppHelper.LogD("COM-StatisticsAgent", "插入和替换sq:" + sql);
            try {
                this.database.beginTransaction();
                synchronized (this.database) {
                    for (StatisticsBean entity : entities) {
                        // The values from bindValues must be in the same order as getAllColumns,
                        // which named the placeholders.
                        this.database.execSQL(sql, this.bindValues(entity));
                    }
                }
                this.database.setTransactionSuccessful();
            } catch (Exception e) {
                UserAppHelper.LogD("COM-StatisticsAgent", "数据库操作失败insertOrReplaceInTx" + e.getMessage());
            } finally {
                try {
                    this.database.endTransaction();
                } catch (Exception e) {
                    UserAppHelper.LogD("COM-StatisticsAgent", "数据库操作失败insertOrReplaceInTx" + e.getMessage());
                }

            }
        }
    }
}
