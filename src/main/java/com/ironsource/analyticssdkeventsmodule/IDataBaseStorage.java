/*
 * Table-level row operations on ContentValues, implemented over SQLite by ISAnalyticsEventsStorage
 * and used by ISAnalyticsEventsDataBaseStorageManager to keep events.
 */
package com.ironsource.analyticssdkeventsmodule;

import android.content.ContentValues;

import java.util.List;

/**
 * Interface that allow database functionality
 */
public interface IDataBaseStorage {

    long insert(String table, ContentValues contentValues);

    long insert(String table, List<ContentValues> contentValues);

    List<ContentValues> query(String table);

    int update(String table, String value, String id, List<ContentValues> contentValues);

    int delete(String table, String value, String[] whereArgs);


}
