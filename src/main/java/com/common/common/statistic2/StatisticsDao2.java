/*
 * Turns StatisticsBean2 objects into SQL values and back by position: createTable, ALL_COLUMNS,
 * bindValues and readEntity all list the same eight columns in one order. StatisticsDatabase
 * relies on that order when it inserts over getAllColumns and reads select * rows at offset 0. A
 * new column must be added to all four in the same place.
 */
package com.common.common.statistic2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Maps {@link StatisticsBean2} to table STATISTICS_BEAN2, columns in table order.
 */
public class StatisticsDao2 {
    static final String TABLENAME = "STATISTICS_BEAN2";
    private static final String[] ALL_COLUMNS = {"UUID", "EVENT", "LABEL", "TSTAMP", "DATE",
            "STATUS", "UPID", "VER"};

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, SQLite rejects the statement if the table already exists; true
        // makes repeated calls harmless.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL," +
                "\"EVENT\" TEXT," +
                "\"LABEL\" TEXT," +
                "\"TSTAMP\" INTEGER," +
                "\"DATE\" TEXT," +
                "\"STATUS\" INTEGER," +
                "\"UPID\" TEXT," +
                "\"VER\" TEXT);");
    }

    /**
     * The bind arguments for an insert over {@link #getAllColumns()}, in the same order.
     */
    public Object[] bindValues(StatisticsBean2 entity) {
        return new Object[]{entity.getUuid(), entity.getEvent(), entity.getLabel(),
                entity.getTstamp(), entity.getDate(), entity.getStatus(), entity.getUpid(),
                entity.getVer()};
    }

    /**
     * Fills the bean from the row at the cursor, whose columns start at offset in table order.
     */
    public void readEntity(Cursor cursor, StatisticsBean2 entity, int offset) {
        // The isNull checks keep SQL NULL as null; without them a NULL STATUS would come back as 0
        // from getInt.
        entity.setUuid(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setEvent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTstamp(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUpid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVer(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    public String getKeyColumnName() {
        return "UUID";
    }

    /**
     * The key matches getKeyColumnName, and that column is the primary key, so a delete by it
     * removes at most one row.
     */
    public String getKey(StatisticsBean2 entity) {
        return entity.getUuid();
    }

    public String[] getAllColumns() {
        return ALL_COLUMNS;
    }
}
