/*
 * Extends the chart library's bar renderer so a highlighted bar can also get full-width and
 * full-height indicator lines, styled from its data set. drawHighlighted first lets the base
 * renderer do its own highlight work and give each highlight a draw position. It then reconfigures
 * the inherited mHighlightPaint for each highlight and draws the indicators that set enables. Data
 * sets that do not also implement the line-style interface get only the base behaviour.
 */
package com.garbedor.incoquito;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineScatterCandleRadarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each highlighted bar's highlight as the line its data set describes (DashedLineDataSet):
 * vertical and horizontal indicators, dash effect, width, colour and alpha.
 */
class BarHighlightRenderer extends BarChartRenderer {

    BarHighlightRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // The base renderer gives each highlight its draw position.
        super.drawHighlighted(c, indices);

        for (Highlight highlight : indices) {
            IBarDataSet set = mChart.getBarData().getDataSetByIndex(highlight.getDataSetIndex());
            // Only sets that also carry line-style highlight settings get indicator lines; any
            // other bar set is skipped here.
            if (!(set instanceof ILineScatterCandleRadarDataSet)) {
                continue;
            }
            ILineScatterCandleRadarDataSet<?> lineSet = (ILineScatterCandleRadarDataSet<?>) set;

            // The paint is shared by every highlight and by the base renderer, so each property is
            // set again on every pass. A set whose dash effect is null clears the previous set's
            // dash instead of inheriting it.
            mHighlightPaint.setStyle(Paint.Style.STROKE);
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            mHighlightPaint.setStrokeWidth(lineSet.getHighlightLineWidth());
            mHighlightPaint.setPathEffect(lineSet.getDashPathEffectHighlight());

            // Both lines are clipped to the content rectangle, so they never cross the axis
            // margins. A set may enable either line, both or neither.
            if (lineSet.isVerticalHighlightIndicatorEnabled()) {
                c.drawLine(highlight.getDrawX(), mViewPortHandler.contentTop(),
                        highlight.getDrawX(), mViewPortHandler.contentBottom(), mHighlightPaint);
            }
            if (lineSet.isHorizontalHighlightIndicatorEnabled()) {
                c.drawLine(mViewPortHandler.contentLeft(), highlight.getDrawY(),
                        mViewPortHandler.contentRight(), highlight.getDrawY(), mHighlightPaint);
            }
        }
    }
}
