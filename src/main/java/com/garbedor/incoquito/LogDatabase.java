/*
 * Opens the app's SQLite file holding three tables: eventlog, activity_icons, and activity_log,
 * whose activity_icon_id refers to an icon row by foreign key. Version 3 includes all three
 * tables. An upgrade from 1 or 2 adds the two activity tables, and a downgrade from 3 drops them,
 * leaving eventlog. Foreign keys are switched on each time a writable connection opens.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

class LogDatabase extends SQLiteOpenHelper {

  private static final int DATABASE_VERSION = 3;
  private static final String DATABASE_NAME = "DatabaseReaderContract.db";

  LogDatabase(final Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  /**
   * Each delete has its own try, so an error on one table does not stop the other, and errors are
   * ignored. Logs are deleted before icons because, with foreign keys on, icons still referenced
   * by log rows cannot be deleted.
   */
  void clearActivityLog() {
    final SQLiteDatabase database = getWritableDatabase();
    try {
      database.execSQL("DELETE FROM activity_log");
    } catch (SQLiteException e) {
    }
    try {
      database.execSQL("DELETE FROM activity_icons");
    } catch (SQLiteException e) {
    }
    database.close();
  }

  /**
   * Removes rows but keeps the table. Because of AUTOINCREMENT, new ids continue above the old
   * ones, so ordering by _ID still puts the newest first.
   */
  void clearEventLogTable() {
    SQLiteDatabase db = getWritableDatabase();
    db.execSQL(SQL_DELETE_EVENT_LOG);
    db.close();
  }

  ///////////////////////////////////////////////////////////////////////////
  // SQLiteOpenHelper              ////////////////////////////////////////
  ///////////////////////////////////////////////////////////////////////////

  @Override
  public void onCreate(final SQLiteDatabase db) {
    // New installs get all three tables at once, without going through onUpgrade.
    db.execSQL(SQL_CREATE_EVENT_LOG);
    db.execSQL(SQL_CREATE_ICON_CACHE);
    db.execSQL(SQL_CREATE_ACTIVITY_LOG);
  }

  @Override
  public void onDowngrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
    if (oldVersion == 3 && newVersion != 3) {
      db.execSQL(SQL_DELETE_ACTIVITY_LOG);
      db.execSQL(SQL_DELETE_ICON_CACHE);
    }
  }

  @Override
  public void onOpen(SQLiteDatabase db) {
    super.onOpen(db);
    if (!db.isReadOnly()) {
      db.execSQL("PRAGMA foreign_keys=ON;");
    }
  }

  @Override
  public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
    // For example, 2 to 3 creates both activity tables, while eventlog already existed since
    // version 1.
    if ((oldVersion == 1 || oldVersion == 2) && newVersion != 1 && newVersion != 2) {
      db.execSQL(SQL_CREATE_ICON_CACHE);
      db.execSQL(SQL_CREATE_ACTIVITY_LOG);
    }
  }

  // ============================================================================================
  // SQL
  // ============================================================================================

  private static final String SQL_DELETE_ACTIVITY_LOG = "DROP TABLE IF EXISTS activity_log";

  private static final String SQL_DELETE_ICON_CACHE = "DROP TABLE IF EXISTS activity_icons";

  private static final String SQL_DELETE_EVENT_LOG = "DELETE FROM eventlog";

  /**
   * event_time defaults to CURRENT_TIMESTAMP, a UTC text value that the DATE and TIME calls in
   * EventLog's queries parse.
   */
  private static final String SQL_CREATE_EVENT_LOG = String.format(
      "CREATE TABLE %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT,"
          + "%3$s DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP,"
          + "%4$s INT)",
      "eventlog",
      BaseColumns._ID,
      "event_time",
      "event_type");

  /**
   * UNIQUE ON CONFLICT IGNORE makes an insert with an icon_hash that is already stored a silent
   * no-op, so each hash is stored once.
   */
  private static final String SQL_CREATE_ICON_CACHE = String.format(
      "CREATE TABLE %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "%3$s TEXT UNIQUE ON CONFLICT IGNORE, %4$s BLOB)",
      "activity_icons",
      BaseColumns._ID,
      "icon_hash",
      "icon_data");

  private static final String SQL_CREATE_ACTIVITY_LOG = String.format(
      "CREATE TABLE %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, "
          + "%3$s DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP, "
          + "%4$s INT, "
          + "%5$s TEXT, "
          + "%6$s TEXT, "
          + "%7$s TEXT, "
          + "%8$s INT, "
          + "FOREIGN KEY (%8$s) REFERENCES %9$s(%10$s)"
          + ");",
      "activity_log",
      BaseColumns._ID,
      "activity_time",
      "activity_type",
      "activity_title",
      "activity_text",
      "activity_subtext",
      "activity_icon_id",
      "activity_icons",
      BaseColumns._ID);
}
