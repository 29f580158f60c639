/*
 * Checks the NotificationChannels helpers against the framework's NotificationManager. Each create
 * call must yield a channel with the expected id, localized name and importance, and the delete
 * calls must remove two of the channels. The "incognito" channel is created beforehand with
 * another name and high importance. The first assertion then shows that this channel ends up with
 * the new name and lower importance.
 */
package com.garbedor.incoquito;

import android.app.*;
import android.content.Context;

import com.garbedor.paid.incoquito.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static android.app.NotificationManager.*;
import static com.garbedor.incoquito.NotificationChannels.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationChannelsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = ctx.getSystemService(NotificationManager.class);

    /**
     * name is a string resource id, and it is compared with the channel's name as text.
     */
    private void assertChannel(String id, int name, int importance) {
        NotificationChannel channel = manager.getNotificationChannel(id);
        assertEquals(ctx.getString(name), channel.getName().toString());
        assertEquals(importance, channel.getImportance());
    }

    @Test
    public void channelsCreatedRecreatedAndDeleted() {
        manager.createNotificationChannel(new NotificationChannel("incognito", "Old", IMPORTANCE_HIGH));
        createPrivacyCloseChannel(ctx);
        createSelfTestChannel(ctx);
        createBackgroundChannel(ctx);
        assertChannel("incognito", R.string.privacy_close_channel_name, IMPORTANCE_LOW);
        assertChannel("self-test", R.string.self_test_channel_name, IMPORTANCE_LOW);
        assertChannel("background", R.string.service_channel_name, IMPORTANCE_MIN);

        // The self-test channel is neither deleted nor checked afterwards.
        deleteIncognitoChannel(ctx);
        deleteBackgroundChannel(ctx);
        assertNull(manager.getNotificationChannel("incognito"));
        assertNull(manager.getNotificationChannel("background"));
    }
}
