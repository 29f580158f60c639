package com.garbedor.incoquito;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbedor.paid.incoquito.R;

/**
 * Adapter over a Cursor read by column index: 0 id, 1 timestamp text, 2 event type, 3 title, 4 and
 * 5 texts, 6 a long passed to ActivityLog.loadIcon. Every cursor read holds lock, so a swap in
 * swapCursor cannot land between moving the cursor and reading it.
 */
public class UsageLogAdapter extends RecyclerView.Adapter<UsageLogAdapter.ActivityViewHolder> {
	private final Object lock = new Object(); // lock this while using cursor
	private final Context context;
	private Cursor cursor;

	UsageLogAdapter(final Context context) {
		this.context = context;
		cursor = null;

		setHasStableIds(true);
	}

	/**
	 * Returns 0 until a cursor has been assigned.
	 */
	@Override public int getItemCount() {
		synchronized(lock) {
			// returns the number of activity records loaded
			// return 0 if none loaded so far
			return cursor!=null ? cursor.getCount() : 0;
		}
	}

	@Override public long getItemId(int position) {
		synchronized(lock) {
			// The cursor position is saved and restored, so this lookup does not move the cursor
			// for other readers. A position the cursor cannot reach returns -1.
			final int restorePos = cursor.getPosition();
			if(!cursor.moveToPosition(position)){
				return -1;
			}
			try {
				return cursor.getInt(0);
			} finally {
				// restore position for other stuff
				cursor.moveToPosition(restorePos);
			}
		}
	}

	@Override public void onBindViewHolder(final ActivityViewHolder holder, final int position) {
		String timestamp;
		int eventType;
		String title;
		String text1;
		String text2;
		long iconId;
		// Values are copied out under the lock, and the views are updated after it is released.
		synchronized(lock) {
			cursor.moveToPosition(position);
			timestamp = cursor.getString(1);
			eventType = cursor.getInt(2);
			title = cursor.getString(3);
			text1 = cursor.getString(4);
			text2 = cursor.getString(5);
			iconId = cursor.getLong(6);
		}
		switch(eventType){
			case 1:{
				final Drawable icon = ActivityLog.loadIcon(context, iconId);
				holder.iconView.setImageDrawable(icon!=null ? icon : context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
				break;
			}
			case 2:
				holder.iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_file_download_black_24dp));
				break;
			case 3:
				final Drawable icon = ActivityLog.loadIcon(context, iconId);
				holder.iconView.setImageDrawable(icon!=null ? icon : context.getResources().getDrawable(R.drawable.ic_play_arrow_black_24dp));
				break;
		}
		holder.titleView.setText(title);

		boolean url1 = URLUtil.isValidUrl(text1), url2 = URLUtil.isValidUrl(text2);
		// A URL is shown below plain text. When both texts are URLs, the longer one goes on top,
		// and equal lengths keep text1 on top.
		if(url1 && url2) {
			// both texts are URLs
			// the longer one goes on top
			holder.textView.setText(text1.length() >= text2.length() ? text1 : text2);
			holder.subtextView.setText(text1.length() >= text2.length() ? text2 : text1);
		} else if(url1) {
			// second text goes on top
			holder.textView.setText(text2);
			holder.subtextView.setText(text1);
		} else {
			holder.textView.setText(text1);
			holder.subtextView.setText(text2);
		}

		// if the first line is empty, hide it.
		holder.textView.setVisibility(!TextUtils.isEmpty(holder.textView.getText()) ? View.VISIBLE : View.GONE);
		holder.timestampView.setText(TimeFormatter.formatRelativeTime(TimeFormatter.parseTimestamp(timestamp)));
	}

	@Override public ActivityViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_logged_activity, parent, false);

		return new ActivityViewHolder(v);
	}

	/**
	 * Replace the cursor with a new one.
	 * @param newCursor The new cursor to use
	 * @return The last assigned cursor
	 */
	Cursor swapCursor(final Cursor newCursor) {
		// Neither cursor is closed here, so the caller owns the returned one.
		final Cursor previousCursor = this.cursor;
		synchronized(lock) {
			this.cursor = newCursor;
		}
		return previousCursor;
	}

	static class ActivityViewHolder extends RecyclerView.ViewHolder {
		final TextView titleView, textView, timestampView, subtextView;
		final ImageView iconView;

		ActivityViewHolder(final View view) {
			super(view);

			iconView = view.findViewById(R.id.activity_icon);
			titleView = view.findViewById(R.id.title_text);
			textView = view.findViewById(R.id.text_text);
			subtextView = view.findViewById(R.id.subtext_text);
			timestampView = view.findViewById(R.id.timestamp_text);
		}
	}
}
