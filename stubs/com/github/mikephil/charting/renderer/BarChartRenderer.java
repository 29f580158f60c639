/* Stand-in for the chart library's BarChartRenderer, which no registry here serves: only the members this app calls. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws plain stacked bars: one slot per entry index spread evenly across the content width
 * (shared side by side by the data sets), heights scaled to the largest bar. Negative values
 * are not drawn.
 */
public class BarChartRenderer {

    /** Part of a bar's slot that the bar fills. */
    private static final float BAR_WIDTH_FRACTION = 0.8f;

    protected BarDataProvider mChart;
    protected ChartAnimator mAnimator;
    protected ViewPortHandler mViewPortHandler;
    protected Paint mRenderPaint;
    protected Paint mHighlightPaint;

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRenderPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHighlightPaint.setStyle(Paint.Style.FILL);
    }

    public void drawData(Canvas c) {
        BarData data = mChart.getBarData();
        if (data == null) {
            return;
        }
        float scale = getValueScale();
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                RectF bar = getBarRect(s, i);
                float[] vals = set.getEntryForIndex(i).getYVals();
                float bottom = bar.bottom;
                for (int j = 0; j < vals.length; j++) {
                    if (vals[j] <= 0f) {
                        continue;
                    }
                    float top = bottom - vals[j] * scale;
                    mRenderPaint.setColor(set.getColor(j));
                    c.drawRect(bar.left, top, bar.right, bottom, mRenderPaint);
                    bottom = top;
                }
            }
        }
    }

    /**
     * Gives each highlight its draw position (centre x and top y of its bar) and draws a
     * translucent overlay over that bar. Highlights without a bar are skipped.
     */
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        BarData data = mChart.getBarData();
        if (data == null || indices == null) {
            return;
        }
        mHighlightPaint.setStyle(Paint.Style.FILL);
        mHighlightPaint.setPathEffect(null);
        for (Highlight h : indices) {
            if (h == null) {
                continue;
            }
            IBarDataSet set = data.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) {
                continue;
            }
            int index = set.getEntryIndexForX(h.getX());
            if (index < 0) {
                continue;
            }
            RectF bar = getBarRect(h.getDataSetIndex(), index);
            h.setDraw(bar.centerX(), bar.top);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            c.drawRect(bar, mHighlightPaint);
        }
    }

    /**
     * The rectangle of the whole (stacked) bar of entry entryIndex in data set dataSetIndex,
     * or null when there is no such entry.
     */
    protected RectF getBarRect(int dataSetIndex, int entryIndex) {
        BarData data = mChart.getBarData();
        IBarDataSet set = data == null ? null : data.getDataSetByIndex(dataSetIndex);
        if (set == null || entryIndex < 0 || entryIndex >= set.getEntryCount()) {
            return null;
        }
        float slot = getSlotWidth();
        float setWidth = slot / data.getDataSetCount();
        float barWidth = setWidth * BAR_WIDTH_FRACTION;
        float centerX = mViewPortHandler.contentLeft() + slot * entryIndex
                + setWidth * (dataSetIndex + 0.5f);
        float bottom = mViewPortHandler.contentBottom();
        float top = bottom - positiveSum(set.getEntryForIndex(entryIndex)) * getValueScale();
        return new RectF(centerX - barWidth / 2f, top, centerX + barWidth / 2f, bottom);
    }

    /** The entry index whose slot holds the given x pixel, or -1 outside the slots. */
    public int getEntryIndexAtPixel(float px) {
        int slots = getSlotCount();
        float slot = getSlotWidth();
        if (slots == 0 || slot <= 0f) {
            return -1;
        }
        float offset = px - mViewPortHandler.contentLeft();
        if (offset < 0f) {
            return -1;
        }
        int index = (int) (offset / slot);
        return index < slots ? index : -1;
    }

    /** Pixels per value unit, so the tallest bar fills the content height; 0 when all are empty. */
    protected float getValueScale() {
        BarData data = mChart.getBarData();
        float max = 0f;
        if (data != null) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IBarDataSet set = data.getDataSetByIndex(s);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    max = Math.max(max, positiveSum(set.getEntryForIndex(i)));
                }
            }
        }
        return max > 0f ? mViewPortHandler.contentHeight() / max : 0f;
    }

    private int getSlotCount() {
        BarData data = mChart.getBarData();
        int slots = 0;
        if (data != null) {
            for (int s = 0; s < data.getDataSetCount(); s++) {
                slots = Math.max(slots, data.getDataSetByIndex(s).getEntryCount());
            }
        }
        return slots;
    }

    private float getSlotWidth() {
        int slots = getSlotCount();
        return slots == 0 ? 0f : mViewPortHandler.contentWidth() / slots;
    }

    private static float positiveSum(BarEntry e) {
        float sum = 0f;
        for (float v : e.getYVals()) {
            if (v > 0f) {
                sum += v;
            }
        }
        return sum;
    }
}
