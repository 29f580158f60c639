/*
 * Stores numbered app events in the eventlog table through LogDatabase and reads them back grouped
 * by how many days ago they happened. logEvent checks the type against the describeEvent table and
 * drops most events while logging is disabled. It then inserts a row whose time comes from the
 * column default, and sends a local broadcast with EVENT_LOG_UPDATED_ACTION so open screens can
 * reload. loadDays feeds the per-day lists shown by EventLogAdapter, while loadDayCounts returns
 * per-type counts for a fixed window of days. Each method opens and closes its own LogDatabase
 * helper.
 */
package com.garbedor.incoquito;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class EventLog {

  static final String EVENT_LOG_UPDATED_ACTION = EventLog.class.getName() + ".ACTION_EVENT_LOG_UPDATED";

  /**
   * days_ago subtracts the Julian day of the event's date from today's, so an event today gives 0
   * and one yesterday gives 1; the time is shown as HH:MM in local time. Rows come newest first
   * because _ID only grows.
   */
  private static final String EVENT_LIST_QUERY = String.format(
      Locale.US,
      "SELECT julianday(DATE('now')) - julianday(DATE(%1$s)) AS days_ago, "
          + "strftime('%%H:%%M', TIME(%1$s, 'localtime')) AS event_time, "
          + "%2$s FROM %3$s ORDER BY %4$s DESC",
      "event_time",
      "event_type",
      "eventlog",
      BaseColumns._ID);

  /**
   * After this first format the escaped %%d is left as %d, which loadDayCounts fills with numDays.
   * With numDays 7, only rows with days_ago 0 to 6 are kept. Each result row is one date and event
   * type pair with its count, in columns date, days_ago, event_type, count.
   */
  private static final String DAY_COUNTS_QUERY_FORMAT = String.format(
      Locale.US,
      "SELECT DATE(%1$s) as date, "
          + "julianday(DATE('now')) - julianday(DATE(%1$s)) AS days_ago, "
          + "%2$s, COUNT(%2$s) FROM %3$s "
          + "WHERE (julianday(DATE('now')) - julianday(DATE(%1$s))) < %%d "
          + "GROUP BY DATE(%1$s), %2$s",
      "event_time",
      "event_type",
      "eventlog");

  static void clearEventLog(Context context) {
    try (LogDatabase dbHelper = new LogDatabase(context)) {
      dbHelper.clearEventLogTable();
      // Event 13 is recorded even with logging off, so the emptied table is left holding the
      // deletion itself; logEvent also sends its own broadcast, before the one below.
      logEvent(context, 13);
      EventLogger.logEvent(context, "event_log_deleted");
      broadcastUpdate(context);
    }
  }

  /**
   * Because the query returns the newest rows first, the returned list starts with the most recent
   * day, and each day's entries are newest first. A DayStats is created only when a row for that
   * day arrives, so every day in the list has at least one entry.
   */
  static List<DayStats> loadDays(Context context) {
    LogDatabase db = new LogDatabase(context);
    // A LinkedHashMap keeps the days in the order the query returns them
    Map<Integer, DayStats> stats = new LinkedHashMap<>();
    Cursor cursor = null;
    try {
      cursor = db.getReadableDatabase().rawQuery(EVENT_LIST_QUERY, null);
      while (cursor.moveToNext()) {
        // Column order follows EVENT_LIST_QUERY: days_ago, formatted time, event_type.
        final int day = cursor.getInt(0);
        final String time = cursor.getString(1);
        final int eventType = cursor.getInt(2);
        DayStats dayStats = stats.get(day);
        if (dayStats == null) {
          dayStats = new DayStats(day);
          stats.put(day, dayStats);
        }
        dayStats.getEntries().add(new EventEntry(time, eventType));
      }
    } finally {
      if (null != cursor) {
        cursor.close();
      }
      db.close();
    }
    return new ArrayList<>(stats.values());
  }

  /**
   * Returns exactly numDays slots indexed by days ago. Slots are filled up front, so days without
   * events keep all-zero counts rather than null.
   */
  static DayStats[] loadDayCounts(Context context, int numDays) {
    DayStats[] stats = new DayStats[numDays];
    for (int i = 0; i < numDays; i++) {
      stats[i] = new DayStats(i);
    }
    LogDatabase db = new LogDatabase(context);
    Cursor cursor = null;
    try {
      cursor = db.getReadableDatabase().rawQuery(String.format(Locale.US, DAY_COUNTS_QUERY_FORMAT, numDays), null);
      while (cursor.moveToNext()) {
        final int daysAgo = cursor.getInt(1);
        final int eventType = cursor.getInt(2);
        final int eventCount = cursor.getInt(3);
        // The days_ago column picks the slot and the event type picks the counter. For example,
        // three events of type 6 yesterday set stats[1].getCounts()[6] to 3.
        stats[daysAgo].getCounts()[eventType] = eventCount;
      }
    } finally {
      if (null != cursor) {
        cursor.close();
      }
      db.close();
    }
    return stats;
  }

  /**
   * A type counts as valid only if describeEvent has a case for it, so adding a case to that
   * switch is enough to accept a new type.
   */
  private static boolean isValidEventType(int eventType) {
    return !"Unknown event".equals(describeEvent(eventType));
  }

  static void logEvent(final Context context, final int eventType) {
    if (!isValidEventType(eventType)) {
      throw new IllegalArgumentException("Invalid event type: " + eventType);
    }

    // Enabling logging and deleting logs are always recorded
    if (!PreferenceHelper.isEventLoggingEnabled(context)
        && eventType != 11
        && eventType != 13
        && eventType != 16) {
      return;
    }

    // Only event_type is set; the id and event_time come from the column defaults in LogDatabase.
    try (LogDatabase dbHelper = new LogDatabase(context)) {
      SQLiteDatabase db = dbHelper.getWritableDatabase();

      ContentValues values = new ContentValues();
      values.put("event_type", eventType);

      db.insert("eventlog", null, values);
      broadcastUpdate(context);
    }
  }

  private static void broadcastUpdate(final Context context) {
    // Sent through LocalBroadcastManager, so only receivers inside this app process get it.
    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(EVENT_LOG_UPDATED_ACTION));
  }

  static String describeEvent(int event) {
    switch (event) {
      case 1:
        return "Incognito tabs closed (privacy)";
      case 2:
        return "Prevented incognito tab opening";
      case 3:
        return "Settings unlocked";
      case 4:
        return "Settings unlock unsuccessful";
      case 5:
        return "Settings locked";
      case 6:
        return "Incognito tab opened";
      case 7:
        return "Incognito tabs closed (user)";
      case 8:
        return "Privacy close activated";
      case 9:
        return "Privacy close cancelled (user)";
      case 10:
        return "Privacy close cancelled (screen on)";
      case 11:
        return "Event logging enabled";
      case 12:
        return "Event logging disabled";
      case 13:
        return "Event log deleted";
      case 14:
        return "Media played";
      case 15:
        return "File downloaded";
      case 16:
        return "Activity log deleted";
      case 17:
        return "Failsafe close";
      case 18:
        return "Launched from dialer";
      case 19:
        return "Launched from web";
      case 20:
        return "Blocked Incoquito uninstall";
      case 21:
        return "Blocked Play Store access to Incoquito";
      case 22:
        return "Blocked access to Android settings";
      case 23:
        return "Blocked access to YouTube app";
      case 24:
        return "YouTube video viewed";
      case 25:
        return "Blocked access to other browser";
      case 26:
        return "Blocked YouTube incognito mode";
      default:
        return "Unknown event";
    }
  }

  /**
   * Holds one day's data for either loader: loadDays fills entries and loadDayCounts fills counts.
   */
  static class DayStats {
    private final int day;
    private final int[] counts;
    private final List<EventEntry> entries;

    DayStats(final int day) {
      this.day = day;
      entries = new ArrayList<>();
      // Size 27 lets event types 1 to 26 index the array directly, leaving index 0 unused.
      counts = new int[26 + 1];
    }

    /**
     * Throws for types outside 1 to 26, matching the cases in describeEvent.
     */
    int countOf(final int eventType) {
      if (eventType < 1 || eventType > 26) {
        throw new IndexOutOfBoundsException("eventType");
      }
      return counts[eventType];
    }

    int[] getCounts() {
      return counts;
    }

    List<EventEntry> getEntries() {
      return entries;
    }

    int getDay() {
      return this.day;
    }
  }

  static class EventEntry {
    final String time;
    final int eventType;

    EventEntry(final String time, final int eventType) {
      this.time = time;
      this.eventType = eventType;
    }

    @Override
    public String toString() {
      return EventLog.describeEvent(eventType);
    }
  }
}
