package com.garbedor.incoquito;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

class TimeFormatter {

  /**
   * "Today", "Yesterday", else the date of the day daysAgo days before today.
   */
  static String dayLabel(int daysAgo) {
    if (daysAgo == 0) {
      return "Today";
    }
    if (daysAgo == 1) {
      return "Yesterday";
    }
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_YEAR, -daysAgo);
    return DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.getTime());
  }

  /**
   * SQLite's CURRENT_TIMESTAMP text, in UTC, to epoch milliseconds; 0 when it cannot be read.
   */
  static long parseTimestamp(String timestamp) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      return format.parse(timestamp).getTime();
    } catch (ParseException | NullPointerException e) {
      return 0;
    }
  }

  /**
   * For example "5 minutes ago".
   */
  static String formatRelativeTime(long time) {
    return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
  }

  /**
   * How long before now "then" was, for example "3h 2m ago".
   */
  static String formatDuration(long then, long now) {
    long seconds = (now - then) / 1000;
    if (seconds < 60) {
      return String.format(Locale.US, "%ds ago", seconds);
    }
    long minutes = seconds / 60;
    if (minutes < 60) {
      return String.format(Locale.US, "%dm ago", minutes);
    }
    long hours = minutes / 60;
    if (hours < 24) {
      return String.format(Locale.US, "%dh %dm ago", hours, minutes % 60);
    }
    return String.format(Locale.US, "%dd %dh ago", hours / 24, hours % 24);
  }
}
