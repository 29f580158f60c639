package com.garbedor.incoquito;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import com.github.mikephil.charting.charts.BarChart;
import com.garbedor.paid.incoquito.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts two usage chart pages in a ViewPager. Both pages read one static array of day records,
 * which is reloaded whenever an event-log update broadcast arrives while the screen is started.
 */
public class ViewUsageActivity extends AppCompatActivity {
	/**
	 * Ignores broadcasts with no intent, no action, or an action other than
	 * EVENT_LOG_UPDATED_ACTION.
	 */
	private final BroadcastReceiver usageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			if(intent==null) return;
			if(intent.getAction()==null) return;
			if(!intent.getAction().equals(EventLog.EVENT_LOG_UPDATED_ACTION)) {
				return;
			}

			// Runs on the UI thread because refreshCharts rewrites the chart views of both pages.
			runOnUiThread(() -> {
				usageRecords = EventLog.loadDayCounts(ViewUsageActivity.this, 30);
				pagerAdapter.refreshCharts();
			});
		}
	};
	/**
	 * Static so the static nested UsageChartFragment can read it. Holds up to 30 days, enough for
	 * both the 7- and 30-day ranges. Record i is drawn i bars from the right end of a chart.
	 */
	private static EventLog.DayStats[] usageRecords;
	private UsagePagerAdapter pagerAdapter;
	private ViewPager viewPager;

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.button_prev_chart:{
				// Page indices are only 0 and 1, matching the adapter's getCount().
				final int prevItem = viewPager.getCurrentItem() - 1;
				if(prevItem >= 0) {
					viewPager.setCurrentItem(prevItem, true);
				}
				break;
			}
			case R.id.button_next_chart:{
				// The upper bound 2 must stay equal to the adapter's page count.
				final int nextItem = viewPager.getCurrentItem() + 1;
				if(nextItem < 2) {
					viewPager.setCurrentItem(nextItem, true);
				}
			}
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate and setContentView, or the inflated views
		// keep the default theme.
		if(SettingsActivity.isDarkTheme(this)) {
			setTheme(R.style.AppTheme_Dark_NoActionBar);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_usage);
		final Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Only a NullPointerException from this call is tolerated. The screen works without it.
		try {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} catch(NullPointerException expected){}

		pagerAdapter = new UsagePagerAdapter(getSupportFragmentManager());
		viewPager = findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);

		// Loads 30 days, the longest range a chart page can show.
		usageRecords = EventLog.loadDayCounts(this, 30);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override protected void onStart() {
		super.onStart();

		LocalBroadcastManager.getInstance(this).registerReceiver(usageReceiver, new IntentFilter(EventLog.EVENT_LOG_UPDATED_ACTION));
	}

	@Override protected void onStop() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(usageReceiver);
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState, final PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(usageReceiver);
	}

	/**
	 * Keeps the fragments returned from instantiateItem for positions 0 and 1, so refreshCharts can
	 * update them in place.
	 */
	static class UsagePagerAdapter extends FragmentPagerAdapter {
		private UsageChartFragment firstPage, secondPage;

		UsagePagerAdapter(final FragmentManager fm) {
			super(fm);
		}

		/**
		 * Page count. The bounds in ViewUsageActivity.onClick and the arrow visibility in
		 * updateChart assume exactly two pages.
		 */
		@Override public int getCount() {
			return 2;
		}

		@Override public Object instantiateItem(final ViewGroup container, final int position) {
			final Object newObject = super.instantiateItem(container, position);
			// Objects that are not chart fragments are passed through without being stored.
			if(!(newObject instanceof UsageChartFragment)) return newObject;

			switch(position) {
				case 0:
					firstPage = (UsageChartFragment)newObject;
					break;
				case 1:
					secondPage = (UsageChartFragment)newObject;
			}

			return newObject;
		}
		@Override public Fragment getItem(final int i) {
			switch(i) {
				case 0:
					return UsageChartFragment.newInstance(0, UsageChartFragment.PRIVACY_CLOSE_CHART);
				case 1:
					return UsageChartFragment.newInstance(1, UsageChartFragment.UNLOCK_CHART);
			}
			// Out-of-range positions fall back to the first chart.
			return UsageChartFragment.newInstance(0, UsageChartFragment.PRIVACY_CLOSE_CHART);
		}

		/**
		 * Pages not yet instantiated are skipped.
		 */
		void refreshCharts() {
			if(firstPage!=null) firstPage.updateChart();
			if(secondPage!=null) secondPage.updateChart();
		}
	}

	/**
	 * One chart page. The "page_index" argument controls the navigation arrows, and "chart_type"
	 * controls which counts are plotted. selectedRange is kept across recreation under
	 * "selected_range", and the highlighted day under "days_ago_selected".
	 */
	public static class UsageChartFragment extends Fragment implements View.OnClickListener {
		private static final int PRIVACY_CLOSE_CHART = 1;
		private static final int UNLOCK_CHART = 2;
		private Button sevenDaysButton, thirtyDaysButton;
		private TextView chartLabel;
		private BarChart chart;
		private ImageView nextChartImage, prevChartImage;
		private TextView dateTextView;
		private TextView valuesTextView;
		private View rootView;
		private Highlight highlightedEntry;
		private final OnChartValueSelectedListener chartSelectionListener = new OnChartValueSelectedListener() {
			@Override public void onValueSelected(final Entry e, final Highlight h) {
				if(!(e instanceof BarEntry)) return;

				final BarEntry entry = (BarEntry)e;
				// Needs a stacked entry with two values and a legend with two labels. Anything
				// else leaves the text views unchanged.
				if(entry.getYVals().length < 2 || chart.getLegend().getEntries().length < 2) {
					return;
				}

				// update date and entry values
				final String date = TimeFormatter.dayLabel((int)(chart.getData().getXMax() - e.getX()));
				String entryValues = "";
				if((int)entry.getYVals()[0] != 0) {
					entryValues = (int)entry.getYVals()[0] + " " + chart.getLegend().getEntries()[0].label;
				}
				// If only the second count is non-zero, the string starts with '\n', and trim
				// removes it. For example, 0 and 2 give "2 <label>".
				if((int)entry.getYVals()[1] != 0) {
					entryValues = entryValues + '\n' + (int)entry.getYVals()[1] + " " + chart.getLegend().getEntries()[1].label;
					entryValues = entryValues.trim();
				}
				// Both counts are zero, so a placeholder is shown per chart type. An unknown type
				// leaves the text empty.
				if(TextUtils.isEmpty(entryValues)) {
					switch(getArguments().getInt("chart_type")) {
						case PRIVACY_CLOSE_CHART:
							entryValues = "No Activity";
							break;
						case UNLOCK_CHART:
							entryValues = "No Unlock Attempts";
							break;
					}
				}

				dateTextView.setText(date);
				valuesTextView.setText(entryValues);
				// Kept so onNothingSelected can re-highlight this bar instead of clearing the text
				// views.
				highlightedEntry = h;
			}

			@Override public void onNothingSelected() {
				if(highlightedEntry!=null) {
					// re-highlight the previously selected bar
					chart.highlightValue(highlightedEntry);
				} else {
					// All bar selections have been de-selected
					valuesTextView.setText(null);
					dateTextView.setText(null);
				}
			}
		};

		/**
		 * Which chart range will be displayed: 7 or 30 items
		 */
		private int selectedRange = 7;

		static UsageChartFragment newInstance(final int pageIndex, final int chartType) {
			final UsageChartFragment fragment = new UsageChartFragment();
			final Bundle args = new Bundle();
			args.putInt("page_index", pageIndex);
			args.putInt("chart_type", chartType);
			fragment.setArguments(args);

			return fragment;
		}

		/**
		 * Set the page navigation, chartLabel and chart data. Must have the fragment arguments
		 * "page_index" and "chart_type", the latter being the chart type constant
		 * {@link #PRIVACY_CLOSE_CHART} or {@link #UNLOCK_CHART}
		 */
		 private void updateChart() {
			// set chart view based on position
			final int position = getArguments().getInt("page_index");
			// The arrows hide at the ends: page 0 has no previous page and page 1 has no next
			// page.
			rootView.findViewById(R.id.image_prev_chart).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			rootView.findViewById(R.id.button_prev_chart).setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
			rootView.findViewById(R.id.image_next_chart).setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);
			rootView.findViewById(R.id.button_next_chart).setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);

			// save the currently highlighted day to restore it later
			final int previouslyHighlighted = getHighlightedDaysAgo();

			// An unknown chart type leaves the chart data unchanged.
			switch(getArguments().getInt("chart_type")) {
				case PRIVACY_CLOSE_CHART:
					showActivityChart();
					break;
				case UNLOCK_CHART:
					showUnlockChart();
			}

			// re-select the highlighted day
			highlightBar(previouslyHighlighted);
		}

		/**
		 * Set data for an activity chart
		 */
		private void showActivityChart() {
			chartLabel.setText("Activity");
			// Index j of the type codes, legend labels and colors describes the same stack
			// segment, so the three arrays must stay aligned and the same length.
			final int[] activityTypes = new int[] {2, 1};
			final String[] legendLabels = new String[] {"Open Prevented", "Privacy Close"};
			final int[] colors = new int[] {ColorTemplate.MATERIAL_COLORS[1], ColorTemplate.MATERIAL_COLORS[3]};
			setChartData(activityTypes, legendLabels, colors);
		}

		/**
		 * Set data for a password unlock chart
		 */
		private void showUnlockChart() {
			chartLabel.setText("Unlock Attempts");
			final int[] activityTypes = new int[] {3, 4};
			final String[] legendLabels = new String[] {"Successful", "Unsuccessful"};
			final int[] colors = new int[] {ColorTemplate.MATERIAL_COLORS[0], ColorTemplate.MATERIAL_COLORS[2]};
			setChartData(activityTypes, legendLabels, colors);
		}

		/**
		 * Set chart view's attributes
		 */
		private void configureChart() {
			// set some attributes of the chart
			chart.setPinchZoom(false);
			chart.setDoubleTapToZoomEnabled(false);
			chart.setHighlightFullBarEnabled(true);
			chart.setScaleYEnabled(false);
			chart.setNoDataText("No data");
			chart.setDescription(null);

			// x-axis
			chart.getXAxis().setEnabled(false);

			// left y-axis
			chart.getAxisLeft().setAxisMinimum(0f);
			chart.getAxisLeft().setDrawGridLines(true);
			chart.getAxisLeft().setEnabled(false);

			// right y-axis
			chart.getAxisRight().setAxisMinimum(0f);
			chart.getAxisRight().setDrawGridLines(true);
			chart.getAxisRight().setEnabled(true);
			chart.getAxisRight().setGranularity(2f);
			chart.getAxisRight().setGranularityEnabled(true);

			// legend
			final Legend legend = chart.getLegend();
			legend.setForm(Legend.LegendForm.CIRCLE);
			legend.setFormSize(12f);
			legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
			legend.setXEntrySpace(24f);
			legend.setTextSize(16f);

			// marker view
			final ValueMarkerView marker = new ValueMarkerView(getContext(), R.layout.chart_marker_view);
			chart.setMarker(marker);
		}

		private void applyChartTheme() {
			if(SettingsActivity.isLightTheme(getContext())) {
				chart.setNoDataTextColor(getResources().getColor(R.color.colorAccent));
			} else {
				// dark theme
				final int textColor;
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					textColor = getResources().getColor(android.R.color.white, null);
				} else {
					//noinspection deprecation
					textColor = getResources().getColor(android.R.color.white);
				}
				dateTextView.setTextColor(textColor);
				valuesTextView.setTextColor(textColor);
				chart.getLegend().setTextColor(textColor);
				chart.getAxisRight().setTextColor(textColor);
				prevChartImage.setColorFilter(textColor);
				nextChartImage.setColorFilter(textColor);
				chart.setNoDataTextColor(getResources().getColor(R.color.orange600));
			}
		}

		/**
		 * Highlight a bar in {@link #chart}
		 * @param daysAgo Highlight day exactly "daysAgo" ago. Set daysAgo to 0 to highlight
		 *                today. Negative values are treated as 0.
		 */
		private void highlightBar(int daysAgo) {
			// Also turns the -1 "nothing selected" result of getHighlightedDaysAgo into today.
			if(daysAgo < 0) daysAgo = 0;
			// With no records the chart has no data, so there is no bar to highlight.
			if(chart.getData() == null) return;

			// highlight the bar of the given day
			chart.highlightValue(chart.getData().getXMax() - daysAgo, 0);

			// update the textviews with the values of the highlighted bar
			if(chart.getHighlighted()!=null) {
				final Highlight highlight = chart.getHighlighted()[0];
				if(highlight != null) {
					final Entry marker = chart.getBarData().getEntryForHighlight(highlight);
					// Calls the listener directly so the date and value texts are filled as if the
					// user had tapped the bar.
					chartSelectionListener.onValueSelected(marker, highlight);
				}
			}
		}

		/**
		 * Set the data for the given chart types
		 * @param chartTypes The activity types to be plotted on the chart
		 * @param legendLabels The text labels in the legend
		 * @param colors The colors of each chart type
		 */
		private void setChartData(final int[] chartTypes, final String[] legendLabels, final int[] colors) {
			// With no records the data is cleared, so the chart shows its no-data text.
			if(usageRecords==null || usageRecords.length==0) {
				chart.setData(null);
				chart.invalidate();
				return;
			}

			// calculate data points of entries
			final int entryCount = Math.min(selectedRange, usageRecords.length);
			final int[] xValues = new int[entryCount];
			final float[][] yValues = new float[entryCount][];

			// fill y-values
			for(int i = 0; i < entryCount; ++i) {
				// Reverses the order so the oldest day in range sits at x = 0. With entryCount 7,
				// i = 0 reads record 6 and i = 6 reads record 0.
				int dayIndex = entryCount - 1 - i;
				xValues[i] = i;
				yValues[i] = new float[chartTypes.length];
				for(int j = 0; j < chartTypes.length; ++j) {
					yValues[i][j] = usageRecords[dayIndex].countOf(chartTypes[j]);
				}
			}

			// create the bar entries
			final List<BarEntry> chartEntries = new ArrayList<>();
			for(int i = 0; i < entryCount; ++i) {
				chartEntries.add(new BarEntry(xValues[i], yValues[i]));
			}

			// create a data set and style it
			final DashedLineDataSet set = new DashedLineDataSet(chartEntries);
			set.setHighlightEnabled(false);
			set.setDashedLine(30f, 30f, 15f);
			set.setLineWidth(3f);
			set.setHighLightAlpha(32);
			set.setStackLabels(legendLabels);
			set.setColors(colors);
			final BarData data = new BarData(set);
			data.setDrawValues(false);

			// set data
			chart.setData(data);
			chart.invalidate();
		}

		/**
		 * @return The number of days ago represented by the highlighted bar in {@link #chart}.
		 *          Returns 0 for today's bar, and returns -1 if no bars are selected.
		 */
		private int getHighlightedDaysAgo() {
			final int daysAgo;
			// Only a single highlight is converted. This subtraction inverts the one in
			// highlightBar. Anything else returns -1.
			if(chart.getHighlighted() != null && chart.getHighlighted().length == 1) {
				daysAgo = (int)(chart.getData().getXMax() - chart.getHighlighted()[0].getX());
			} else {
				daysAgo = -1;
			}
			return daysAgo;
		}

		private void selectRangeButton(final Button selected) {
			final Button unSelected = selected==sevenDaysButton ? thirtyDaysButton : sevenDaysButton;
			if(SettingsActivity.isDarkTheme(getContext())) {
				selected.setTextColor(getResources().getColor(R.color.orange600));
				unSelected.setTextColor(getResources().getColor(android.R.color.white));
			} else {
				selected.setTextColor(getResources().getColor(R.color.colorAccent));
				unSelected.setTextColor(getResources().getColor(android.R.color.black));
			}
		}

		@Override
		public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
			// rootView and every chart view must be assigned before updateChart and highlightBar
			// below, because both read them. Afterwards the highlight saved in savedInstanceState
			// overrides the one updateChart restores, and it defaults to today.
			rootView = inflater.inflate(R.layout.fragment_chart_view, container, false);
			dateTextView = rootView.findViewById(R.id.date_text_view);
			valuesTextView = rootView.findViewById(R.id.values_text_view);
			sevenDaysButton = rootView.findViewById(R.id.button_7days);
			thirtyDaysButton = rootView.findViewById(R.id.button_30days);
			chart = rootView.findViewById(R.id.chart);
			prevChartImage = rootView.findViewById(R.id.image_prev_chart);
			nextChartImage = rootView.findViewById(R.id.image_next_chart);
			chartLabel = rootView.findViewById(R.id.chart_label);
			sevenDaysButton.setOnClickListener(this);
			thirtyDaysButton.setOnClickListener(this);

			chart.setRenderer(new BarHighlightRenderer(chart, chart.getAnimator(), chart.getViewPortHandler()));
			dateTextView.setText(null);
			valuesTextView.setText(null);
			applyChartTheme();
			configureChart();
			chart.setOnChartValueSelectedListener(chartSelectionListener);

			// restore range of days
			if(savedInstanceState != null) {
				// A saved state without the key falls back to 7.
				selectedRange = savedInstanceState.containsKey("selected_range") ? savedInstanceState.getInt("selected_range") : 7;
			}
			// Only 7 and 30 are valid ranges. Any other value is reset to 7.
			switch(selectedRange){
				case 7:
					selectRangeButton(sevenDaysButton);
					break;
				case 30:
					selectRangeButton(thirtyDaysButton);
					break;
				default:
					selectedRange = 7;
					selectRangeButton(sevenDaysButton);
			}

			// update the data on the chart
			updateChart();

			// restore the highlighted bar (and the corresponding values)
			highlightBar(savedInstanceState != null ? savedInstanceState.getInt("days_ago_selected", 0) : 0);

			return rootView;
		}

		@Override
		public void onClick(final View v) {
			final int id;
			switch(id = v.getId()) {
				case R.id.button_30days:
				case R.id.button_7days:{
					// The same handler serves both range buttons, and the clicked button becomes
					// the highlighted one.
					selectedRange = id==R.id.button_7days ? 7 : 30;
					selectRangeButton((Button)v);
					updateChart();

					final Bundle eventParams = new Bundle();
					eventParams.putString("days", String.valueOf(selectedRange));
					EventLogger.logEventWithParams(getContext(), "chart_range_changed", eventParams);
				}
			}
		}

		@Override public void onSaveInstanceState(final Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("selected_range", selectedRange);
			// The day is stored only when exactly one bar is highlighted. Otherwise the key is
			// absent and restoring highlights today.
			if(chart.getHighlighted() != null && chart.getHighlighted().length == 1) {
				// store the day of selected entry (today, 1 day ago, 2 days ago, etc)
				final int daysAgo = getHighlightedDaysAgo();
				outState.putInt("days_ago_selected", daysAgo);
			}
		}
	}
}
