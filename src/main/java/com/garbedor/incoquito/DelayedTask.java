/*
 * Debounces activity-log entries by key. enqueue posts a runnable on the given Handler after a
 * delay; while a task for that key is still pending, later enqueues only overwrite its type,
 * title, text and icon instead of posting again. When the delay runs out, run removes the key from
 * the shared pending map, writes the latest values to ActivityLog, and logs an extra event for
 * types 1 and 2. cancelTask removes a pending key and its callback so nothing is logged. The
 * static map is guarded by its own monitor and each task's fields by its lock.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

class DelayedTask implements Runnable {

    /**
     * Maps each key to the one task waiting to run for it. An entry lives only from postTask until
     * run or cancelTask removes it.
     */
    private static final Map<String, DelayedTask> pendingTasks = new HashMap<>();

    private final Object lock = new Object();

    private final String key;

    /**
     * Set by postTask; cancelScheduled does nothing while it is still null.
     */
    private Handler handler;

    private Context  context;
    private int      type;
    private String   title;
    private String   text;
    private Drawable icon;

    private DelayedTask(String key, int type, String title, String text, Drawable icon) {
        this.key = key;
        this.type = type;
        this.title = title;
        this.text = text;
        this.icon = icon;
    }

    private void cancelScheduled() {
        if (handler == null) {
            return;
        }

        handler.removeCallbacks(this);
    }

    static void cancelTask(String key) {
        synchronized (pendingTasks) {
            DelayedTask delayedTask = pendingTasks.remove(key);
            if (delayedTask != null) {
                delayedTask.cancelScheduled();
            }
        }
    }

    /**
     * If a task for this key is already pending, this new instance only copies its values into
     * that task and is then dropped. The delay is not restarted: enqueueing at 0 ms and again at
     * 600 ms with 1000 ms delays logs once, at 1000 ms, with the second call's values.
     */
    private void postTask(Context context, Handler handler, int delayInMs) {
        this.context = context;
        this.handler = handler;

        synchronized (pendingTasks) {
            // The check and the put happen under one lock, so two threads enqueueing the same key
            // cannot both post a task.
            if (pendingTasks.containsKey(key)) {
                pendingTasks.get(key).updateTask(type, title, text, icon);
            } else {
                pendingTasks.put(key, this);
                this.handler.postDelayed(this, delayInMs);
            }
        }
    }

    static void enqueue(
            Context context,
            Handler handler,
            String key,
            int type,
            String title,
            String text,
            Drawable icon,
            int delayInMs) {

        new DelayedTask(key, type, title, text, icon).postTask(context, handler, delayInMs);
    }

    static void enqueueDefault(
            Context context,
            Handler handler,
            String key, String title,
            String text,
            Drawable icon) {

        // The default always uses type 1 and a 1000 ms delay.
        enqueue(context, handler, key, 1, title, text, icon, 1000);
    }

    private void updateTask(int type, String title, String text, Drawable icon) {
        synchronized (lock) {
            this.type = type;
            this.title = title;
            this.text = text;
            this.icon = icon;
        }
    }

    /**
     * Forces type 1, even if the pending task was enqueued with another type.
     */
    static void updatePending(String key, String title, String text, Drawable icon) {
        synchronized (pendingTasks) {
            DelayedTask delayedTask = pendingTasks.get(key);
            if (delayedTask != null) {
                delayedTask.updateTask(1, title, text, icon);
            }
        }
    }

    @Override
    public void run() {
        // This is a one time use class.
        synchronized (pendingTasks) {
            // Removing the key first means an enqueue that arrives while this task is logging
            // starts a new task instead of updating one that has already been read.
            pendingTasks.remove(key);
        }

        // Holding lock keeps updateTask from changing the fields halfway through the logging call.
        synchronized (lock) {
            ActivityLog.logActivity(context, type, key, title, text, icon);
        }

        // Type 1 is a played media item, type 2 a file download
        switch (type) {
            case 1:
                EventLog.logEvent(context, 14);
                EventLogger.logEvent(context, "media_played_logged");
                break;
            case 2:
                EventLog.logEvent(context, 15);
                EventLogger.logEvent(context, "file_download_logged");
                break;
            // Any other type gets only the activity-log entry.
            default:
        }
    }

}
