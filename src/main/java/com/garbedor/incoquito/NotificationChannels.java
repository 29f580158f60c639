package com.garbedor.incoquito;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.garbedor.paid.incoquito.R;

/**
 * Creates and deletes the "incognito", "self-test" and "background" channels. Every method returns
 * early below API 26, where channels do not exist.
 */
class NotificationChannels {
	private static void createChannel(final Context context, final NotificationChannel channel) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		final NotificationManager manager = context.getSystemService(NotificationManager.class);
		// Without a NotificationManager the channel is silently not created.
		if(manager == null) return;

		// delete channel if it already exists
		if(manager.getNotificationChannel(channel.getId()) != null) {
			// An existing channel is deleted first, so the new name, description and importance
			// take effect. Re-creating a channel with the same id does not change its importance.
			deleteChannel(context, manager, channel.getId());
		}

		manager.createNotificationChannel(channel);
	}

	/**
	 * Create the 'incognito' notification channel
	 */
	static void createPrivacyCloseChannel(final Context context) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		final NotificationChannel channel = new NotificationChannel("incognito",
				context.getString(R.string.privacy_close_channel_name), NotificationManager.IMPORTANCE_LOW);
		channel.setDescription(context.getString(R.string.privacy_close_channel_description));
		createChannel(context, channel);
	}

	static void createSelfTestChannel(final Context context) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		final NotificationChannel channel = new NotificationChannel("self-test",
				context.getString(R.string.self_test_channel_name), NotificationManager.IMPORTANCE_LOW);
		createChannel(context, channel);
	}

	static void createBackgroundChannel(final Context context) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		// Uses IMPORTANCE_MIN, the lowest level, unlike the other two channels, which use
		// IMPORTANCE_LOW.
		final NotificationChannel background = new NotificationChannel("background",
				context.getString(R.string.service_channel_name), NotificationManager.IMPORTANCE_MIN);
		background.setDescription(context.getString(R.string.service_channel_description));
		createChannel(context, background);
	}

	/**
	 * Delete the notification channel with the given ID
	 * @param mgr The notification manager. Pass in null to retrieve the manager inside this method.
	 * @param channelId The channel ID to delete
	 */
	private static void deleteChannel(final Context context, NotificationManager mgr, final String channelId) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		// A null mgr is looked up here. removeChannel always passes null, so missing managers end
		// up returning here.
		if(mgr==null) {
			mgr = context.getSystemService(NotificationManager.class);
			if(mgr==null) return; // can't delete the channel without a manager
		}
		mgr.deleteNotificationChannel(channelId);
	}

	/**
	 * Delete the notification channel with the given ID
	 * @param channelId The channel ID to delete
	 */
	private static void removeChannel(final Context context, final String channelId) {
		deleteChannel(context, null, channelId);
	}

	static void deleteIncognitoChannel(final Context context) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		removeChannel(context, "incognito");
	}

	static void deleteBackgroundChannel(final Context context) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

		removeChannel(context, "background");
	}
}
