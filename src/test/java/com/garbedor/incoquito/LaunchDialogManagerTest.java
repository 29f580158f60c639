/*
 * Exercises LaunchDialogManager with a dialer present. setUp registers an activity that answers
 * ACTION_DIAL, and manager() wires a listener that records each callback as "<kind> <id>" in the
 * shared events list. Tests read the newest dialog through ShadowDialog, press its buttons, cancel
 * it, or save and restore it through a Bundle, then compare the recorded events. Idling the main
 * looper after clicks and cancels lets AlertDialog deliver the callbacks it posts as messages.
 */
package com.garbedor.incoquito;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.garbedor.paid.incoquito.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class LaunchDialogManagerTest {

    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The component name is arbitrary. It only has to exist and carry a DEFAULT-category DIAL
        // filter, so a dial intent resolves and dialogs 1 to 4 can appear.
        ComponentName dialer = new ComponentName("d", "d.Dial");
        IntentFilter filter = new IntentFilter(Intent.ACTION_DIAL);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(dialer);
        pm.addIntentFilterForActivity(dialer, filter);
    }

    private LaunchDialogManager manager() {
        return new LaunchDialogManager(activity, new DialogButtonListener() {
            public void onPositiveClick(int id) { events.add("positive " + id); }
            public void onNegativeClick(int id) { events.add("negative " + id); }
            public void onNeutralClick(int id) { events.add("neutral " + id); }
            public void onCancel(int id) { events.add("cancel " + id); }
        });
    }

    private static AlertDialog latest() { return (AlertDialog) ShadowDialog.getLatestDialog(); }

    private static String text(int id) {
        return ((TextView) latest().findViewById(id)).getText().toString();
    }

    @Test
    public void selectionDialogForwardsEachButtonWithItsId() {
        manager().showDialog(1);
        assertEquals(activity.getString(R.string.alert_launch_selection_message), text(android.R.id.message));
        // BUTTON_POSITIVE, BUTTON_NEGATIVE and BUTTON_NEUTRAL are -1, -2 and -3. Counting down
        // therefore clicks positive, then negative, then neutral, which matches the expected event
        // order.
        for (int which = DialogInterface.BUTTON_POSITIVE; which >= DialogInterface.BUTTON_NEUTRAL; which--) {
            latest().getButton(which).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("positive 1", "negative 1", "neutral 1"), events);
    }

    @Test
    public void customViewDialogsShowCenteredTextSized14OnlyForUrls() {
        LaunchDialogManager manager = manager();
        // 14sp converted to pixels. scaledDensity includes the font scale, so this equals the size
        // of a TextView set to 14 in sp units.
        float sp14 = 14 * activity.getResources().getDisplayMetrics().scaledDensity;
        for (int id : new int[] {3, 4, 6, 7}) {
            manager.showDialog(id);
            assertFalse(text(R.id.custom_dialog_message_text).isEmpty());
            TextView centered = latest().findViewById(R.id.custom_dialog_centered_text);
            // Ids 3 and 4 centre the code string and ids 6 and 7 centre the URL. Only the URL
            // dialogs are expected at exactly 14sp.
            assertEquals(id > 4 ? "https://launch.example/open" : "*#*#4626#*#*", centered.getText().toString());
            assertEquals(id > 4, centered.getTextSize() == sp14);
        }
    }

    @Test
    public void savedDialogIsShownAgainByNewManager() {
        LaunchDialogManager manager = manager();
        // Dialog 8 is the one saved. After dismiss, a fresh manager restoring the Bundle must show
        // a new dialog with the same message.
        manager.showDialog(8);
        Bundle state = new Bundle();
        manager.saveState(state);
        manager.dismiss();
        assertFalse(latest().isShowing());
        manager().restoreState(state);
        assertTrue(latest().isShowing());
        assertEquals(activity.getString(R.string.alert_launch_verification_successful_message), text(android.R.id.message));
    }

    @Test
    public void unknownIdOrCancelLeavesNothingToSave() {
        LaunchDialogManager manager = manager();
        manager.showDialog(5);
        AlertDialog web = latest();
        // An unknown id still closes the dialog already showing, as the next assertion checks.
        manager.showDialog(99);
        assertFalse(web.isShowing());
        manager.showDialog(6);
        // Cancelling reports only onCancel. A cancelled dialog leaves nothing for saveState to
        // write, so the Bundle stays empty.
        latest().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel 6"), events);
        Bundle state = new Bundle();
        manager.saveState(state);
        assertTrue(state.isEmpty());
    }
}
