/*
 * Does the raw SQLite work for the events table through an ISAnalyticsDbHelper. Each method opens
 * the database, runs one statement or one transaction, and closes it again in a finally block.
 * Every public method is synchronized on this instance, so calls through one object run one at a
 * time. Failures come back as values instead of exceptions: -1 from inserts, 0 from update and
 * delete, an empty list from query. query catches only SQLException. query, update and delete
 * always act on the events table whatever name is passed; only the inserts use the table argument.
 */
package com.ironsource.analyticssdkeventsmodule;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Inside this class there is the body of the database itself where is created and managed -
 * open, insert, update, delete and query
 */
public class ISAnalyticsEventsStorage implements IDataBaseStorage {

    private ISAnalyticsDbHelper mDbHelper;
    /**
     * Null selection, grouping and having values make the query return every row.
     */
    private static final String WHERE_CLAUSE = null, GROUP_BY = null, HAVING = null;
    private static final String[] WHERE_ARGS = null;

    public ISAnalyticsEventsStorage(ISAnalyticsDbHelper dbHelper) {
        this.mDbHelper = dbHelper;
    }

    @Override
    public synchronized long insert(String table, ContentValues contentValues) {
        long rowId = -1;

        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getWritableDatabase();
            // insertOrThrow turns a constraint or SQL failure into an exception, so the initial -1
            // is what callers see on any failure.
            rowId = db.insertOrThrow(table, null, contentValues);
        } catch (SQLException ex) {
        } catch (Throwable e) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return rowId;
    }

    @Override
    public synchronized long insert(String table, List<ContentValues> contentValues) {
        SQLiteDatabase db = null;
        // An empty list inserts nothing, commits, and still returns -1.
        long rowId = -1;

        try {
            db = mDbHelper.getWritableDatabase();
            db.beginTransaction();

            // Returns the id of the last row inserted. A failed insert stops the loop, rolls back
            // the rows inserted before it and returns -1.
            for (ContentValues item : contentValues) {
                rowId = db.insertOrThrow(table, null, item);
            }
            // Without this call, endTransaction rolls back every insert made in the loop.
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            rowId = -1;
        } catch (Throwable ex) {
            rowId = -1;
        } finally {
            if (db != null) {
                // endTransaction must run before close. It commits only if
                // setTransactionSuccessful was reached.
                db.endTransaction();
                db.close();
            }
        }

        return rowId;
    }

    @Override
    public synchronized List<ContentValues> query(String table) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ContentValues> events = new ArrayList<ContentValues>();

        try {
            db = mDbHelper.getReadableDatabase();

            // Rows come back sorted by ascending row id.
            cursor = db.query(ISAnalyticsDbHelper.EventEntry.TABLE_NAME,
                    new String[]{
                            ISAnalyticsDbHelper.EventEntry._ID,
                            ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_SESSION_ID,
                            ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DURATION,
                            ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_EVENT_ID,
                            ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_TIMESTAMP,
                            ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DATA
                    }, WHERE_CLAUSE, WHERE_ARGS, GROUP_BY, HAVING, ISAnalyticsDbHelper.EventEntry._ID + " ASC");

            // An empty table leaves the list empty rather than null.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ContentValues item = new ContentValues();
                    // Every column except _ID is copied as a string, and a null column stays null.
                    // The manager's getAsInteger and getAsLong parse the strings back into
                    // numbers.
                    item.put(ISAnalyticsDbHelper.EventEntry._ID, cursor.getLong(cursor.getColumnIndex(ISAnalyticsDbHelper.EventEntry._ID)));
                    item.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_EVENT_ID, cursor.getString(cursor.getColumnIndex(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_EVENT_ID)));
                    item.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_SESSION_ID, cursor.getString(cursor.getColumnIndex(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_SESSION_ID)));
                    item.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DURATION, cursor.getString(cursor.getColumnIndex(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DURATION)));
                    item.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_TIMESTAMP, cursor.getString(cursor.getColumnIndex(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_TIMESTAMP)));
                    item.put(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DATA, cursor.getString(cursor.getColumnIndex(ISAnalyticsDbHelper.EventEntry.COLUMN_NAME_DATA)));
                    events.add(item);

                    cursor.moveToNext();
                }
            }
        } catch (SQLException ex) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db != null) {
                db.close();
            }

        }

        return events;
    }

    @Override
    public synchronized int update(String table, String value, String id, List<ContentValues> contentValues) {
        int updatedItems = 0;
        SQLiteDatabase db = null;

        try {
            db = mDbHelper.getWritableDatabase();
            db.beginTransaction();

            // Each row is matched by the where clause in value, with its ? bound to the row's own
            // value for column id. For example, value "_id = ?" with id "_id" updates each row by
            // its own id. The counts add up, and any failure resets the total to 0 as the
            // transaction rolls back.
            for (ContentValues item : contentValues) {
                updatedItems += db.update(ISAnalyticsDbHelper.EventEntry.TABLE_NAME,
                        item,
                        value,
                        new String[]{item.getAsString(id)});
            }
            db.setTransactionSuccessful();
        } catch (SQLException ex) {
            updatedItems = 0;
        } catch (Throwable ex) {
            updatedItems = 0;
        } finally {
            if (db != null) {
                db.endTransaction();
                db.close();
            }
        }

        return updatedItems;
    }

    @Override
    public synchronized int delete(String table, String value, String[] whereArgs) {
        SQLiteDatabase db = null;
        int deletedItems = 0;
        try {
            db = mDbHelper.getWritableDatabase();
            // A null where clause deletes every row and returns how many were removed.
            deletedItems = db.delete(ISAnalyticsDbHelper.EventEntry.TABLE_NAME, value, whereArgs);
        } catch (Throwable e) {
            // Any failure is logged and reported as 0 deleted rows.
            Log.e("IronSourceAnalytics", "Exception while clearing events: ", e);
        } finally {
            if (db != null && db.isOpen()) {
                db.close();
            }
        }

        return deletedItems;
    }
}
