/*
 * Records activity entries and their icons in a local SQLite database and tells in-process
 * listeners when the log changes. logActivity builds an entry and passes it to insertEntry, which
 * stores the icon first through insertIcon, then writes the log row pointing at that icon's row
 * id, then broadcasts ACTION_ACTIVITY_LOG_UPDATED. insertIcon shrinks the icon to a PNG whose
 * shorter side is 64 pixels and, if its insert is rejected, reuses the row with the same content
 * hash. loadIcon reads an icon back by id, and clearActivityLog empties the log and sends the same
 * broadcast. Each method opens and closes its own LogDatabase, so no connection is shared between
 * calls.
 */
package com.garbedor.incoquito;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import lombok.Data;
import lombok.experimental.Accessors;

class ActivityLog {

    /**
     * Prefixed with the fully qualified class name so the action can't collide with other actions
     * sent through the local broadcast manager.
     */
    static final String ACTION_ACTIVITY_LOG_UPDATED = ActivityLog.class.getName() + ".ACTION_ACTIVITY_LOG_UPDATED";

    /**
     * Newest entries come first because rows are ordered by descending _id.
     */
    static final String LOG_QUERY = String.format(Locale.US, "SELECT * FROM %s ORDER BY %s DESC;",
            "activity_log", "_id");
    /**
     * The doubled %% survives this first format as %d, which loadIcon fills with the id, e.g. 7
     * gives "SELECT * FROM activity_icons WHERE _id = 7;".
     */
    private static final String ICON_QUERY = String.format(Locale.US, "SELECT * FROM %s WHERE %s = %%d;",
            "activity_icons", "_id");

    /**
     * Try-with-resources closes the database even if clearing throws, and the events and broadcast
     * are only sent after the clear returns.
     */
    static void clearActivityLog(Context context) {
        try (LogDatabase database = new LogDatabase(context)) {

            database.clearActivityLog();

            EventLog.logEvent(context, 16);
            EventLogger.logEvent(context, "activity_log_deleted");

            notifyLogUpdated(context);
        }
    }

    @Nullable
    private static byte[] drawableToPng(@Nullable Drawable src) {
        if (src == null) {
            return null;
        }

        Bitmap srcBitmap = DrawableUtils.toBitmap(src);
        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();

        final int iconSize = 64;

        // scale the shorter side to iconSize, keeping the aspect ratio
        if (width > height) {
            // For a 200×100 bitmap the multiplier is 0.64, giving 128×64; the int cast drops any
            // fraction.
            float multiplier = (float) iconSize / srcBitmap.getHeight();

            width = (int) (srcBitmap.getWidth() * multiplier);
            height = iconSize;
        } else {
            // Square bitmaps also land here, e.g. 100×100 becomes 64×64, while 50×200 becomes
            // 64×256.
            float multiplier = (float) iconSize / srcBitmap.getWidth();

            width = iconSize;
            height = (int) (srcBitmap.getHeight() * multiplier);
        }

        Bitmap sizedBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so Android ignores the quality argument of 0.
        sizedBitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);

        return stream.toByteArray();
    }

    @Nullable
    static Drawable loadIcon(@NonNull Context context, @Nullable Long iconId) {
        if (iconId == null) {
            return null;
        }

        LogDatabase database = new LogDatabase(context);

        // Locale.US keeps the id in plain ASCII digits inside the SQL text.
        String iconQuery = String.format(Locale.US, ICON_QUERY, iconId);

        try (Cursor cursor = database.getReadableDatabase().rawQuery(iconQuery, null)) {
            while (cursor.moveToNext()) {
                byte[] iconBytes = cursor.getBlob(2);
                Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);

                return new BitmapDrawable(context.getResources(), iconBitmap);
            }
        } catch (NullPointerException ignore) {
        } finally {
            database.close();
        }

        return null;
    }

    @Nullable
    private static Long insertIcon(@Nullable SQLiteDatabase db, @Nullable Drawable icon) {
        if (db == null || icon == null) {
            return null;
        }

        byte[] iconBytes = drawableToPng(icon);

        if (iconBytes == null) {
            return null;
        }

        try {
            // compute icon hash
            MessageDigest digest = MessageDigest.getInstance("SHA");

            digest.update(iconBytes);

            // The hex digest goes into the row next to the data, so identical PNG bytes always
            // produce the same icon_hash for the fallback lookup.
            String iconHash = DrawableUtils.bytesToHex(digest.digest());

            ContentValues iconValues = new ContentValues();

            iconValues.put("icon_hash", iconHash);
            iconValues.put("icon_data", iconBytes);

            // Declared outside the inner try so the finally block can close it on every path.
            Cursor cursor = null;

            try {
                // try inserting the icon
                Long rowId = db.insert("activity_icons", null, iconValues);

                // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected.
                if (rowId != -1) {
                    return rowId;
                }

                // insert failed, so look up the id of the icon with the same hash
                cursor = db.query("activity_icons", new String[] {
                        "_id"
                }, "icon_hash = ?", new String[] {
                        iconHash
                }, null, null, null);

                // Returns the first matching id; if no row has the hash, the method ends with
                // null.
                while (cursor != null && cursor.moveToNext()) {
                    return cursor.getLong(0);
                }
            } catch (SQLiteException ex) {
                // the icon could not be stored; the entry is logged without one
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (NoSuchAlgorithmException ex) {
            // no hash available; the entry is logged without an icon
        }

        return null;
    }

    /**
     * Any of the texts and the icon may be null; the entry is still written.
     */
    static void logActivity(@NonNull Context context, int type, @Nullable String title, @Nullable String text, @Nullable String subtext, @Nullable Drawable icon) {
        ActivityLogEntry logEntry = new ActivityLogEntry();

        logEntry.setType(type);
        logEntry.setTitle(title);
        logEntry.setText(text);
        logEntry.setSubtext(subtext);

        insertEntry(context, logEntry, icon);
    }

    /**
     * The icon must be stored before the entry because the entry row carries the icon's id; the
     * broadcast follows the insert whatever insert returns, and finally closes the database even
     * if a step throws.
     */
    private static void insertEntry(@NonNull Context context, ActivityLogEntry entry, @Nullable Drawable icon) {
        if (entry == null) {
            return;
        }

        LogDatabase database = new LogDatabase(context);

        try {
            SQLiteDatabase db = database.getWritableDatabase();
            Long iconId = insertIcon(db, icon);

            entry.setIconId(iconId);

            db.insert("activity_log", null, entry.toContentValues());

            notifyLogUpdated(context);
        } finally {
            database.close();
        }
    }

    private static void notifyLogUpdated(@NonNull Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActivityLog.ACTION_ACTIVITY_LOG_UPDATED));
    }

    @Data
    @Accessors(chain = true)
    static class ActivityLogEntry {
        private int type;
        private String title;
        private String text;
        private String subtext;
        private Long iconId;

        public ActivityLogEntry() {
        }

        /**
         * Maps each field to its activity_log column; a missing icon is written as an explicit SQL
         * NULL.
         */
        private ContentValues toContentValues() {
            ContentValues values = new ContentValues();

            values.put("activity_type", type);
            values.put("activity_title", title);
            values.put("activity_text", text);
            values.put("activity_subtext", subtext);

            if (iconId != null) {
                values.put("activity_icon_id", iconId);
            } else {
                values.putNull("activity_icon_id");
            }

            return values;
        }
    }
}
