/*
 * Robolectric tests for the event log and its adapter. They cover writing, loading by day, per-day
 * counts, clearing, the broadcast sent on each write, which types are kept while logging is off,
 * and the day cards. Events for earlier days are inserted straight into the eventlog table with
 * SQLite's datetime modifier, so they can be placed before today. bind is also used by
 * ActivityLogTest to lay out any adapter in a fixed 1080x1920 list.
 */
package com.garbedor.incoquito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garbedor.paid.incoquito.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void setLogging(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("event_logging_enabled", enabled).commit();
    }

    /** An event of the given type, days before today. */
    private void insertOldEvent(int daysAgo, int type) {
        try (LogDatabase database = new LogDatabase(context)) {
            // The day offset becomes a modifier such as "-9 days". execSQL binds it and the type
            // as arguments.
            database.getWritableDatabase().execSQL(
                    "INSERT INTO eventlog (event_time, event_type) VALUES (datetime('now', ?), ?)",
                    new Object[] {"-" + daysAgo + " days", type});
        }
    }

    @Test
    public void logsLoadsCountsAndClearsEventsAndBroadcastsEachWrite() {
        // An array holds the counter so the anonymous receiver can change it.
        final int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter(EventLog.EVENT_LOG_UPDATED_ACTION));
        setLogging(true);

        // Two events of type 2 and one of type 3. Each write sends one broadcast, three in all.
        EventLog.logEvent(context, 2);
        EventLog.logEvent(context, 2);
        EventLog.logEvent(context, 3);
        // Local broadcasts are delivered through the main looper, so it is idled before the count
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<EventLog.DayStats> days = EventLog.loadDays(context);
        assertEquals(1, days.size());
        assertEquals(0, days.get(0).getDay());
        // Entries come newest first, so the type-3 event logged last is at the top.
        assertEquals(3, days.get(0).getEntries().get(0).eventType);
        assertEquals(3, days.get(0).getEntries().size());
        // A seven-day range gives seven slots, with index 0 holding today.
        EventLog.DayStats[] counts = EventLog.loadDayCounts(context, 7);
        assertEquals(7, counts.length);
        assertEquals(2, counts[0].countOf(2));
        assertEquals(1, counts[0].countOf(3));
        assertEquals(3, broadcasts[0]);

        // Clearing removes every event and then logs one deletion entry. It also sends two
        // broadcasts, taking the count from three to five.
        EventLog.clearEventLog(context);
        shadowOf(Looper.getMainLooper()).idle();
        days = EventLog.loadDays(context);
        assertEquals(1, days.get(0).getEntries().size());
        assertEquals("Event log deleted", days.get(0).getEntries().get(0).toString());
        assertEquals(5, broadcasts[0]);
    }

    @Test
    public void loggingOffKeepsOnlyTypes11And13And16AndUnknownTypesThrow() {
        setLogging(false);
        // With logging off, types 1 and 12 are dropped and the other three are stored.
        for (int type : new int[] {1, 11, 12, 13, 16}) {
            EventLog.logEvent(context, type);
        }
        assertEquals("[Activity log deleted, Event log deleted, Event logging enabled]",
                EventLog.loadDays(context).get(0).getEntries().toString());
        // Type numbers 0 and 27 are rejected with IllegalArgumentException.
        for (int type : new int[] {0, 27}) {
            try {
                EventLog.logEvent(context, type);
                fail("type " + type);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void daysComeNewestFirstAndCountsStayWithinTheirDay() {
        // Events nine and two days back plus one today. loadDays is expected to list only days
        // with events, newest first, so getDay reads 0, 2 and 9.
        insertOldEvent(9, 4);
        insertOldEvent(2, 4);
        setLogging(true);
        EventLog.logEvent(context, 1);

        List<EventLog.DayStats> days = EventLog.loadDays(context);
        assertEquals(3, days.size());
        assertEquals(0, days.get(0).getDay());
        assertEquals(2, days.get(1).getDay());
        assertEquals(9, days.get(2).getDay());
        // The seven-day range leaves out the nine-day-old event. The two-day-old one lands at
        // index 2, and index 0 has no type-4 event.
        EventLog.DayStats[] counts = EventLog.loadDayCounts(context, 7);
        assertEquals(1, counts[2].countOf(4));
        assertEquals(0, counts[0].countOf(4));
        assertEquals(1, counts[0].countOf(1));
    }

    /** The adapter in a laid out RecyclerView, so its cards are created and bound. */
    static RecyclerView bind(Context context, RecyclerView.Adapter<?> adapter) {
        // Without measure and layout the list has no size, and the layout manager would create no
        // cards.
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void cardsShowOneDayEachWithTimesAndMessagesLineForLine() {
        // One event yesterday and two today give two cards, one per day.
        insertOldEvent(1, 4);
        setLogging(true);
        EventLog.logEvent(context, 2);
        EventLog.logEvent(context, 6);
        EventLogAdapter adapter = new EventLogAdapter(context);
        adapter.setItems(EventLog.loadDays(context));
        RecyclerView list = bind(context, adapter);

        assertEquals(2, list.getChildCount());
        View today = list.getChildAt(0);
        assertEquals("Today", ((TextView) today.findViewById(R.id.event_date)).getText().toString());
        // Today's card shows one message line per event, and its times column has the same number
        // of lines.
        assertEquals("Incognito tab opened\nPrevented incognito tab opening",
                ((TextView) today.findViewById(R.id.event_messages)).getText().toString());
        assertEquals(2, ((TextView) today.findViewById(R.id.event_times)).getText().toString().split("\n").length);
        assertEquals("Yesterday", ((TextView) list.getChildAt(1).findViewById(R.id.event_date)).getText().toString());
        // With the default light theme, the date is not orange.
        assertNotEquals(context.getColor(R.color.orange600),
                ((TextView) today.findViewById(R.id.event_date)).getCurrentTextColor());
    }

    @Test
    public void darkThemeColoursTheDateOrange() {
        // dark_theme is the preference SettingsActivity reads. The adapter is expected to colour
        // the date orange600 when it is set.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("dark_theme", true).commit();
        // Logging is not switched on here, but type 13 is still stored, so one card exists.
        EventLog.logEvent(context, 13);
        EventLogAdapter adapter = new EventLogAdapter(context);
        adapter.setItems(EventLog.loadDays(context));

        TextView date = bind(context, adapter).getChildAt(0).findViewById(R.id.event_date);
        assertEquals(context.getColor(R.color.orange600), date.getCurrentTextColor());
    }
}
