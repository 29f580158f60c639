/*
 * Checks LaunchDialogManager when no app answers the dial intent. Ids 1 to 4 show no dialog, while
 * ids 5 and 8 show their no-dialer message variants. A null listener is passed, so showing these
 * dialogs must not depend on one.
 */
package com.garbedor.incoquito;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;
import com.garbedor.paid.incoquito.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchDialogManagerNoDialerTest {

    @Test
    public void withoutDialerOnlyWebDialogsShowWithNoDialerMessages() {
        Activity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LaunchDialogManager manager = new LaunchDialogManager(activity, null);
        for (int id = 1; id <= 4; id++) {
            manager.showDialog(id);
            // getLatestDialog stays null across all four ids, which means none of them created a
            // dialog at all.
            assertNull(ShadowDialog.getLatestDialog());
        }
        // Each pair holds a dialog id and the string resource that its message view must contain.
        int[][] expected = {{5, R.string.alert_web_launch_info_no_dialer_message},
                {8, R.string.alert_launch_verification_successful_no_dialer_message}};
        for (int[] pair : expected) {
            manager.showDialog(pair[0]);
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals(activity.getString(pair[1]), message.getText().toString());
        }
    }
}
