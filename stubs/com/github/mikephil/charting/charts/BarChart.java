/* Stand-in for the chart library's BarChart, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain stacked bar chart: bars, highlight overlay and marker; no axes, legend drawing,
 * animation or zoom. A tap selects the bar under it.
 */
public class BarChart extends View implements BarDataProvider {

    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final ChartAnimator animator = new ChartAnimator();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private BarChartRenderer renderer;
    private BarData data;
    private Highlight[] highlighted;
    private MarkerView marker;
    private Description description = new Description();
    private OnChartValueSelectedListener listener;
    private String noDataText = "No chart data available.";
    /**
     * These four flags are stored but never read here, so the chart neither zooms nor highlights
     * single stacks, unlike the library, where they change zoom and highlight behaviour.
     */
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled;
    private boolean highlightFullBarEnabled;
    private boolean scaleYEnabled;

    private float downX;
    private float downY;
    private boolean notifyingNothingSelected;

    public BarChart(Context context) {
        super(context);
        init();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        renderer = new BarChartRenderer(this, animator, viewPortHandler);
        noDataPaint.setColor(Color.GRAY);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(Utils.convertDpToPixel(12f));
        setClickable(true);
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataPaint.setColor(color);
    }

    /** Kept but never drawn; null is allowed. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /**
     * Sets the data (null clears it) and clears the highlights without notifying the listener.
     * Fills the legend with one entry per stack label of the first data set.
     */
    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        // Only the first data set's stack labels become legend entries, unlike the library, which
        // builds the legend from every data set.
        List<LegendEntry> entries = new ArrayList<>();
        IBarDataSet first = data == null ? null : data.getDataSetByIndex(0);
        if (first != null) {
            String[] labels = first.getStackLabels();
            for (int i = 0; labels != null && i < labels.length; i++) {
                entries.add(new LegendEntry(labels[i], first.getColor(i)));
            }
        }
        legend.setEntries(entries);
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    @Override
    public BarData getBarData() {
        return data;
    }

    /** The current highlights, or null when nothing is highlighted. */
    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public void setRenderer(BarChartRenderer renderer) {
        if (renderer != null) {
            this.renderer = renderer;
            invalidate();
        }
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Highlights the whole bar at x in the data set, or clears the highlights if there is none. */
    public void highlightValue(float x, int dataSetIndex) {
        highlightValue(new Highlight(x, dataSetIndex, -1));
    }

    /** Highlights the given value; null, or a value without an entry, clears the highlights. */
    public void highlightValue(Highlight h) {
        Entry entry = data == null ? null : data.getEntryForHighlight(h);
        if (entry == null) {
            highlighted = null;
            invalidate();
            // Guards against a listener that re-highlights a missing value from onNothingSelected.
            if (listener != null && !notifyingNothingSelected) {
                notifyingNothingSelected = true;
                try {
                    listener.onNothingSelected();
                } finally {
                    notifyingNothingSelected = false;
                }
            }
        } else {
            highlighted = new Highlight[]{h};
            invalidate();
            if (listener != null) {
                listener.onValueSelected(entry, h);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !isClickable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    performClick();
                    selectAt(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the bar of the first data set under the point, or clears the selection. */
    private void selectAt(float px, float py) {
        // Only the first data set is hit-tested, and the whole bar is always highlighted (stack
        // index -1), whatever highlightFullBarEnabled says.
        IBarDataSet set = data == null ? null : data.getDataSetByIndex(0);
        int index = set == null ? -1 : renderer.getEntryIndexAtPixel(px);
        boolean inside = py >= viewPortHandler.contentTop() && py <= viewPortHandler.contentBottom();
        if (inside && index >= 0 && index < set.getEntryCount()) {
            highlightValue(set.getEntryForIndex(index).getX(), 0);
        } else {
            highlightValue(null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            if (!TextUtils.isEmpty(noDataText)) {
                float y = getHeight() / 2f - (noDataPaint.descent() + noDataPaint.ascent()) / 2f;
                canvas.drawText(noDataText, getWidth() / 2f, y, noDataPaint);
            }
            return;
        }
        // Only the bars, highlight overlays and markers are drawn; the axes, grid lines, legend
        // and description that the library draws are skipped here.
        renderer.drawData(canvas);
        if (highlighted == null || highlighted.length == 0) {
            return;
        }
        renderer.drawHighlighted(canvas, highlighted);
        if (marker == null) {
            return;
        }
        for (Highlight h : highlighted) {
            Entry entry = data.getEntryForHighlight(h);
            if (entry == null) {
                continue;
            }
            marker.refreshContent(entry, h);
            marker.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
            marker.draw(canvas, h.getDrawX(), h.getDrawY());
        }
    }
}
