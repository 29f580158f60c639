/*
 * Takes an immutable snapshot (Lombok @Value) of a posted status-bar notification: package, title,
 * texts, large icon, channel, tag, key, group and media session token. The string fields default
 * to "" instead of null so matches can compare them with equals. API-level checks pick between
 * newer and older platform accessors for the channel, icon and key. matches compares the snapshot
 * with a NotificationContentDescriptor.
 */
package com.garbedor.incoquito;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import androidx.annotation.Nullable;

import java.util.Locale;

import lombok.NonNull;
import lombok.Value;

@Value
class NotificationInfo {
    private final String packageName;
    private final String title;
    private final String text;
    private final String subText;
    private final Drawable icon;
    private final String channelId;
    private final String tag;
    private final String key;
    private final String group;
    private final MediaSession.Token mediaSessionToken;

    NotificationInfo(@NonNull StatusBarNotification sbn, @NonNull Context context) {
        this.packageName = sbn.getPackageName();

        Bundle extras = sbn.getNotification().extras;

        // The "" default covers notifications that lack these extras.
        this.title = extras.getCharSequence(Notification.EXTRA_TITLE, "").toString();
        this.text = extras.getCharSequence(Notification.EXTRA_TEXT, "").toString();
        this.subText = extras.getCharSequence(Notification.EXTRA_SUB_TEXT, "").toString();
        this.icon = loadIcon(sbn, context);

        // Notification channels exist only from Android O, so earlier versions always store "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.channelId = sbn.getNotification().getChannelId() != null ? sbn.getNotification().getChannelId() : "";
        } else {
            this.channelId = "";
        }

        this.tag = sbn.getTag() != null ? sbn.getTag() : "";
        this.key = resolveKey(sbn);
        this.group = sbn.getNotification().getGroup() != null ? sbn.getNotification().getGroup() : "";
        // Null when the notification carries no media session token.
        this.mediaSessionToken = extras.getParcelable(Notification.EXTRA_MEDIA_SESSION);
    }

    @Nullable
    private Drawable loadIcon(@NonNull StatusBarNotification sbn, @NonNull Context context) {
        Notification notification = sbn.getNotification();

        if (notification == null) {
            return null;
        }

        // From Android M the large icon is an Icon that can load a Drawable; before that it is a
        // Bitmap kept in the extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (notification.getLargeIcon() != null) {
                return notification.getLargeIcon().loadDrawable(context);
            } else {
                return null;
            }
        } else {
            if (notification.extras.get(Notification.EXTRA_LARGE_ICON) != null) {
                return new BitmapDrawable(
                        context.getResources(),
                        (Bitmap) notification.extras.get(Notification.EXTRA_LARGE_ICON)
                );
            } else {
                return null;
            }
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    private String resolveKey(@NonNull StatusBarNotification sbn) {
        // getKey exists from API 20; older versions build an equivalent key such as
        // "0|com.example.chat|5|null", where a missing tag prints as null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            String key = sbn.getKey();

            return key != null ? key : "";
        }

        return String.format(Locale.US, "%d|%s|%d|%s",
                sbn.getUserId(),
                sbn.getPackageName(),
                sbn.getId(),
                sbn.getTag()
        );
    }

    /**
     * Each non-empty descriptor field must equal the snapshot exactly and case-sensitively, while
     * empty fields are skipped; a descriptor with only title "Alarm" matches any notification
     * titled exactly "Alarm", and an all-empty one matches every notification.
     */
    boolean matches(@NonNull NotificationContentDescriptor descriptor) {
        return (descriptor.getTitle().isEmpty() || descriptor.getTitle().equals(title)) &&
                (descriptor.getText().isEmpty() || descriptor.getText().equals(text)) &&
                (descriptor.getSubtext().isEmpty() || descriptor.getSubtext().equals(subText)) &&
                (descriptor.getTag().isEmpty() || descriptor.getTag().equals(tag)) &&
                (descriptor.getGroup().isEmpty() || descriptor.getGroup().equals(group)) &&
                (descriptor.getChannelId().isEmpty() || descriptor.getChannelId().equals(channelId));
    }
}
