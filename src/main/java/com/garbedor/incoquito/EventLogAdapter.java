/*
 * Shows one card per EventLog.DayStats, as produced by EventLog.loadDays. Each card holds a day
 * label, a column of times and a column of event descriptions whose lines line up by index.
 * setItems swaps the whole list and redraws. Reads and writes of the list synchronize on the list
 * itself. Stable ids are the day offsets, which are unique per card because loadDays groups
 * entries by day.
 */
package com.garbedor.incoquito;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garbedor.paid.incoquito.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventLogAdapter extends RecyclerView.Adapter<EventLogAdapter.EventViewHolder> {

  private final List<EventLog.DayStats> items;
  private final Context context;

  EventLogAdapter(final Context context) {
    this.context = context;
    this.items = new ArrayList<>();
    setHasStableIds(true);
  }

  @Override
  public EventViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
    final View v = LayoutInflater.from(viewGroup.getContext())
        .inflate(R.layout.card_event, viewGroup, false);
    return new EventViewHolder(v);
  }

  @Override
  public void onBindViewHolder(final EventViewHolder eventViewHolder, final int i) {
    final EventLog.DayStats day;
    synchronized (items) {
      day = items.get(i);
    }
    // The orange date color is applied only under the dark theme.
    if (SettingsActivity.isDarkTheme(context)) {
      final int color = context.getResources().getColor(R.color.orange600);
      eventViewHolder.dateText.setTextColor(color);
    }
    eventViewHolder.dateText.setText(TimeFormatter.dayLabel(day.getDay()));

    StringBuilder timeStringBuilder = new StringBuilder();
    StringBuilder messageStringBuilder = new StringBuilder();

    // Times and descriptions are built in the same loop, so line n of each column belongs to the
    // same entry.
    for (int event = 0; event < day.getEntries().size(); event++) {
      timeStringBuilder.append(
          String.format(
              Locale.US,
              "%s\n",
              day.getEntries().get(event).time));
      messageStringBuilder.append(
          String.format(
              Locale.US,
              "%s\n",
              EventLog.describeEvent(day.getEntries().get(event).eventType)));
    }
    // Drop the trailing line break
    eventViewHolder.timesText.setText(
        timeStringBuilder.toString().subSequence(0, timeStringBuilder.length() - 1));
    eventViewHolder.messagesText.setText(
        messageStringBuilder.toString().subSequence(0, messageStringBuilder.length() - 1));
  }

  @Override
  public int getItemCount() {
    synchronized (items) {
      return items.size();
    }
  }

  @Override
  public long getItemId(int i) {
    // Uses the days-ago value as the id, for example 0 for today's card.
    return items.get(i).getDay();
  }

  /**
   * Clears and refills the existing list instead of replacing it, so the list object used as the
   * lock stays the same.
   */
  void setItems(List<EventLog.DayStats> items) {
    synchronized (this.items) {
      this.items.clear();
      this.items.addAll(items);
      notifyDataSetChanged();
    }
  }

  static class EventViewHolder
      extends RecyclerView.ViewHolder {

    final TextView dateText;
    final TextView timesText;
    final TextView messagesText;

    EventViewHolder(View itemView) {
      super(itemView);
      dateText = itemView.findViewById(R.id.event_date);
      timesText = itemView
          .findViewById(R.id.event_times);
      messagesText = itemView
          .findViewById(R.id.event_messages);
    }
  }
}
