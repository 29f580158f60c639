/*
 * Tests SnackbarBuilder's chained setup of a Material Snackbar over the settings screen's content
 * view. It covers text, action, alignment, error or accent background, and duration, with a
 * callback recording shown and dismissed events. Time moves only when the main looper is idled for
 * a set span, which runs the show and dismiss animations and the timeout.
 */
package com.garbedor.incoquito;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import com.garbedor.paid.incoquito.R;
import com.google.android.material.snackbar.Snackbar;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnackbarBuilderTest {

    private final Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final List<String> events = new ArrayList<>();
    private final Snackbar.Callback callback = new Snackbar.Callback() {
        public void onShown(Snackbar snackbar) { events.add("shown"); }
        public void onDismissed(Snackbar snackbar, int event) { events.add("dismissed " + event); }
    };

    /**
     * Every snackbar here shows the cancel string and reports to the shared callback.
     */
    private SnackbarBuilder create(int duration) {
        return SnackbarBuilder.create(activity.findViewById(android.R.id.content), R.string.cancel, duration)
                .addCallback(callback);
    }

    private static void advance(long ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); }

    /**
     * Returns null once the snackbar has left the view tree.
     */
    private TextView text() { return activity.findViewById(R.id.snackbar_text); }

    /**
     * The color sits two levels above the message view: the text view, its content layout, then
     * the snackbar layout that holds the background.
     */
    private int background() {
        return ((ColorDrawable) ((View) text().getParent().getParent()).getBackground()).getColor();
    }

    @Test
    public void errorSnackbarShowsCenteredTextAndActionUntilDismissed() {
        SnackbarBuilder builder = create(Snackbar.LENGTH_LONG)
                .setAction(R.string.next, v -> events.add("action")).centerText(true).applyErrorStyle();
        builder.show();
        // 500 ms is treated as enough for the show animation to finish and for onShown to fire.
        advance(500);
        TextView action = activity.findViewById(R.id.snackbar_action);
        assertEquals("Cancel", text().getText().toString());
        assertEquals(View.TEXT_ALIGNMENT_CENTER, text().getTextAlignment());
        assertEquals(activity.getColor(R.color.snackbarBackgroundError), background());
        assertEquals("Next", action.getText().toString());
        // The error style is expected to draw the action text in white.
        assertEquals(Color.WHITE, action.getCurrentTextColor());
        assertEquals(List.of("shown"), events);

        builder.dismiss();
        advance(500);
        // A manual dismiss reports DISMISS_EVENT_MANUAL and removes the snackbar views.
        assertEquals(List.of("shown", "dismissed " + Snackbar.Callback.DISMISS_EVENT_MANUAL), events);
        assertNull(text());
    }

    @Test
    public void accentStyleKeepsAlignmentAndSetDurationReplacesCreateDuration() {
        // setDuration(1000) is called after create with LENGTH_INDEFINITE and must win. The
        // snackbar is still up after the first 1000 ms and gone after the second, with
        // DISMISS_EVENT_TIMEOUT.
        create(Snackbar.LENGTH_INDEFINITE).centerText(false).applyAccentStyle().setDuration(1000).show();
        advance(1000);
        assertEquals(activity.getColor(R.color.colorAccent), background());
        assertNotEquals(View.TEXT_ALIGNMENT_CENTER, text().getTextAlignment());
        assertEquals(List.of("shown"), events);
        advance(1000);
        assertEquals(List.of("shown", "dismissed " + Snackbar.Callback.DISMISS_EVENT_TIMEOUT), events);
    }
}
