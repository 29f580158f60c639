/*
 * Robolectric tests for the activity log's storage, the delayed-task queue that writes log entries
 * later, and the usage list adapter's cards. Each test uses the application context's LogDatabase
 * and default preferences. The delayed-task test moves time forward by idling the shadowed main
 * looper. Icons are solid-colour bitmaps of a chosen size, so a stored icon can be recognised by
 * its dimensions.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbedor.paid.incoquito.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityLogTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each call returns a new drawable with its own bitmap.
     */
    private Drawable icon(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Each call opens a new LogDatabase. The caller owns the cursor and closes it through
     * try-with-resources.
     */
    private Cursor query(String sql) {
        return new LogDatabase(context).getReadableDatabase().rawQuery(sql, null);
    }

    @Test
    public void logsEntriesNewestFirstWithTheIconStoredOnceAndClears() {
        // One drawable is logged twice, so the test can check that a single icon row serves both
        // entries.
        Drawable icon = icon(128, 96);
        ActivityLog.logActivity(context, 1, "first", "a", "b", icon);
        ActivityLog.logActivity(context, 1, "second", "c", "d", icon);
        ActivityLog.logActivity(context, 2, "third", "e", "f", null);
        long iconId;
        // LOG_QUERY returns entries newest first. Column 3 holds the title and column 6 the icon
        // id, which is null for the entry logged without an icon.
        try (Cursor log = query(ActivityLog.LOG_QUERY); Cursor icons = query("SELECT * FROM activity_icons")) {
            assertEquals(3, log.getCount());
            log.moveToFirst();
            assertEquals("third", log.getString(3));
            assertTrue(log.isNull(6));
            log.moveToNext();
            assertEquals("second", log.getString(3));
            iconId = log.getLong(6);
            log.moveToNext();
            assertEquals("first", log.getString(3));
            assertEquals(iconId, log.getLong(6));
            assertEquals(1, icons.getCount());
        }
        // The stored icon keeps its aspect ratio. Here 128x96 comes back as 85x64: height 64, and
        // width 128 * 64 / 96 = 85.33, cut to 85.
        Bitmap stored = ((BitmapDrawable) ActivityLog.loadIcon(context, iconId)).getBitmap();
        assertEquals(85, stored.getWidth());
        assertEquals(64, stored.getHeight());
        // An id with no icon row gives null rather than throwing.
        assertNull(ActivityLog.loadIcon(context, iconId + 1));

        // Clearing empties both the log and the icon table. It then leaves one event-log entry
        // recording the deletion.
        ActivityLog.clearActivityLog(context);
        try (Cursor log = query(ActivityLog.LOG_QUERY); Cursor icons = query("SELECT * FROM activity_icons")) {
            assertEquals(0, log.getCount() + icons.getCount());
        }
        assertEquals("[Activity log deleted]", EventLog.loadDays(context).get(0).getEntries().toString());
    }

    @Test
    public void delayedTasksRunOncePerKeyAfterTheDelayAndCancelStopsThem() {
        // Event logging is switched on, so the events from the tasks that run are counted at the
        // end.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("event_logging_enabled", true).commit();
        Handler handler = new Handler(Looper.getMainLooper());
        // The second "song" task replaces the first one still pending, so only the text "new" is
        // written.
        DelayedTask.enqueue(context, handler, "song", 1, "old", "x", null, 1000);
        DelayedTask.enqueue(context, handler, "song", 1, "new", "y", null, 1000);
        DelayedTask.enqueue(context, handler, "file", 2, "f", "z", null, 1000);
        // Changes the values of the "file" task still in the queue, so its row carries "g" rather
        // than the queued "f".
        DelayedTask.updatePending("file", "g", "w", null);
        DelayedTask.enqueue(context, handler, "gone", 2, "t", "u", null, 1000);
        // A cancelled task writes nothing, which leaves two rows.
        DelayedTask.cancelTask("gone");

        // Nothing runs before the full 1000 ms delay. The next 1 ms idle brings every remaining
        // task to its deadline at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        try (Cursor log = query(ActivityLog.LOG_QUERY)) {
            assertEquals(0, log.getCount());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Ordering by title keeps the assertions independent of the order in which the tasks ran.
        try (Cursor log = query("SELECT activity_title, activity_text, activity_type FROM activity_log ORDER BY activity_title")) {
            assertEquals(2, log.getCount());
            log.moveToFirst();
            assertEquals("file g 1", log.getString(0) + " " + log.getString(1) + " " + log.getInt(2));
            log.moveToNext();
            assertEquals("song new 1", log.getString(0) + " " + log.getString(1) + " " + log.getInt(2));
        }
        // A one-day range gives only today. The two tasks that ran count as two type-14 events,
        // and there is no type-15 event.
        EventLog.DayStats today = EventLog.loadDayCounts(context, 1)[0];
        assertEquals(2, today.countOf(14));
        assertEquals(0, today.countOf(15));
    }

    /**
     * Pixels are compared with sameAs because the view's drawable is a different object from a
     * freshly loaded resource.
     */
    private static boolean showsResource(ImageView view, Context context, int drawableId) {
        Bitmap expected = ((BitmapDrawable) context.getDrawable(drawableId)).getBitmap();
        return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected);
    }

    @Test
    public void usageCardsShowIconByTypeUrlBelowPlainTextAndRelativeTime() {
        // Entries of types 1, 2 and 3. The cards are expected to show a type icon where no icon
        // was stored, and the stored bitmap for the video entry.
        ActivityLog.logActivity(context, 1, "video", "https://video.example/v", "Plain title", icon(64, 64));
        // With an empty fourth argument, the card is expected to hide its text line and show
        // "file.zip" in the subtext line.
        ActivityLog.logActivity(context, 2, "download", "", "file.zip", null);
        ActivityLog.logActivity(context, 3, "audio", "x", "y", null);
        try (LogDatabase database = new LogDatabase(context)) {
            // SQLite's "-5 minutes" modifier moves the video entry five minutes back. That
            // produces the "5 minutes ago" label and makes it the oldest entry, so it is the last
            // card.
            database.getWritableDatabase().execSQL("UPDATE activity_log SET activity_time = datetime('now', ?) WHERE activity_title = ?",
                    new Object[] {"-5 minutes", "video"});
        }
        // EventLogTest.bind lays the list out so that all three cards are created and bound from
        // the swapped-in cursor.
        UsageLogAdapter adapter = new UsageLogAdapter(context);
        adapter.swapCursor(query(ActivityLog.LOG_QUERY));
        RecyclerView list = EventLogTest.bind(context, adapter);

        assertEquals(3, list.getChildCount());
        assertTrue(showsResource(list.getChildAt(0).findViewById(R.id.activity_icon), context, R.drawable.ic_play_arrow_black_24dp));
        View download = list.getChildAt(1);
        assertTrue(showsResource(download.findViewById(R.id.activity_icon), context, R.drawable.ic_file_download_black_24dp));
        assertEquals(View.GONE, download.findViewById(R.id.text_text).getVisibility());
        assertEquals("file.zip", ((TextView) download.findViewById(R.id.subtext_text)).getText().toString());
        View video = list.getChildAt(2);
        assertEquals(64, ((BitmapDrawable) ((ImageView) video.findViewById(R.id.activity_icon)).getDrawable()).getBitmap().getWidth());
        assertEquals("video", ((TextView) video.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Plain title", ((TextView) video.findViewById(R.id.text_text)).getText().toString());
        assertEquals("https://video.example/v", ((TextView) video.findViewById(R.id.subtext_text)).getText().toString());
        assertEquals("5 minutes ago", ((TextView) video.findViewById(R.id.timestamp_text)).getText().toString());
    }
}
