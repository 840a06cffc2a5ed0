/*
 * Declares the single events table and lets SQLiteOpenHelper create it the first time the database
 * file is opened. The storage classes get their database handles through this helper. Each event
 * field has its own column, and the data column holds the event's extra JSON as text.
 */
package com.ironsource.analyticssdkeventsmodule;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * inside this class there is the functionality of creating the events database
 */
public class ISAnalyticsDbHelper extends SQLiteOpenHelper {
    private static final String TYPE_INTEGER = " INTEGER";
    private static final String TYPE_TEXT = " TEXT";
    private static final String COMMA_SEP = ",";

    private static final String DATABASE_NAME = "isanalyticssdk.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops the table and so
     * discards every stored event.
     */
    private static final int DB_VERSION = 1;

    /**
     * eventId is declared TEXT, so int ids are stored as text. The query reads them back as
     * strings and getAsInteger parses them, e.g. "42" becomes 42.
     */
    private final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + EventEntry.TABLE_NAME + " (" +
                    EventEntry._ID + " INTEGER PRIMARY KEY," +
                    EventEntry.COLUMN_NAME_EVENT_ID + TYPE_TEXT + COMMA_SEP +
                    EventEntry.COLUMN_NAME_DURATION + TYPE_INTEGER + COMMA_SEP +
                    EventEntry.COLUMN_NAME_SESSION_ID + TYPE_TEXT + COMMA_SEP +
                    EventEntry.COLUMN_NAME_TIMESTAMP + TYPE_INTEGER + COMMA_SEP +
                    EventEntry.COLUMN_NAME_DATA + TYPE_TEXT +
                    " )";

    private final String SQL_DELETE_TABLE =
            "DROP TABLE IF EXISTS " + EventEntry.TABLE_NAME;


    /**
     * The null cursor factory makes SQLite use its default cursor type.
     */
    public ISAnalyticsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_TABLE);
        onCreate(db);
    }

    /**
     * Defines the table contents
     */
    public static class EventEntry implements BaseColumns {
        /**
         * _ID, inherited from BaseColumns, is the INTEGER PRIMARY KEY that deleteEvent matches and
         * that queries sort by.
         */
        public static final String TABLE_NAME = "events";
        public static final String COLUMN_NAME_EVENT_ID = "eventId";
        public static final String COLUMN_NAME_DURATION = "duration";
        public static final String COLUMN_NAME_SESSION_ID = "sessionId";
        public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
        public static final String COLUMN_NAME_DATA = "data";
    }
}
