/*
 * Tests ViewUsageActivity, which shows logged usage on two fragment pages: page 0 for activity and
 * page 1 for unlock attempts. Each page has a bar chart, a date line and a summary of counts.
 * Before each test, event logging is enabled and ten events of types 1 to 4 are logged, so today's
 * totals are known. Tests check the texts, arrows and range buttons, and that new events update a
 * page only while the activity is started. They also check that the range and selected day survive
 * recreation, and the last test checks the chart marker on its own.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garbedor.paid.incoquito.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewUsageActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logEvents() {
        // Committed before any event is logged, so logging is on for all ten.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("event_logging_enabled", true).commit();
        for (int type : new int[] {2, 2, 1, 3, 3, 3, 4, 4, 4, 4}) {
            EventLog.logEvent(context, type);
        }
    }

    /**
     * Finds a page by its "page_index" argument rather than by fragment order. Every fragment must
     * have arguments, and an absent index fails the test.
     */
    private static View page(ViewUsageActivity activity, int index) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("page_index") == index) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsBothPagesFromTheEventLogAndReloadsOnUpdate() {
        ActivityController<ViewUsageActivity> controller = Robolectric.buildActivity(ViewUsageActivity.class).setup();
        ViewUsageActivity activity = controller.get();
        View activityPage = page(activity, 0);
        View unlockPage = page(activity, 1);

        assertEquals("Activity", text(activityPage, R.id.chart_label));
        assertEquals("Today", text(activityPage, R.id.date_text_view));
        assertEquals("2 Open Prevented\n1 Privacy Close", text(activityPage, R.id.values_text_view));
        assertEquals("Unlock Attempts", text(unlockPage, R.id.chart_label));
        assertEquals("3 Successful\n4 Unsuccessful", text(unlockPage, R.id.values_text_view));
        // The first page hides its previous arrow and the last page hides its next arrow.
        assertEquals(View.INVISIBLE, activityPage.findViewById(R.id.image_prev_chart).getVisibility());
        assertEquals(View.VISIBLE, activityPage.findViewById(R.id.image_next_chart).getVisibility());
        assertEquals(View.INVISIBLE, unlockPage.findViewById(R.id.image_next_chart).getVisibility());

        // One more type 1 event raises the Privacy Close count from 1 to 2 once the main looper
        // runs the update.
        EventLog.logEvent(context, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 Open Prevented\n2 Privacy Close", text(activityPage, R.id.values_text_view));

        // A stopped screen stops listening and listens again once started.
        controller.pause().stop();
        EventLog.logEvent(context, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2 Open Prevented\n2 Privacy Close", text(activityPage, R.id.values_text_view));
        controller.start().resume();
        EventLog.logEvent(context, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The event logged while stopped was not shown then, but after the restart it counts too.
        // The log now holds four type 1 events, so the page shows 4 rather than 3.
        assertEquals("2 Open Prevented\n4 Privacy Close", text(activityPage, R.id.values_text_view));

        // The home item finishes the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rangeButtonsAndSelectedDaySurviveRecreation() {
        ActivityController<ViewUsageActivity> controller = Robolectric.buildActivity(ViewUsageActivity.class).setup();
        View activityPage = page(controller.get(), 0);
        BarChart chart = activityPage.findViewById(R.id.chart);
        // The default range covers 7 days, x from 0 to 6. The 30-day button widens it to x from 0
        // to 29.
        assertEquals(6f, chart.getData().getXMax(), 0f);

        activityPage.findViewById(R.id.button_30days).performClick();
        assertEquals(29f, chart.getData().getXMax(), 0f);
        // Index 28 is the day before index 29, so it reads "Yesterday". All ten events were logged
        // today, so that day shows "No Activity". On the unlock page, x 5 is likewise a day with
        // no events.
        chart.highlightValue(28f, 0);
        assertEquals("Yesterday", text(activityPage, R.id.date_text_view));
        assertEquals("No Activity", text(activityPage, R.id.values_text_view));
        View unlockPage = page(controller.get(), 1);
        ((BarChart) unlockPage.findViewById(R.id.chart)).highlightValue(5f, 0);
        assertEquals("No Unlock Attempts", text(unlockPage, R.id.values_text_view));

        // recreate destroys and rebuilds the activity, so an unchanged range and selection show
        // that both carry over.
        controller.recreate();
        View recreated = page(controller.get(), 0);
        assertEquals(29f, ((BarChart) recreated.findViewById(R.id.chart)).getData().getXMax(), 0f);
        assertEquals("Yesterday", text(recreated, R.id.date_text_view));
        assertEquals("No Activity", text(recreated, R.id.values_text_view));
    }

    @Test
    public void markerShowsTheCountOfTheSelectedStack() {
        ValueMarkerView marker = new ValueMarkerView(context, R.layout.chart_marker_view);
        // A stacked entry with two segments, 2 and 1.
        BarEntry entry = new BarEntry(0f, new float[] {2f, 1f});

        // Stack index 0 shows its value, "2". Stack index 2 lies past the two segments and shows
        // empty text.
        marker.refreshContent(entry, new Highlight(0f, 0, 0));
        assertEquals("2", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
        marker.refreshContent(entry, new Highlight(0f, 0, 2));
        assertEquals("", ((TextView) marker.findViewById(R.id.tvContent)).getText().toString());
    }
}
