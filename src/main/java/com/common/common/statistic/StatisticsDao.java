package com.common.common.statistic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Maps {@link StatisticsBean} to table STATISTICS_BEAN. The column order is the table's: UPID and
 * VER come last because StatisticsDbHelper.onUpgrade appends them to older tables.
 */
public class StatisticsDao {
    /**
     * Must match createTable, bindValues and the readEntity offsets 0 to 9. A new column is
     * appended at the end of all four.
     */
    private static final String[] ALL_COLUMNS = {"UUID", "EVENT", "LABEL", "TIMES", "DU", "TSTAMP",
            "DATE", "STATUS", "UPID", "VER"};

    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Without ifNotExists the statement fails when the table already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"STATISTICS_BEAN\" (" +
                "\"UUID\" TEXT PRIMARY KEY NOT NULL," +
                "\"EVENT\" TEXT," +
                "\"LABEL\" TEXT," +
                "\"TIMES\" INTEGER," +
                "\"DU\" INTEGER," +
                "\"TSTAMP\" INTEGER," +
                "\"DATE\" TEXT," +
                "\"STATUS\" INTEGER," +
                "\"UPID\" TEXT," +
                "\"VER\" TEXT);");
    }

    /**
     * The bind arguments for an insert over {@link #getAllColumns()}, in the same order.
     */
    public Object[] bindValues(StatisticsBean entity) {
        // Null fields are bound as SQL NULL. A null uuid fails the NOT NULL primary key.
        return new Object[]{entity.getUuid(), entity.getEvent(), entity.getLabel(),
                entity.getTimes(), entity.getDu(), entity.getTstamp(), entity.getDate(),
                entity.getStatus(), entity.getUpid(), entity.getVer()};
    }

    /**
     * Fills the bean from the row at the cursor, whose columns start at offset in table order.
     */
    public void readEntity(Cursor cursor, StatisticsBean entity, int offset) {
        // The isNull checks keep NULL as null, where getInt and getLong would give 0.
        entity.setUuid(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setEvent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimes(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setDu(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setTstamp(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setDate(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setUpid(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setVer(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
    }

    public String getKeyColumnName() {
        return "UUID";
    }

    public String getKey(StatisticsBean entity) {
        return entity.getUuid();
    }

    /**
     * Returns the shared array itself, so writing into it changes the columns for every later
     * caller.
     */
    public String[] getAllColumns() {
        return ALL_COLUMNS;
    }
}
